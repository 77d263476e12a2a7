/*
 * Holds the process-wide SDK state and drives its start-up. The shorter init overloads fill in
 * defaults: the channel comes from manifest meta-data and the main process name from the package
 * name. The full overload then continues only in the main process, where it validates and stores
 * the key, secret and channel and queues a start task and a ready task. It then asks SdkVerifier
 * whether the SDK may run. On success it loads the native library and sends configuration, either
 * fetched remotely or parsed from the locally read config. Failures are reported through the
 * static UploadDataCallback.
 */
package com.taltebex.statistics.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import sdk.core.lib.module.common.callback.result.ResultCallback;
import sdk.core.lib.module.common.internal.base.dispatch.TaskDispatcher;
import sdk.core.lib.module.common.internal.base.model.ConfigData;
import sdk.core.lib.module.common.internal.base.parse.ConfigParser;
import sdk.core.lib.module.common.internal.base.task.ReadyTask;
import sdk.core.lib.module.common.internal.base.task.StartTask;
import sdk.core.lib.module.service.error.InitException;
import sdk.core.lib.module.service.net.auth.SdkVerifier;
import sdk.core.lib.module.service.net.config.ConfigRequester;
import sdk.core.lib.module.service.net.upload.ConfigUploader;
import sdk.core.lib.util.ProcessNames;
import sdk.core.lib.util.ContextHelper;
import sdk.core.lib.util.ConfigReader;
import sdk.core.lib.util.NativeLoader;
import sdk.core.lib.util.ProcessMatcher;

import org.json.JSONObject;

public class DalsariaAdManager {
    /**
     * Set on every init call, before the process check, so processes that return early still have
     * an application context.
     */
    public Context applicationContext;
    /**
     * Static flag written only through setSdkReady, from the verifier's result.
     */
    public static boolean sdkReady;
    public String appKey;
    public String channel;
    /**
     * Static, so the last non-null callback given to init is shared by native loading and by
     * verification failures.
     */
    public static UploadDataCallback failureCallback;
    /**
     * Stored as UTF-8 bytes; getSecret hands out a clone so callers cannot alter the stored array.
     */
    public byte[] appSecret;
    public static boolean nativeLoaded = false;
    public boolean initialized = false;


    public DalsariaAdManager() {
    }

    /**
     * The JVM initialises this holder class on first access, so the single instance is created
     * once, without explicit locking.
     */
    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static DalsariaAdManager instance = new DalsariaAdManager();

