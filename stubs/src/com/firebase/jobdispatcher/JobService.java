// Stand-in for Firebase JobDispatcher's JobService (com.firebase:firebase-jobdispatcher is not served): an
// android.app.job.JobService that hands the parameters Android's JobScheduler gives it on to the project's
// onStartJob/onStopJob, and its jobFinished back to the platform. Written for this project from its callers;
// not the library's code.
package com.firebase.jobdispatcher;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class JobService extends android.app.job.JobService {

    /** Tags of the jobs between onStartJob and their end: a job may schedule its next run meanwhile. */
    static final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

    /** Returns true while work goes on after returning; it then ends with {@link #jobFinished}. */
    public abstract boolean onStartJob(JobParameters job);

    /** Returns true to have the stopped job run again. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        JobParameters job = new JobParameters(params);
        running.add(job.getTag());
        boolean goesOn = onStartJob(job);
        if (!goesOn) {
            running.remove(job.getTag());
        }
        return goesOn;
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        JobParameters job = new JobParameters(params);
        running.remove(job.getTag());
        return onStopJob(job);
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        running.remove(job.getTag());
        jobFinished(job.platform, needsReschedule);
    }
}
