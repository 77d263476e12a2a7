package com.dalsaria.flames.provider.bll.application.configuration.scheduler;

import android.util.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public class ProviderSchedulers {
    /** Errors that reach no observer (a request ending after its screen) are logged, not thrown. */
    public static void initialize() {
        if (RxJavaPlugins.getErrorHandler() != null) return;
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.w("ProviderSchedulers", "undelivered error", throwable);
            }
        });
    }
}
