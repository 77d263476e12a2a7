/*
 * Wraps the Baidu push SDK in a single shared instance: application startup registers with an app
 * key read from metadata, and an alias is sent as a one-element tag list.
 */
package com.dalsaria.msg.push.manager;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.dalsaria.msg.push.util.MetadataUtil;

import java.util.ArrayList;
import java.util.List;

public class BaiduPushManager {

    private BaiduPushManager() {

    }

    /**
     * Holder class: the instance is built by class initialization on the first get() call.
     */
    private static class Builder {

        private static BaiduPushManager instance = new BaiduPushManager();
    }

    public static BaiduPushManager get() {
        return Builder.instance;
    }

    public void onApplicationCreate(Context applicationContext, boolean isDebug) {
        PushManager.startWork(applicationContext, 0, MetadataUtil.getValue(applicationContext, "Baidu_AppKey"));
    }

    public void onActivityStart(Context activityContext) {

    }

    public void setAlias(Context applicationContext, String aliasId) {
        // The alias is sent through setTags as the list's only entry.
        List<String> tags = new ArrayList<>();
        tags.add(aliasId);
        PushManager.setTags(applicationContext, tags);
    }
}
