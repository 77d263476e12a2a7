package com.dalsaria.flames.provider.support.bridge.compat;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer whose subclasses see the subscription and each value; errors are logged here.
 */
public abstract class RxCompatObserver<T> implements Observer<T> {

    public abstract void onSubscribeCompat(Disposable d);

    public abstract void onNextCompat(T t);

    @Override
    public void onSubscribe(Disposable d) {
        onSubscribeCompat(d);
    }

    @Override
    public void onNext(T t) {
        onNextCompat(t);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("RxCompatObserver", "request failed", e);
    }

    @Override
    public void onComplete() {
    }
}
