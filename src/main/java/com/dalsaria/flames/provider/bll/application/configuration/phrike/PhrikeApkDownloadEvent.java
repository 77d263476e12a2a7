/*
 * Download-event value that pairs one of the five EVENT_TYPE_* strings with the DownloadEntry it
 * concerns. The constructor does not check that the type is one of those constants. Neither field
 * is reassigned after construction.
 */
package com.dalsaria.flames.provider.bll.application.configuration.phrike;

import com.dalsaria.phrike.entity.DownloadEntry;

import java.io.Serializable;

/**
 * apk下载事件
 */

public class PhrikeApkDownloadEvent implements Serializable {
    public static final String EVENT_TYPE_START = "event_type_start";
    public static final String EVENT_TYPE_ERROR = "event_type_error";
    public static final String EVENT_TYPE_COMPLETE = "event_type_complete";
    public static final String EVENT_TYPE_UPDATE = "event_type_update";
    public static final String EVENT_TYPE_TRACE = "event_type_trace";


    private DownloadEntry downloadEntry;
    private final String type;

    public PhrikeApkDownloadEvent(String type, DownloadEntry downloadEntry) {
        this.type = type;
        this.downloadEntry = downloadEntry;
    }

    public DownloadEntry getApkEntity() {
        return downloadEntry;
    }

    public String getType() {
        return type;
    }
}
