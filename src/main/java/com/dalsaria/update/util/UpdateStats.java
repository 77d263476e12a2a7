/*
 * Reports update statistics and download errors. Each method gathers app, device and update fields
 * into a key-value map and hands it to HttpHelper.postAsync, which sends it on a background
 * thread. Neither method waits for or reads the server's reply.
 */
package com.dalsaria.update.util;

import android.content.Context;
import android.os.Build;

import com.dalsaria.edeviceid.DeviceUtils;
import com.dalsaria.update.Update;
import com.dalsaria.update.bean.UpdateInfo;
import com.dalsaria.update.net.HttpHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 更新统计
 */

public class UpdateStats {

    /**
     * 统计升级数据
     */
    public static void reportUpdateStats(Context context, UpdateInfo updateInfo, int operate, Boolean downNum) {
        // Any exception while the fields are collected, such as a null updateInfo or the unboxing
        // of a null downNum, is caught and printed, and nothing is sent.
        try {
            String appName = DeviceInfo.getAppName(context);
            String sdkVersion = "2.2.3";
            Logger.logDebug("统计 应用名:" + appName +
                    "\n包名:" + context.getPackageName() +
                    "\n版本号:" + DeviceInfo.getVersionName(context) +
                    "\ncod:" + DeviceInfo.getVersionCode(context, context.getPackageName()) +
                    "\nchannel:" + Update.getInstance().getChannel() +
                    "\nupatetype:" + updateInfo.getUpdateType() +
                    "\nisupdate:" + updateInfo.getIsUpdate() +
                    "\nsynchro:" + updateInfo.getSynchro() +
                    "\n更新模式:" + updateInfo.getUpdateType() +
                    "\n提示去示例市场更新:" + updateInfo.getIsUpdate() +
                    "\nip:" + DeviceInfo.getIpAddress() +
                    "\nmac:" + DeviceInfo.getMacAddress(context) +
                    "\nsdk:" + sdkVersion);
            // Keys are sent exactly as written, "upatetype" included, so renaming one changes the
            // request the server receives.
            Map<String, Object> map = new HashMap();
            map.put("appname", DeviceInfo.getAppName(context));
            map.put("packagename", context.getPackageName());
            map.put("version", DeviceInfo.getVersionName(context));
            map.put("appcode", DeviceInfo.getVersionCode(context, context.getPackageName()));
            map.put("channel", Update.getInstance().getChannel());
            map.put("upatetype", updateInfo.getUpdateType());
            map.put("isupdate", updateInfo.getIsUpdate());
            map.put("synchro", updateInfo.getSynchro());
            map.put("ip", DeviceInfo.getIpAddress());
            map.put("mac", DeviceInfo.getMacAddress(context));
            map.put("sdk", sdkVersion);
            // mmkey is SignUtil.sign applied to the package name joined with a fixed suffix.
            map.put("mmkey", SignUtil.sign(context.getPackageName() + "YOUR_MMKEY_SALT"));
            // These three values are URL-encoded here with the platform default charset before
            // postAsync applies its own encoding to every value.
            map.put("model", URLEncoder.encode(Update.getInstance().getMode()));
            map.put("brand", URLEncoder.encode(DeviceUtils.getDeviceBrand()));
            map.put("manufacturer", URLEncoder.encode(Build.MANUFACTURER));

            // An operate of 0 leaves the field out, while any other value, such as 2, is sent as
            // "operate=2".
            if (operate != 0) {
                map.put("operate", operate);
            }
            // downNum is unboxed: true adds "downnum=success", false adds nothing, and null throws
            // into the catch below.
            if(downNum){
                map.put("downnum", "success");
            }

            String api = "http://sm.vendor-three.example/sdk/sdktj";
            HttpHelper.postAsync(api, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 错误统计
     */
    public static void reportErrorStats(Context context, String url, int code, String errorBody) {
        // Nothing is reported without a context. This method has no try/catch, so an exception
        // from the helpers reaches the caller.
        if (context == null)
            return;

        String appname = DeviceInfo.getAppName(context);
        String api = "http://api.vendor-two.example/api/down/down_analysis.php";

        Logger.logDebug("错误统计 应用名:" + appname + "\nurl:" + url + "\nmsg:response.code():" + code + ", response:" + errorBody + "\ncdn:" + Update.pingHost + "\nvname:" + DeviceInfo.getVersionName(context) + "\npackagename:" + context.getPackageName() + "\nchanel:" + Update.getInstance().getChannel());

        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        // Combines status code and body: code 404 with body "x" gives "response.code():404,
        // response:x".
        map.put("msg", "response.code():" + code + ", response:" + errorBody);
        map.put("cdn", Update.pingHost);
        map.put("vname", DeviceInfo.getVersionName(context));
        map.put("packagename", context.getPackageName());
        // The key is spelled "chanel" here, while reportUpdateStats sends "channel".
        map.put("chanel", Update.getInstance().getChannel());
        map.put("devid", DeviceUtils.getDeviceIdByHardware(context));

        HttpHelper.postAsync(api, map);

    }
}
