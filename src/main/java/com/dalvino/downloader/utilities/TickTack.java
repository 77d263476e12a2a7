/*
 * A shared throttle whose needToNotify answers true at most once per 300 ms across all callers;
 * last starts at 0, so the first call always passes.
 */
package com.dalvino.downloader.utilities;

/** Lets progress through at most once per interval. */
public class TickTack {
    private static final long INTERVAL_MS = 300;
    private static final TickTack instance = new TickTack();
    private long last;

    public static TickTack getInstance() {
        return instance;
    }

    public synchronized boolean needToNotify() {
        long now = System.currentTimeMillis();
        if (now - last < INTERVAL_MS) return false;
        last = now;
        return true;
    }
}
