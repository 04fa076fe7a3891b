// Stand-in for Firebase JobDispatcher's Lifetime (com.firebase:firebase-jobdispatcher is not served): how long a
// scheduled job survives. Written for this project from its callers; not the library's code.
package com.firebase.jobdispatcher;

public final class Lifetime {

    /** Kept across reboots (persisted by JobScheduler). */
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
