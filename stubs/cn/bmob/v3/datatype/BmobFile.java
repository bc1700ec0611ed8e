/*
 * Stand-in for the Bmob SDK (cn.bmob.v3), which no registry serves, and for its cloud, which can't be
 * had: an upload copies the file into the store on the device (see cn.bmob.v3.BmobStore).
 */
package cn.bmob.v3.datatype;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UploadBatchListener;
import cn.bmob.v3.listener.UploadFileListener;

/**
 * 一个文件；上传后 getUrl() 为库中副本的绝对路径（Glide 可直接加载）。
 */
public class BmobFile implements Serializable {

    private String filename;
    private String url;
    private transient File file;

    public BmobFile() {
    }

    public BmobFile(File file) {
        this.file = file;
        this.filename = file.getName();
    }

    public String getUrl() {
        return url;
    }

    /**
     * This stub copies the file into the local store and never calls onProgress, unlike Bmob's
     * SDK, which uploads to its cloud and reports progress through onProgress.
     */
    public void upload(final UploadFileListener listener) {
        BmobException error = null;
        try {
            store();
        } catch (BmobException e) {
            error = e;
        }
        final BmobException e = error;
        BmobStore.post(() -> listener.done(e));
    }

    /**
     * 依次上传；全部成功后回调一次 onSuccess，任一文件读不了则回调 onError 并停止。
     */
    public static void uploadBatch(String[] filePaths, final UploadBatchListener listener) {
        // Unlike Bmob's SDK, which reports each file through onProgress, this stub calls only
        // onSuccess or onError.
        final List<BmobFile> files = new ArrayList<>();
        final List<String> urls = new ArrayList<>();
        try {
            for (String path : filePaths) {
                BmobFile f = new BmobFile(new File(path));
                f.store();
                files.add(f);
                urls.add(f.url);
            }
        } catch (final BmobException e) {
            BmobStore.post(() -> listener.onError(e.getErrorCode(), e.getMessage()));
            return;
        }
        BmobStore.post(() -> listener.onSuccess(files, urls));
    }

    /** 把文件复制进库，得到 url。 */
    private void store() throws BmobException {
        File copy = new File(BmobStore.filesDir(),
                UUID.randomUUID().toString().replace("-", "").substring(0, 10) + "_" + filename);
        try {
            OutputStream out = new FileOutputStream(copy);
            try {
                BmobStore.copy(new FileInputStream(file), out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            copy.delete();
            throw new BmobException(BmobStore.ERR_OTHER, "cannot upload " + file + ": " + e.getMessage());
        }
        url = copy.getAbsolutePath();
    }
}
