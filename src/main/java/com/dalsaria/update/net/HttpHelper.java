/*
 * Sends update-check GET requests and statistics POST requests, each on a new background thread.
 * getAsync builds a query string from params, reads the body of a 200 response and passes it
 * through the given parser to the callback. A non-200 code or any exception first tries
 * redirectToMirror, which re-issues the same request against an alternate host, and an error is
 * reported only when no mirror applies. postAsync form-encodes a map into the request body and
 * only logs the reply. Callbacks run on the worker thread, not the caller's.
 */
package com.dalsaria.update.net;

import com.dalsaria.update.parser.UpdateInfoParser;
import com.dalsaria.update.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求帮助类，get - post 请求
 */

public class HttpHelper {

    /**
     * 异步 get network request
     *
     * @param url      request url
     * @param params   request param
     * @param callback callback
     */
    public static void getAsync(final String url, final Map<String, String> params, final Callback callback, final UpdateInfoParser updateInfoParser) {
        // Each call starts its own thread, and nothing limits or joins these threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = null;
                try {
                    // i counts entries so that only the first pair has no leading "&": {a=1, b="x
                    // y"} yields "?a=1&b=x+y". An empty map still appends a lone "?", and a null
                    // map throws and takes the mirror path.
                    int i = 0;
                    StringBuilder paramBuilder = new StringBuilder();
                    paramBuilder.append("?");
                    String eq;
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        eq = i == 0 ? "" : "&";
                        // Only values are URL-encoded, as UTF-8. Keys are appended as given, and a
                        // null value becomes the text "null".
                        paramBuilder.append(eq).append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                        i++;
                    }
                    // The query is appended to url as given, so url should not already carry a
                    // query.
                    String fullUrl = url + paramBuilder;

                    Logger.logDebug(fullUrl);
                    URL url2 = new URL(fullUrl);
                    HttpURLConnection connection = (HttpURLConnection) url2.openConnection();// 返回一个 URLConnection 对象，它表示到 URL 所引用的远程对象的连接
                    connection.setRequestProperty("accept", "*/*");// 设置通用的请求属性
                    connection.setRequestProperty("connection", "Keep-Alive");
                    connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
                    // Connecting and each read have a 20-second limit, and a timeout throws into
                    // the catch below, which tries the mirror.
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(20000);
                    connection.connect();// 建立实际的连接
                    String result = "";
                    String line;
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // The stream is read with the platform default charset, and readLine drops
                        // line terminators, so a multi-line body reaches the parser with no
                        // newlines.
                        reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        while ((line = reader.readLine()) != null) {
                            result += line;
                        }

                        // The parser is invoked only when a callback exists, so updateInfoParser
                        // may be null only if callback is too.
                        if (callback != null) {
                            callback.onSuccess(updateInfoParser.parse(result));
                        }
                    } else {
                        //使用镜像服务器，没有镜像时才报错
                        if (!redirectToMirror(url, params, callback, updateInfoParser) && callback != null) {
                            callback.onResponseError("ResponseCode:" + responseCode);
                        }
                    }

                    // This runs after either branch, so onResponse also fires on a non-200 code,
                    // with an empty string.
                    if (callback != null) {
                        callback.onResponse(result);
                    }
                } catch (Exception e) {
                    //失败时，使用镜像服务器，没有镜像时才报错
                    boolean mirrored = redirectToMirror(url, params, callback, updateInfoParser);
                    e.printStackTrace();
                    if (!mirrored && callback != null) {
                        callback.onFailure(e.toString());
                    }
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 使用镜像服务器更新，返回是否已向镜像请求
     */
    private static boolean redirectToMirror(String url, Map<String, String> params, final HttpHelper.Callback callback, UpdateInfoParser updateInfoParser) {
        // Returns true after launching a new getAsync on the alternate host. Returns false when
        // the host differs from the fixed primary host or when the URL cannot be parsed. The
        // alternate host never equals the primary, so a request is redirected at most once.
        try {
            URI uri = URI.create(url);
            String oldHost = "update.vendor-one.example";
            String newHost = "update.vendor-two.example";
            String host = uri.getHost();
            if (oldHost.equals(host)) {
                // Only scheme, host and path are kept, so any port, query or fragment in url is
                // dropped; getAsync re-appends params.
                url = uri.getScheme() + "://" + newHost + uri.getPath();
                getAsync(url, params, callback, updateInfoParser);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Receives getAsync's outcome on the worker thread: onSuccess gets the parsed value,
     * onResponse the raw body, onResponseError the HTTP code and onFailure the exception text.
     */
    public interface Callback {
        <T> void onSuccess(T updateInfo);

        void onResponse(String result);

        void onResponseError(String error);

        void onFailure(String error);
    }

    /**
     * 上传数据
     */
    public static void postAsync(final String actionUrl, final Map<String, Object> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                OutputStream os = null;
                try {

                    // Builds a "k1=v1&k2=v2" body, passing each value through String.valueOf and
                    // UTF-8 URL encoding; keys are not encoded.
                    String encode = "UTF-8";
                    String data = "";
                    String dataOr = "";
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        String key = entry.getKey();
                        Object val = entry.getValue();
                        data += dataOr + key + "=" + URLEncoder.encode(String.valueOf(val), encode);
                        dataOr = "&";
                    }
                    Logger.logDebug("上传链接:" + actionUrl + "?" + data);
                    URL url = new URL(actionUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setConnectTimeout(20000);
                    os = connection.getOutputStream();
                    os.write(data.getBytes(encode));
                    os.flush();
                    is = connection.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(is, encode);
                    StringWriter writer = new StringWriter();
                    char[] buf = new char[1024];
                    int len = 0;
                    // read returns -1 at end of stream, which ends the loop, and each chunk of up
                    // to 1024 chars is followed by a 10 ms pause.
                    while ((len = inputStreamReader.read(buf)) > 0) {
                        writer.write(buf, 0, len);
                        Thread.sleep(10);
                    }

                    // The reply text is only logged and is not returned to the caller.
                    final String result = writer.getBuffer().toString();
                    Logger.logInfo("result:" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logInfo(e.getMessage());
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }

                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
