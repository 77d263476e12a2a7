/*
 * Checks the update server for a newer build of this app, shows a dialog when the answer's update
 * flag is "1", and on agreement downloads the apk on a worker thread. It tries the main address
 * and up to two fallbacks until one arrives whole with a matching MD5, then hands the file to the
 * system installer. UI work goes through runOnUiThread or View.post; the last constructed Update
 * is reachable statically, and pingHost records the host of the latest attempt.
 */
package com.dalsaria.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.update.bean.UpdateInfo;
import com.dalsaria.update.net.HttpHelper;
import com.dalsaria.update.parser.UpdateInfoParser;
import com.dalsaria.update.util.DeviceInfo;
import com.dalsaria.update.util.Logger;
import com.dalsaria.update.util.UpdateStats;
import com.dalsaria.update.view.RoundDrawableProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Self-update: asks the update server whether a newer version of this app exists, shows the update
 * dialog when one does, and on the user's yes downloads the apk with its progress and starts the
 * system installer on it. Each step is reported through UpdateStats.
 */
public class Update {
    /** The check: GET with appkey, packagename, vcode, vname and channel. */
    public static final String CHECK_URL = "http://update.vendor-one.example/api/update/check";
    /** The statistics operations: the dialog shown, the user's yes, the user's no. */
    public static final int OPERATE_SHOW = 1, OPERATE_AGREE = 2, OPERATE_CANCEL = 3;

    /** The host the last apk download came from. */
    public static String pingHost = "";
    /**
     * The most recently constructed Update; null until one exists.
     */
    private static Update instance;

    private final Activity activity;
    private final String appKey;
    /**
     * Sent with the check; null is sent as "".
     */
    private String channel = "";

    public Update(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
        instance = this;
    }

