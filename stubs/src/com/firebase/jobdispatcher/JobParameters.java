// Stand-in for Firebase JobDispatcher's JobParameters (com.firebase:firebase-jobdispatcher is not served): the
// running job, wrapping the parameters Android's JobScheduler hands to the service. Written for this project
// from its callers; not the library's code.
package com.firebase.jobdispatcher;

public final class JobParameters {

    final android.app.job.JobParameters platform;

    JobParameters(android.app.job.JobParameters platform) {
        this.platform = platform;
    }

    public String getTag() {
        return platform.getExtras().getString(GooglePlayDriver.EXTRA_TAG);
    }
}
