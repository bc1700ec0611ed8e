/*
 * Stand-in for the Bmob SDK (cn.bmob.v3), which no registry serves, and for its cloud, which can't be
 * had: the tables are kept on the device (see cn.bmob.v3.BmobStore).
 */
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.datatype.BmobFile;

/**
 * 批量上传的结果，在主线程回调。
 */
public interface UploadBatchListener {

    /**
     * 全部文件上传完成后回调一次：files 与 urls 依传入路径的顺序。
     */
    void onSuccess(List<BmobFile> files, List<String> urls);

    void onProgress(int curIndex, int curPercent, int total, int totalPercent);

    void onError(int statuscode, String errormsg);
}
