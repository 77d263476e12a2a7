/*
 * Stand-in for TalkingData's TCAgent (the analytics SDK and its server are not served here): it
 * times each page between onPageStart and onPageEnd and logs the time spent, sending nothing.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TCAgent {
    private static final Map<String, Long> starts = new HashMap<>();

    public static synchronized void onPageStart(Context context, String page) {
        starts.put(page, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(Context context, String page) {
        Long start = starts.remove(page);
        if (start != null) {
            Log.i("TCAgent", page + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
