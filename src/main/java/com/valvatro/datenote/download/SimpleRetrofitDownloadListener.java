/*
 * Gives empty bodies for every RetrofitDownloadListener callback. Callers can subclass it and
 * override only the events they need, and any callback not overridden is silently ignored.
 */
package com.valvatro.datenote.download;

import java.io.File;

/**
 * <p>描述：简单实现DownloadListener 接口</p>
 */

public class SimpleRetrofitDownloadListener implements RetrofitDownloadListener {
    @Override
    public void onStartDownload(String url) {

    }

    @Override
    public void onFinishDownload(File file) {

    }

    @Override
    public void onSizeProgress(long totalSize, long currentSize, int progress) {

    }

    @Override
    public void onFail(Throwable e) {

    }

    @Override
    public void onFinish() {

    }
}
