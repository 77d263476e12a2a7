/*
 * Keeps one process-wide listener slot that setListener fills and getListener reads; until a
 * listener is set, getListener returns null, so callers must check before reporting.
 */
package com.dalvino.downloader.notify;

/** Holds the listener the download threads report to. */
public class IOExceptionListenManager {
    private static final IOExceptionListenManager instance = new IOExceptionListenManager();
    private IOExceptionListener listener;

    public static IOExceptionListenManager getInstance() {
        return instance;
    }

    public IOExceptionListener getListener() {
        return listener;
    }

    public void setListener(IOExceptionListener listener) {
        this.listener = listener;
    }
}
