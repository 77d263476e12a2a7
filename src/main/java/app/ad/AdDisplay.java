/*
 * Tracks one ad display as a status code plus a timestamp for each state; each mark method sets
 * both together. The state constants form a numeric order with STATE_DISPLAYED in the middle, and
 * the isBefore, isNotAfter and isPast checks compare against it by value. getDurationSeconds
 * measures time from display to whichever end state is current. The mark methods never check the
 * current state, so any call order is accepted: a later mark overwrites status, and earlier
 * timestamps stay as they were.
 */
package app.ad;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.UUID;

public class AdDisplay implements Serializable {
    public static final String TAG = AdDisplay.class.getSimpleName();

    /**
     * Numeric order matters: INITIALIZED, FETCHED and CONVERTED are below DISPLAYED; FAILED,
     * FINISHED, CLOSED, TERMINATED, SKIPPED and TRIGGERED are above it.
     */
    public static final int STATE_FAILED = 13092;
    public static final int STATE_DISPLAYED = 13091;
    public static final int STATE_TRIGGERED = 13097;
    public static final int STATE_SKIPPED = 13096;
    public static final int STATE_TERMINATED = 13095;
    public static final int STATE_FETCHED = 13089;
    public static final int STATE_CLOSED = 13094;
    public static final int STATE_FINISHED = 13093;
    public static final int STATE_CONVERTED = 13090;
    public static final int STATE_INITIALIZED = 13088;
    /**
     * Starts at the STATE_INITIALIZED value, so isInitialized is true even before markInitialized
     * runs, while initializedTime is still 0.
     */
    public int status = 13088;

    /**
     * A fresh random value for each instance, usable to tell displays apart in logs via toString.
     */
    public String uuid = UUID.randomUUID().toString();

    /**
     * All timestamps come from SystemClock.elapsedRealtime (milliseconds since boot) and stay 0
     * until their mark method is called.
     */
    public long initializedTime;
    public long fetchedTime;
    public long convertedTime;
    public long displayedTime;
    public long failedTime;
    public long finishedTime;
    public long closedTime;
    public long terminatedTime;
    public long skippedTime;
    public long triggeredTime;


    public int getStatus() {
        return status;
    }

    public void markInitialized() {
        status = STATE_INITIALIZED;
        initializedTime = SystemClock.elapsedRealtime();
    }

    public void markFinished() {
        status = STATE_FINISHED;
        finishedTime = SystemClock.elapsedRealtime();
    }

    public void markFetched() {
        status = STATE_FETCHED;
        fetchedTime = SystemClock.elapsedRealtime();
    }


    public void markFailed() {
        status = STATE_FAILED;
        failedTime = SystemClock.elapsedRealtime();
    }

    /**
     * True only for INITIALIZED, FETCHED and CONVERTED.
     */
    public boolean isBeforeDisplay() {
        return this.status < STATE_DISPLAYED;
    }

    public void markDisplayed() {
        status = STATE_DISPLAYED;
        displayedTime = SystemClock.elapsedRealtime();
    }


    public void markConverted() {
        status = STATE_CONVERTED;
        convertedTime = SystemClock.elapsedRealtime();
    }

    /**
     * Picks the end time from the current end state; any other state, including DISPLAYED and
     * FAILED, uses displayedTime and gives 0. For example, displayedTime 10000 and closedTime
     * 25500 in CLOSED give 15500 / 1000 = 15. If markDisplayed was never called, displayedTime is
     * 0, so the end time since boot counts as the duration and usually hits the cap below.
     */
    public int getDurationSeconds() {
        try {
            long endTime;

            switch (status) {
                case STATE_TERMINATED:
                    endTime = this.terminatedTime;
                    break;
                case STATE_CLOSED:
                    endTime = this.closedTime;
                    break;
                case STATE_FINISHED:
                    endTime = this.finishedTime;
                    break;
                case STATE_TRIGGERED:
                    endTime = this.triggeredTime;
                    break;
                case STATE_SKIPPED:
                    endTime = this.skippedTime;
                    break;
                default:
                    endTime = this.displayedTime;
                    break;

            }

            // Integer division truncates, so 1999 ms counts as 1 second.
            int duration = (int) ((endTime - this.displayedTime) / 1000);
            // Anything over 200 seconds is reported as 5, not clamped to 200.
            if (duration > 200) {
                duration = 5;
            }

            return duration;
        } catch (Throwable e) {
        }
        return 0;
    }

    /**
     * True for the three pre-display states and for DISPLAYED itself.
     */
    public boolean isNotAfterDisplay() {
        return this.status <= STATE_DISPLAYED;
    }

    public void markTriggered() {
        status = STATE_TRIGGERED;
        triggeredTime = SystemClock.elapsedRealtime();
    }

    public boolean isInitialized() {
        return STATE_INITIALIZED == this.status;
    }

    /**
     * True for FAILED and every end state.
     */
    public boolean isPastDisplay() {
        return this.status > STATE_DISPLAYED;
    }


    public void markClosed() {
        status = STATE_CLOSED;
        closedTime = SystemClock.elapsedRealtime();
    }

    public void markTerminated() {
        status = STATE_TERMINATED;
        terminatedTime = SystemClock.elapsedRealtime();
    }

    public boolean isDisplayed() {
        return STATE_DISPLAYED == this.status;
    }

    @Override
    public String toString() {
        return "AdDisplay{" +
                "uuid='" + uuid + '\'' +
                ", status=" + status +
                ", initializeTm=" + initializedTime +
                ", fetchTm=" + fetchedTime +
                ", convertTm=" + convertedTime +
                ", displayTm=" + displayedTime +
                ", failedTm=" + failedTime +
                ", finishTm=" + finishedTime +
                ", closedTm=" + closedTime +
                ", terminatedTm=" + terminatedTime +
                ", skippedTm=" + skippedTime +
                ", triggeredTm=" + triggeredTime +
                '}';
    }

    public void markSkipped() {
        status = STATE_SKIPPED;
        skippedTime = SystemClock.elapsedRealtime();
    }
}
