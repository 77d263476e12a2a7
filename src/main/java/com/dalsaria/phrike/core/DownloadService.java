package com.dalsaria.phrike.core;

import android.content.Context;

/**
 * Holds the application context the downloader's database opens with; set at start.
 */
public class DownloadService {
    /**
     * Set by DownloadManager.register only while still null, so the first context stays.
     */
    public static Context context;
}
