package com.valvatro.datenote.download;

import java.io.File;

/**
 * <p>描述：下载的监听</p>
 */

public interface RetrofitDownloadListener {
    /**
     * 开始下载
     */
    void onStartDownload(String url);

    /**
     * 下载成功,文件路径
     *
     * @param file
     */
    void onFinishDownload(File file);

    /**
     * 下载进度
     *
     * @param totalSize   文件目标大小
     * @param currentSize 当前下载大小
     * @param progress    当前下载进度
     */
    void onSizeProgress(long totalSize, long currentSize, int progress);

    /**
     * 下载失败
     */
    void onFail(Throwable e);


    /**
     * 不管下载是否成功是否失败，最后都会调用
     */
    void onFinish();

}
