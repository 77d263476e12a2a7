/*
 * Performs HTTP GET requests that send map entries as a URL-encoded query string and reports the
 * outcome through Callback; initGetParams fills such a map with app and device details. A 200 body
 * is read in full, parsed by Gson into the requested class and passed to onSuccess, and other
 * statuses go to onFail. In both cases onResponse then gets the raw text. Any exception goes to
 * onErr instead.
 */
package com.garbelor.normalCode.http;

import android.content.Context;

import com.dalsaria.agreement.ui.util.Tool;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.garbelor.MyApplication;
import com.garbelor.normalCode.util.LogUtil;
import com.garbelor.normalCode.util.PackageUtil;
import com.garbelor.util.ChannelUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class UrlConnectionManager {
    public interface Callback<T> {
        void onResponse(String response);
        void onErr(String err);
        void onFail(String err);
        void onSuccess(T data);
    }

    /**
     * Adds shared query parameters to the caller's map, overwriting keys with the same name. Any
     * exception is swallowed, so entries put before the failing step remain and later ones are
     * simply absent.
     */
    public static void initGetParams(Map<String, Object> map) {
        try {
            Context context = MyApplication.getInstance();
            map.put("chanel",ChannelUtils.getChannel(context));
            map.put("trans", "0");
            map.put("model", Tool.getDeviceName().replace(" ", ""));
            map.put("vcode", "" + PackageUtil.getVersionCode(context, context.getPackageName()));
            map.put("vname", PackageUtil.getClientVersionName(context));
            map.put("sdkinfo", PackageUtil.getSDKRelease() + "");
            map.put("packagename", context.getPackageName());
        }catch (Exception ignored){}
    }

    /**
     * Returns immediately: each call starts its own thread, and the callback methods run on that
     * thread, not the caller's.
     */
    public static <T> void request(final String url, final Map<String, Object> param, final Callback<T> callback, final Class<T> clazz){
        new Thread(new Runnable() {

            @Override
            public void run() {
                BufferedReader in = null;
                try {
                    String urlName = "";
                    // Builds the query in the map's iteration order and encodes only the values,
                    // so {a=1, b="x y"} yields "?a=1&b=x+y". An empty non-null map leaves a bare
                    // "?" on the URL, and a null value is sent as the text null.
                    if (param != null) {
                        urlName = "?";
                        String last = "";
                        for (Map.Entry<String, Object> entry : param.entrySet()) {
                            urlName += last + entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
                            last = "&";
                        }
                    }

                    urlName = url + urlName;
                    LogUtil.e("xcc", "urlName:" + urlName);
                    URL realUrl = new URL(urlName);
                    // 打开和URL之间的连接
                    HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
                    String result = "";
                    // 设置通用的请求属性
                    connection.setRequestProperty("accept", "*/*");
                    connection.setRequestProperty("connection", "Keep-Alive");
                    connection
                            .setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
                    // 建立实际的连接
                    connection.setConnectTimeout(30 * 1000);
                    connection.setReadTimeout(30 * 1000);
                    connection.connect();
                    // 定义 BufferedReader输入流来读取URL的响应

                    if (connection.getResponseCode() == 200) {
                        in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String line;
                        // readLine drops line breaks, so a multi-line body is joined into one
                        // string.
                        while ((line = in.readLine()) != null) {
                            result += line;
                        }

                        if (callback != null) {
                            // A parse failure, or an exception thrown by onSuccess, jumps to the
                            // catch below, so onErr fires and onResponse is skipped.
                            callback.onSuccess(parser(result, clazz));
                        }
                    } else if (callback != null) {
                        callback.onFail("ResponseCode:" + connection.getResponseCode());
                    }

                    // Runs after onSuccess or onFail; on a non-200 status the result passed here
                    // is still empty.
                    if (callback != null) {
                        callback.onResponse(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onErr(e.toString());
                    }

                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

        }).start();
    }

    /**
     * Lenient mode lets Gson accept loosely formed JSON such as unquoted names or single-quoted
     * strings; a new Gson is built on every call.
     */
    private static <T> T parser(String str,Class<T> clazz ) {
        JsonReader reader = new JsonReader(new StringReader(str));
        reader.setLenient(true);
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(reader, clazz);
    }

}
