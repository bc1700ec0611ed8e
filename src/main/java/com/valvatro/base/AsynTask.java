/*
 * Runs work on a shared background thread pool and, for ITaskListener callers, hands the result
 * back to the main thread. The pool is static, so all instances use one executor, built lazily by
 * the first submit; each submit returns this so calls chain.
 */
package com.valvatro.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AsynTask<T> {

    /**
     * Only read when the pool is first built, so a different value in a later instance does not
     * resize it.
     */
    private int MAX_THREAD = 6;

    public AsynTask<T> submit(INoUiTaskListener<T> listener) {
        if (service == null) {
            service = Executors.newFixedThreadPool(MAX_THREAD);
        }
        service.submit(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTask();
                }
            }
        });
        return this;
    }

    /**
     * onTask runs on a pool thread, then its value is posted to the main looper, so onResult may
     * touch UI.
     */
    public AsynTask<T> submit(ITaskListener<T> listener) {
        if (service == null) {
            service = Executors.newFixedThreadPool(MAX_THREAD);
        }
        service.submit(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    T data = listener.onTask();
                    // deliver the result on the main thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(data);
                        }
                    });
                }
            }
        });
        return this;
    }

    private void cancel() {
        if (service != null) {
            service.shutdownNow();
            // Cleared so the next submit builds a fresh pool rather than submitting to a shut-down
            // one.
            service = null;
        }
    }

    private void cancelWaitTask() {
        if (service != null) {
            try {
                service.awaitTermination(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public interface ITaskListener<T> {
        T onTask();

        void onResult(T t);
    }

    public interface INoUiTaskListener<T> {
        void onTask();
    }

    private static ExecutorService service;
    private Handler handler = new Handler(Looper.getMainLooper());
}
