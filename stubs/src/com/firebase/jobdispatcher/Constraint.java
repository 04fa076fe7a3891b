// Stand-in for Firebase JobDispatcher's Constraint (com.firebase:firebase-jobdispatcher is not served): the
// conditions a job waits for. Written for this project from its callers; not the library's code.
package com.firebase.jobdispatcher;

public final class Constraint {

    public static final int ON_UNMETERED_NETWORK = 1;
    public static final int ON_ANY_NETWORK = 2;
    public static final int DEVICE_CHARGING = 4;

    private Constraint() {
    }
}
