/*
 * Keeps one DownloadTask per entry id on a shared fixed pool; tasks report by messages to a
 * main-looper handler that drops finished tasks and fans each message out to the listeners.
 * Entries also go to DataChanger, so queryDownloadEntry can answer from memory before the
 * database. register supplies the context that tasks and the database use.
 */
package com.dalsaria.phrike.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalsaria.phrike.contract.PhrikeListener;
import com.dalsaria.phrike.db.DBController;
import com.dalsaria.phrike.entity.DownloadEntry;
import com.dalvino.downloader.DownloadConfig;
import com.dalvino.downloader.core.DownloadTask;
import com.dalvino.downloader.notify.DataChanger;
import com.dalvino.downloader.notify.IOExceptionListenManager;
import com.dalvino.downloader.notify.IOExceptionListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * Runs downloads through DownloadTask and DownloadThread and reports each change of a download to
 * the registered listeners on the main thread.
 */
public class DownloadManager {
    /** The message codes DownloadTask sends. */
    public static final int CANCELLED = 1, PROGRESS = 2, PAUSED = 3, COMPLETED = 4, CONNECTING = 5;

    /**
     * Created on the first getInstance call.
     */
    public static DownloadManager mInstance;
    /** The client the download threads share; null lets each thread build its own. */
    public OkHttpClient client;

    /**
     * Copy-on-write, so the handler can iterate while register or unRegister change the list from
     * another thread.
     */
    private final List<PhrikeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * An id present here makes add return early; the handler removes it on cancel, pause or
     * completion.
     */
    private final HashMap<String, DownloadTask> tasks = new HashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(DownloadConfig.getConfig().getMaxDownloadTasks());
    private Context context;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DownloadEntry entry = (DownloadEntry) msg.obj;
            // Terminal codes free the id, so add or resume can start it again.
            if (msg.what == CANCELLED || msg.what == PAUSED || msg.what == COMPLETED) {
                tasks.remove(entry.id);
            }
            // Every listener gets onPhrikeUpdate for every message, preceded by onPhrikeConnect
            // for CONNECTING or onPhrikeComplete for COMPLETED; PROGRESS, PAUSED and CANCELLED
            // give the update alone.
            for (PhrikeListener listener : listeners) {
                if (msg.what == CONNECTING) listener.onPhrikeConnect(entry);
                if (msg.what == COMPLETED) listener.onPhrikeComplete(entry);
                listener.onPhrikeUpdate(entry);
            }
        }
    };

    public static synchronized DownloadManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadManager();
        }
        return mInstance;
    }

    /**
     * Adds a listener, and hands the context on to the download engine; the download threads'
     * traces and storage failures reach the listeners too.
     */
    public synchronized void register(PhrikeListener listener, Context context) {
        // Each call overwrites this context and the engine's, but DownloadService keeps the first
        // one it was given.
        this.context = context;
        DownloadConfig.context = context;
        if (DownloadService.context == null) {
            DownloadService.context = context;
        }
        listeners.add(listener);
        // Replaces the engine's listener on every call; the new one still reaches all registered
        // listeners by iterating the list.
        IOExceptionListenManager.getInstance().setListener(new IOExceptionListener() {
            @Override
            public void reportProgressLog(String startTime, final DownloadEntry entry, final String message, int status, String packageName) {
                // Posted to the main looper, so traces reach listeners on the main thread, like
                // the handler's messages.
                post(new Runnable() {
                    public void run() {
                        for (PhrikeListener l : listeners) l.onPhrikeTrace(entry, message);
                    }
                });
            }

            @Override
            public void uploadFile(String url, File file) {
            }

            @Override
            public void onNoMemory(final DownloadEntry entry) {
                post(new Runnable() {
                    public void run() {
                        for (PhrikeListener l : listeners) l.onPhrikeNoSpace(entry);
                    }
                });
            }
        });
    }

    /** Drops every listener. */
    public synchronized void unRegister() {
        listeners.clear();
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    /** The download with this id: the one in memory, else the stored one, else null. */
    public DownloadEntry queryDownloadEntry(String id) {
        // Memory first; the database is tried only once DownloadService has a context, and a
        // stored hit is cached in DataChanger so the next query stays in memory.
        DownloadEntry entry = DataChanger.getInstance(context).queryDownloadEntryById(id);
        if (entry == null && DownloadService.context != null) {
            entry = DBController.getInstance().queryById(id);
            if (entry != null) {
                DataChanger.getInstance(context).postStatus(entry);
            }
        }
        return entry;
    }

    public synchronized void add(DownloadEntry entry) {
        // A running id is ignored: no onPhrikeStart and no second task.
        if (tasks.containsKey(entry.id)) return;
        // Posted before the task starts, so queryDownloadEntry finds it at once.
        DataChanger.getInstance(context).postStatus(entry);
        for (PhrikeListener listener : listeners) listener.onPhrikeStart(entry);
        DownloadTask task = new DownloadTask(entry, handler, executor, context);
        tasks.put(entry.id, task);
        task.start();
    }

    public synchronized void pause(DownloadEntry entry) {
        DownloadTask task = tasks.get(entry.id);
        if (task != null) {
            task.pause();
        }
    }

    /**
     * Same path as add, so it starts nothing until the PAUSED message has removed the paused task.
     */
    public void resume(DownloadEntry entry) {
        add(entry);
    }
}
