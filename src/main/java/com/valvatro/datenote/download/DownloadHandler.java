/*
 * Sends download progress to a RetrofitDownloadListener on the main thread. Progress reported from
 * the main thread is passed straight through. Progress from other threads is packed into a Bundle
 * and posted to a Handler bound to the main Looper.
 */
package com.valvatro.datenote.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * <p>描述：只把消息发回主线程的handler</p>
 */

class DownloadHandler {

    private static final int WHAT_UPDATE = 1;

    private static final String PROGRESS = "progress";
    private static final String TOTAL = "total";
    private static final String CURRENT = "current";

    private Handler mHandler;
    private RetrofitDownloadListener mDownloadListener;

    /**
     * Only the first call stores the listener. Later calls return before it is reassigned, because
     * the handler already exists.
     */
    void initHandler(RetrofitDownloadListener downloadListener) {

        if (mHandler != null) {
            return;
        }

        mDownloadListener = downloadListener;
        // Checking again under the lock stops two threads that both passed the first check from
        // each creating a handler.
        synchronized (DownloadHandler.class) {
            if (mHandler != null) {
                return;
            }
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg == null) {
                        return;
                    }
                    if (msg.what == WHAT_UPDATE) {
                        Bundle bundle = msg.getData();
                        if (bundle == null) {
                            return;
                        }
                        int progress = bundle.getInt(PROGRESS);
                        long total = bundle.getLong(TOTAL);
                        long current = bundle.getLong(CURRENT);
                        // Runs on the main thread and uses whichever listener the first
                        // initHandler call stored.
                        mDownloadListener.onSizeProgress(total, current, progress);
                    }
                }
            };
        }
    }


    /**
     * initHandler must be called first. Otherwise the listener is null, and off the main thread
     * mHandler is null as well.
     */
    void onProgress(long total, long current, int progress) {

        // Calling the listener directly on the main thread avoids a round trip through the message
        // queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mDownloadListener.onSizeProgress(total, current, progress);
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = WHAT_UPDATE;
            Bundle bundle = new Bundle();
            bundle.putInt(PROGRESS, progress);
            bundle.putLong(TOTAL, total);
            bundle.putLong(CURRENT, current);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

}