    public static Update getInstance() {
        return instance;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    /** The device model. */
    public String getMode() {
        return Build.MODEL;
    }

    /**
     * Checks for a newer version. With tellLatest, a user who asked is told when there is none;
     * otherwise nothing shows then.
     */
    public void startUpdate(final boolean tellLatest) {
        String packageName = activity.getPackageName();
        Map<String, String> params = new HashMap<>();
        params.put("appkey", appKey);
        params.put("packagename", packageName);
        // The installed version code of this package, or 0 when the package manager cannot find
        // it.
        params.put("vcode", String.valueOf(DeviceInfo.getVersionCode(activity, packageName)));
        params.put("vname", DeviceInfo.getVersionName(activity));
        params.put("channel", channel == null ? "" : channel);
        HttpHelper.getAsync(CHECK_URL, params, new HttpHelper.Callback() {
            @Override
            public <T> void onSuccess(T info) {
                final UpdateInfo updateInfo = (UpdateInfo) info;
                // Switches to the UI thread, which the dialog and toast need, whichever thread the
                // callback runs on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Literal first, so a null flag counts as no update; the toast shows only
                        // when the user asked.
                        if ("1".equals(updateInfo.getUpdate())) {
                            showDialog(updateInfo);
                        } else if (tellLatest) {
                            Toast.makeText(activity, R.string.dbupdate_latest, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onResponse(String result) {
            }

            // Check errors and failures are only logged, so even a user who asked sees nothing.
            @Override
            public void onResponseError(String error) {
                Logger.logDebug("update check: " + error);
            }

            @Override
            public void onFailure(String error) {
                Logger.logDebug("update check: " + error);
            }
        }, new UpdateInfoParser());
    }

    private void showDialog(final UpdateInfo info) {
        // The answer arrives later; no dialog is built for an activity that is finishing, and
        // nothing is reported then.
        if (activity.isFinishing()) return;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dbupdate_dialog);
        ((TextView) dialog.findViewById(R.id.dbupdate_title)).setText(info.getAppName() + " " + info.getNewVersion());
        ((TextView) dialog.findViewById(R.id.dbupdate_size)).setText(info.getSize());
        ((TextView) dialog.findViewById(R.id.dbupdate_log)).setText(info.getUpdateLog());
        final RoundDrawableProgressBar progressBar = (RoundDrawableProgressBar) dialog.findViewById(R.id.dbupdate_progress);
        final View ok = dialog.findViewById(R.id.dbupdate_ok);
        final View cancel = dialog.findViewById(R.id.dbupdate_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateStats.reportUpdateStats(activity, info, OPERATE_AGREE, false);
                // Disabled so a second press cannot start a second download thread; cancel stays
                // live.
                ok.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                download(info, dialog, progressBar);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateStats.reportUpdateStats(activity, info, OPERATE_CANCEL, false);
                dialog.dismiss();
            }
        });
        dialog.show();
        ok.requestFocus();
        UpdateStats.reportUpdateStats(activity, info, OPERATE_SHOW, false);
    }

    private void download(final UpdateInfo info, final Dialog dialog, final RoundDrawableProgressBar progressBar) {
        // Network and file work run off the UI thread; results come back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One fixed file in the cache dir, overwritten by each attempt.
                final File apk = new File(activity.getCacheDir(), activity.getPackageName() + ".update.apk");
                String[] urls = {info.getApkUrl(), info.getReurl(), info.getReurl2()};
                // Tried in order, empty ones skipped: if apkUrl answers 404 and reurl succeeds,
                // reurl2 is never fetched.
                for (String url : urls) {
                    if (TextUtils.isEmpty(url)) continue;
                    if (fetch(url, apk, info, progressBar)) {
                        UpdateStats.reportUpdateStats(activity, info, 0, true);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                install(apk);
                            }
                        });
                        return;
                    }
                }
                // All addresses failed or were empty: the dialog closes with no message, each
                // failure having been reported by fetch.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        }).start();
    }

    /** Downloads one url into the file; false, reported, when it fails or the md5 differs. */
    private boolean fetch(String url, File apk, UpdateInfo info, final RoundDrawableProgressBar progressBar) {
        // Declared outside the try so the catch reports the response code, 0 if the failure came
        // before one arrived.
        int code = 0;
        try {
            // Set before connecting, so it names the host of the latest attempt even when that
            // attempt fails.
            pingHost = Uri.parse(url).getHost();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // Sends the request; anything but 200 is reported with its message and the next
            // address is tried.
            code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                UpdateStats.reportErrorStats(activity, url, code, connection.getResponseMessage());
                return false;
            }
            // getContentLength is -1 when the length is unknown; then the server's stated length
            // becomes the maximum, e.g. 5000000, or 0 if that is unset too.
            final long total = connection.getContentLength() > 0 ? connection.getContentLength() : info.getContentLength();
            progressBar.post(new Runnable() {
                public void run() {
                    progressBar.setMax(total);
                }
            });
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Both streams close even on failure; the file is truncated and rewritten.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    md5.update(buffer, 0, n);
                    // A final copy of the running total for the Runnable; one post per read, of at
                    // most 8192 bytes each.
                    final long current = done += n;
                    progressBar.post(new Runnable() {
                        public void run() {
                            progressBar.setCurrent(current);
                        }
                    });
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) hex.append(String.format("%02x", b & 0xff));
            // An empty or missing expected digest accepts the file unchecked.
            if (!TextUtils.isEmpty(info.getMd5v()) && !info.getMd5v().equalsIgnoreCase(hex.toString())) {
                UpdateStats.reportErrorStats(activity, url, code, "md5 " + hex + " is not " + info.getMd5v());
                return false;
            }
            return true;
        } catch (Exception e) {
            UpdateStats.reportErrorStats(activity, url, code, e.toString());
            return false;
        }
    }

    private void install(File apk) {
        // Readable by all, so the installer, running as another app, can open the file in this
        // app's cache dir.
        apk.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The apk MIME type makes the system route the intent to the package installer.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
