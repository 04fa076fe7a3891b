// Stand-in for Firebase JobDispatcher's Trigger (com.firebase:firebase-jobdispatcher is not served): when a job
// may run, as a window in seconds from now. Written for this project from its callers; not the library's code.
package com.firebase.jobdispatcher;

public final class Trigger {

    final int windowStart;
    final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    /** The job runs no sooner than windowStart and no later than windowEnd seconds from now. */
    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }
}