        public static DalsariaAdManager get() {
            return instance;
        }
    }

    public static DalsariaAdManager getInstance() {
        return InstanceHolder.get();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getKey() {
        return appKey;
    }

    public byte[] getSecret() {
        // appSecret stays null until init validates the parameters, so calling this earlier throws
        // a NullPointerException.
        return appSecret.clone();
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Returns its argument so the value can be used inline.
     */
    public static boolean setSdkReady(boolean sdkReady) {
        DalsariaAdManager.sdkReady = sdkReady;
        return sdkReady;
    }

    /**
     * Loads at most once per process after a success; a failure clears the flag so a later call
     * retries, and the throwable goes to failureCallback instead of being rethrown.
     */
    public static void loadNativeLibrary(Context context) {
        if (nativeLoaded || context == null) return;
        try {
            NativeLoader.load(context, new String[]{"libeuthenia.so"});
            nativeLoaded = true;
        } catch (Throwable e) {
            nativeLoaded = false;
            if (failureCallback != null)
                failureCallback.onFailed(e);
        }
    }



    public static void init(Context context,
                            String appKey,
                            String appSecret,
                            UploadDataCallback callback) {
        // A missing manifest entry gives a null channel, which checkNotEmpty rejects in the full
        // overload.
        init(context, appKey, appSecret, readChannel(context), callback);
    }

    /**
     * Returns the string meta-data stored under the channel key, or null when there is no
     * meta-data or the package lookup fails.
     */
    public static String readChannel(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            if (ai != null && ai.metaData != null) {
                return ai.metaData.getString("taltebex_channel");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    public static void init(Context context,
                            String appKey,
                            String appSecret,
                            String channel,
                            UploadDataCallback callback) {
        // Android gives an app's main process the package name by default, so only that process
        // gets past the process check.
        init(context, appKey, appSecret, channel, context.getPackageName(), callback);
    }

    /**
     * Both null and zero length count as empty; a string of only spaces passes.
     */
    public static void checkNotEmpty(String value, String name) throws InitException {
        if (value == null || value.length() <= 0)
            throw new InitException("The parameter `" + name + "` can not be empty");
    }

    public static void init(final Context context,
                            String appKey,
                            String appSecret,
                            String channel,
                            String mainProcessName,
                            UploadDataCallback callback) {
        final DalsariaAdManager trackerManager = DalsariaAdManager.getInstance();
        trackerManager.applicationContext = context.getApplicationContext();
        if (!ProcessMatcher.matches(ProcessNames.currentProcessName(context), mainProcessName)) {
            return;
        }

        // Makes repeat calls a no-op once validation has succeeded in this process.
        if (!trackerManager.initialized) {
            try {
                checkNotEmpty(appKey, "appKey");
                checkNotEmpty(appSecret, "appSecret");
                checkNotEmpty(channel, "channel");
                // Reached only after all three checks pass, so an empty parameter leaves the flag
                // false and a later init can try again.
                trackerManager.initialized = true;
                trackerManager.appKey = appKey;
                trackerManager.channel = channel;
                // getBytes declares UnsupportedEncodingException, which the surrounding catch
                // absorbs along with InitException.
                trackerManager.appSecret = appSecret.getBytes("UTF-8");

                // StartTask is submitted before ReadyTask on the shared dispatcher.
                TaskDispatcher.getInstance()
                        .submit(new StartTask())
                        .submit(new ReadyTask());
                // A null callback keeps whatever callback an earlier call stored.
                if (callback != null)
                    failureCallback = callback;
            }  catch (Exception e) {
            }
            try {
                // Verification is asynchronous and uses the channel and key; its Boolean result
                // sets sdkReady before anything else happens.
                new SdkVerifier().start(channel, appKey, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        setSdkReady(aBoolean);
                        // When false, the failure callback is told first, then InitException is
                        // thrown out of onResult.
                        if (!aBoolean) {
                            if (failureCallback != null)
                                failureCallback.onFailed(new Throwable("sdk unavailable!!!"));
                            throw new InitException("sdk unavailable!!!");}
                        try {
                            // The native library is loaded before any configuration is sent.
                            ensureNativeLoaded(context);
                        } catch (Exception e) {
                            // If isEnabled accepts the local config, ConfigData is fetched
                            // remotely and uploaded in the callback, and request errors are
                            // dropped; otherwise the local JSON config is parsed and uploaded
                            // directly.
                            if (ProcessMatcher.isEnabled(ConfigReader.readConfig()))
                                new ConfigRequester().send(ContextHelper.contextOf(context), new ResultCallback<ConfigData>() {
                                    @Override
                                    public void onResult(ConfigData raw) {
                                        new ConfigUploader().upload(raw);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                            else
                                try {
                                    new ConfigUploader().upload(new ConfigParser().parse(new JSONObject(ConfigReader.readConfig())));
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            // Returning here stops the configuration from being sent a second time
                            // by the block below.
                            return;
                        } catch (Throwable e) {
                            if (ProcessMatcher.isEnabled(ConfigReader.readConfig()))
                                new ConfigRequester().send(ContextHelper.contextOf(context), new ResultCallback<ConfigData>() {
                                    @Override
                                    public void onResult(ConfigData raw) {
                                        new ConfigUploader().upload(raw);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                            else
                                try {
                                    new ConfigUploader().upload(new ConfigParser().parse(new JSONObject(ConfigReader.readConfig())));
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }

                            // The configuration has already been sent once before the throwable is
                            // rethrown.
                            throw e;
                        }
                        // Normal path: the same remote-or-local send as in the failure branches.
                        if (ProcessMatcher.isEnabled(ConfigReader.readConfig()))
                            new ConfigRequester().send(ContextHelper.contextOf(context), new ResultCallback<ConfigData>() {
                                @Override
                                public void onResult(ConfigData raw) {
                                    new ConfigUploader().upload(raw);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                        else
                            try {
                                new ConfigUploader().upload(new ConfigParser().parse(new JSONObject(ConfigReader.readConfig())));
                            } catch (Throwable throwable) {
                                // Parse and upload errors are only printed and never reach
                                // failureCallback.
                                throwable.printStackTrace();
                            }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Verification errors go to the stored callback, if one was given.
                        if (failureCallback != null)
                            failureCallback.onFailed(e);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Delegates to loadNativeLibrary, which returns at once for a null context or an already
     * loaded library.
     */
    public static void ensureNativeLoaded(Context context) {
        loadNativeLibrary(context);
    }

}
