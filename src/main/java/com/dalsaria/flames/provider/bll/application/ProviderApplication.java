/*
 * Process-wide holder for the context, channel and device id that the rest of the library reads
 * through its getters; for example, MessageInteractorImpl builds its request parameters from them.
 * initialize stores the three values and sets up ProviderSchedulers on the calling thread. It then
 * starts a background thread for the utility, downloader and broadcast-receiver setup, so that
 * work may still be running when initialize returns.
 */
package com.dalsaria.flames.provider.bll.application;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dalsaria.phrike.core.DownloadManager;
import com.dalsaria.flames.provider.bll.application.configuration.carpo.CarpoReceiver;
import com.dalsaria.flames.provider.bll.application.configuration.phrike.PhrikeApkEventListener;
import com.dalsaria.flames.provider.bll.application.configuration.scheduler.ProviderSchedulers;
import com.dalsaria.flames.provider.support.rxbus.RxBus2;
import com.dalsaria.flames.ui.util.AxisUtil;

/**
 * 用来管理整个 lib 所有需要管理的对象
 */

public class ProviderApplication {
    private static class Holder {
        /**
         * The singleton keeps a Context in a field reachable from a static, which is what this
         * lint check flags.
         */
        @SuppressLint("StaticFieldLeak")
        private static ProviderApplication instance = new ProviderApplication();
    }


    public static ProviderApplication getInstance() {
        return Holder.instance;
    }

    private ProviderApplication() {

    }

    private Context context;
    private String channel;
    private String deviceEid;

    public Context getApplication() {
        return context;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceEid() {
        return deviceEid;
    }

    /**
     * The fields are assigned before the thread starts, so the getters return the new values as
     * soon as this returns. Each call registers another CarpoReceiver and another download
     * listener.
     */
    public void initialize(final Context context, String channel, String deviceEid) {
        this.context = context;
        this.channel = channel;
        this.deviceEid = deviceEid;

        ProviderSchedulers.initialize();

        new Thread(new Runnable() {
            @Override
            public void run() {
                //初始化工具类
                AxisUtil.init();
                //初始化下载器
                DownloadManager.getInstance().register(new PhrikeApkEventListener(), context.getApplicationContext());
                //注册广播
                CarpoReceiver carpoReceiver = new CarpoReceiver();
                context.registerReceiver(carpoReceiver, carpoReceiver.getFilter());

                //设置是否显示日志
                RxBus2.setDebug(false);
                setBuildConfigDebug(false);
            }
        }).start();

    }

    public ProviderApplication setBuildConfigDebug(boolean isD) {
        return this;
    }
}
