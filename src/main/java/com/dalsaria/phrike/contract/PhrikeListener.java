/*
 * Callbacks for one download's life, each given the DownloadEntry concerned; the exception and
 * trace variants also carry the Exception, IOException or message text.
 */
package com.dalsaria.phrike.contract;

import com.dalsaria.phrike.entity.DownloadEntry;

import java.io.IOException;

/**
 * What the downloader reports, on the main thread.
 */
public interface PhrikeListener {
    void onPhrikeStart(DownloadEntry info);

    void onPhrikeConnect(DownloadEntry info);

    void onPhrikeNoSpace(DownloadEntry info);

    /**
     * DownloadManager's handler calls this for every message it receives.
     */
    void onPhrikeUpdate(DownloadEntry info);

    void onPhrikeComplete(DownloadEntry info);

    void onPhrikeError(DownloadEntry info);

    void onPhrikeException(DownloadEntry info, Exception e);

    void onPhrikeIOException(DownloadEntry info, IOException e);

    void onPhrikeTrace(DownloadEntry info, String message);
}
