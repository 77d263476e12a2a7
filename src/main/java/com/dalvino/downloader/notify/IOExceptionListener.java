package com.dalvino.downloader.notify;

import com.dalsaria.phrike.entity.DownloadEntry;

import java.io.File;

/** Hears the download thread's log lines and storage failures. */
public interface IOExceptionListener {
    void reportProgressLog(String startTime, DownloadEntry entry, String message, int status, String packageName);

    void uploadFile(String url, File file);

    void onNoMemory(DownloadEntry entry);
}
