/*
 * Observer base for downloads. Each onNext goes to onDownloadSuccess and each onError goes to
 * onDownloadError, and each is followed by onFinish. onComplete does nothing, so onFinish runs
 * once per emitted item or error.
 */
package com.valvatro.datenote.download;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * <p>描述：自定义 Observer 实现 onNext 和 onError </p>
 */
public abstract class BaseDownloadObserver<T> implements Observer<T> {


    @Override
    public void onNext(T t) {
        onDownloadSuccess(t);
        //执行完 onDownloadSuccess() 后调用 onFinish()
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        onDownloadError(e);
        onFinish();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public abstract void onSubscribe(Disposable d);

    protected abstract void onFinish();

    protected abstract void onDownloadError(Throwable e);

    protected abstract void onDownloadSuccess(T t);
}
