/*
 * Stand-in for the Bmob SDK (cn.bmob.v3), which no registry serves, and for its cloud, which can't be
 * had: the tables are kept on the device (see cn.bmob.v3.BmobStore).
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * 单个文件上传的结果，在主线程回调；e 为 null 表示成功。
 */
public abstract class UploadFileListener {

    public abstract void done(BmobException e);

    /**
     * 上传进度（百分比）。
     */
    public void onProgress(Integer value) {
    }
}
