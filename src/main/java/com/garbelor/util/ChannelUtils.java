/*
 * Reads the channel name that Walle wrote into the APK and uses it, with the given app key, to
 * start Umeng analytics. When no channel is found, analytics is not started.
 */
package com.garbelor.util;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.MobclickAgent;

public class ChannelUtils {
    /**
     * 设置Umeng AppKey 和 渠道号
     **/
    public static void setUmengApkAndChannel(Context context,String UMKEY) {
        String channel = getChannel(context);
        if (channel == null) {
            return;
        }
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, UMKEY, channel));
    }

    /**
     * 获取渠道号
     */
    public static String getChannel(Context context) {
        return WalleChannelReader.getChannel(context);
    }
}
