package com.dalsaria.flames.provider.support.rxbus;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** An event bus: what is posted reaches the observers of its type. */
public class RxBus2 {
    private static final RxBus2 instance = new RxBus2();
    private static boolean debug;
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus2 getDefault() {
        return instance;
    }

    public static void setDebug(boolean debug) {
        RxBus2.debug = debug;
    }

    public void post(Object event) {
        if (debug) Log.d("RxBus2", "post " + event);
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }
}
