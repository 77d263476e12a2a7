package com.dalsaria.agreement.ui.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * GET requests whose JSON answer is parsed into a bean, as an Observable.
 */
public class UrlConnectionManager {

    /** Adds the parameters every request carries: channel, package, version and model. */
    public static void initGetParams(Context context, String channel, Map<String, String> map) {
        map.put("channel", channel == null ? "" : channel);
        map.put("model", Build.MODEL);
        if (context == null) return;
        map.put("packagename", context.getPackageName());
        try {
            map.put("vname", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public static <T> Observable<T> createGet(final String url, final Map<String, String> params, final Class<T> clazz) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return parser(get(url, params), clazz);
            }
        });
    }

    public static <T> T parser(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }

    private static String get(String url, Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.append(query.length() == 0 ? "?" : "&")
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
