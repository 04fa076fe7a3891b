// Stand-in for Firebase JobDispatcher's Constraint (com.firebase:firebase-jobdispatcher is not served): the
// conditions a job waits for. Written for this project from its callers; not the library's code.
package com.firebase.jobdispatcher;

public final class Constraint {

    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
