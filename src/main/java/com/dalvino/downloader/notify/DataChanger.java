/*
 * Process-wide store of the latest DownloadEntry per id, replaced whole on each postStatus; every
 * method locks the one instance, so task threads and the manager can share it.
 */
package com.dalvino.downloader.notify;

import android.content.Context;

import com.dalsaria.phrike.entity.DownloadEntry;

import java.util.LinkedHashMap;

/**
 * The downloads known in memory, by id: the state the download manager answers from.
 */
public class DataChanger {
    private static DataChanger instance;
    /**
     * Insertion-ordered; posting an id again replaces its entry but keeps its first position.
     */
    private final LinkedHashMap<String, DownloadEntry> entries = new LinkedHashMap<>();

    public static synchronized DataChanger getInstance(Context context) {
        if (instance == null) {
            instance = new DataChanger();
        }
        return instance;
    }

    public synchronized void postStatus(DownloadEntry entry) {
        entries.put(entry.id, entry);
    }

    public synchronized DownloadEntry queryDownloadEntryById(String id) {
        return entries.get(id);
    }

    public synchronized void removeStatus(DownloadEntry entry) {
        entries.remove(entry.id);
    }
}
