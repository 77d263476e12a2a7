/*
 * Static logging helpers gated by one process-wide debugEnabled flag, which stays off until
 * setDebugEnabled(true) is called.
 */
package com.dalsaria.update.util;

import android.util.Log;

/**
 * 日志输出
 * Logger.setDebugEnabled(true) 打开调试
 */

public class Logger {
    private static boolean debugEnabled = false;

    /**
     * 打印日志，添加一个调试开关
     */
    public static void setDebugEnabled(boolean flag) {
        debugEnabled = flag;
    }

    public static void logDebug(String msg) {
        if (debugEnabled) {
            // Debug messages go out at error level under a fixed tag, so they appear even when
            // lower log levels are filtered.
            Log.e("dbUpdate", msg);
        }
    }

    public static void logInfo(String msg) {
        if (debugEnabled) {
        }
    }

    public static void logTagged(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (debugEnabled) {
        }
    }
}
