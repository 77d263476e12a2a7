/*
 * Single entry point that a host app configures and then calls to reach the message library. The
 * setters only store the context, channel and device id. initProvider then hands those values to
 * ProviderApplication.initialize, so the setters must run first. getMessageDataList fetches the
 * remote message page through a lazily created MessageInteractorImpl and delivers it to a listener
 * on the Android main thread. The static methods open the detail and list screens.
 */
package com.dalsaria.flames;

import android.app.Activity;
import android.content.Context;

import com.dalsaria.flames.provider.bll.application.ProviderApplication;
import com.dalsaria.flames.provider.bll.application.configuration.message.IFlamesMessageListener;
import com.dalsaria.flames.provider.bll.application.configuration.message.IMainMessageShowChangeListener;
import com.dalsaria.flames.provider.bll.interactor.impl.MessageInteractorImpl;
import com.dalsaria.flames.provider.dal.net.http.entity.message.ALLMessagePageData;
import com.dalsaria.flames.provider.dal.net.http.entity.message.MessageData;
import com.dalsaria.flames.provider.support.bridge.compat.RxCompatObserver;
import com.dalsaria.flames.ui.detail.MessageDetailActivity;
import com.dalsaria.flames.ui.list.MessageListActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 提供FlamesLib的所有API的总入口
 */
public class FlamesManager {
    /**
     * The constructor is private; the one instance is created when FlamesManagerHolder is first
     * loaded, which happens on the first getInstance call.
     */
    private FlamesManager() {
    }

    public static FlamesManager getInstance() {
        return FlamesManagerHolder.instance;
    }

    public static class FlamesManagerHolder {
        public static FlamesManager instance;

        static {
            instance = new FlamesManager();
        }
    }

    private Context context;
    private MessageInteractorImpl interactor;
    private String channel;
    private String deviceEid;
    private IMainMessageShowChangeListener mainMessageShowChangeListener;

    /**
     * Reads whatever the fields hold at call time. If setApplicationContext was not called, a null
     * context is passed on, and ProviderApplication's background setup fails when it calls
     * registerReceiver on it.
     */
    public FlamesManager initProvider(){
        ProviderApplication.getInstance()
                .initialize(context, channel, deviceEid);
        return this;
    }

    public FlamesManager setApplicationContext(Context context) {
        this.context = context;
        return this;
    }

    public FlamesManager setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public FlamesManager setDeviceId(String deviceId) {
        this.deviceEid = deviceId;
        return this;
    }


    /**
     * 缓存消息到 SP
     */
    public void getMessageDataList(final IFlamesMessageListener listener) {
        // The interactor is built on first use and reused by later calls.
        if (interactor == null)
            interactor = new MessageInteractorImpl();
        // requestNetMessageList already runs on the io scheduler and writes the cache; observing
        // on the main thread lets the listener touch UI directly.
        interactor.requestNetMessageList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxCompatObserver<ALLMessagePageData>() {

            @Override
            public void onSubscribeCompat(Disposable d) {
            }

            @Override
            public void onNextCompat(ALLMessagePageData allMessagePageData) {
                // A null listener is allowed: the request still runs and still caches the page,
                // only the callback is skipped.
                if (listener != null) {
                    listener.onRequestAllMessage(allMessagePageData);
                }
            }
        });
    }

    public static void startMessageDetailActivity(Context context, MessageData messageData) {
        MessageDetailActivity.startMessageDetailActivity(context, messageData);
    }

    public static void startMessageDetailActivityForResult(Activity activity, MessageData messageData) {
        MessageDetailActivity.startMessageDetailActivityForResult(activity, messageData);
    }

    public static void startMessageListActivity(Context context) {
        MessageListActivity.startMessageListActivity(context);
    }

    public IMainMessageShowChangeListener getMainMessageShowChangeListener() {
        return mainMessageShowChangeListener;
    }

}
