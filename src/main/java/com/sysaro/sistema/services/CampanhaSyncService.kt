/*
 * Runs as a dispatcher job that loads unsynced Campanha records from the local database and sends
 * them to the server through CampanhaApi. Each campaign the server returns is stamped with the
 * current time and saved back. scheduleJob registers the job with a network constraint and a
 * delayed execution window. onStartJob starts the asynchronous work and finishes the job from the
 * sync callbacks, while onStopJob cancels whatever is still running.
 */
package com.sysaro.sistema.services

import android.content.Context
import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.api.CampanhaApi
import com.sysaro.sistema.api.server.Server
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToIoThread
import com.sysaro.sistema.database.database.CampanhaDatabase
import com.sysaro.sistema.database.database.LogDataDatabase
import com.sysaro.sistema.database.model.Campanha
import com.sysaro.sistema.preferences.UserPreferences
import com.sysaro.sistema.util.EventsHelperImpl
import com.sysaro.sistema.util.logData
import com.firebase.jobdispatcher.Constraint
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.firebase.jobdispatcher.Lifetime
import com.firebase.jobdispatcher.Trigger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import timber.log.Timber
import java.util.Date
import java.util.concurrent.TimeUnit

class CampanhaSyncService : JobService() {

    /**
     * Lazy, so the database, preferences and server are only created when the job actually runs,
     * once the service has a usable context.
     */
    private val database by lazy {
        CampanhaDatabase(this)
    }

    private val logDatabase by lazy {
        LogDataDatabase(this)
    }

    private val userPreferences by lazy {
        UserPreferences(this)
    }

    private val server by lazy {
        Server(BuildConfig.API_URL, userPreferences, EventsHelperImpl(this), false)
    }

    private val disposable = CompositeDisposable()

    companion object {
        const val TAG = "CampanhaSyncService"

        fun scheduleJob(context: Context, testing: Boolean) {
            // The job runs no sooner than syncSoonInSeconds and no later than that plus
            // windowSizeInSeconds. In production that is 604800 to 626400 seconds (7 days to 7
            // days plus 6 hours); in testing it is 60 to 360 seconds.
            val syncSoonInSeconds = if (testing) TimeUnit.MINUTES.toSeconds(1) else TimeUnit.DAYS.toSeconds(7)
            val windowSizeInSeconds = if (testing) TimeUnit.MINUTES.toSeconds(5) else TimeUnit.HOURS.toSeconds(6)
            // Lazy, so the log database is only opened when logData() is true.
            val logDatabase by lazy { LogDataDatabase(context) }

            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))

            val myJob = dispatcher.newJobBuilder()
                    .setService(CampanhaSyncService::class.java)
                    .setTag("campanha-sync-service-tag")
                    .setTrigger(Trigger.executionWindow(syncSoonInSeconds.toInt(), syncSoonInSeconds.toInt() + windowSizeInSeconds.toInt()))
                    .setLifetime(Lifetime.FOREVER)
                    .setReplaceCurrent(testing)
                    .setConstraints(Constraint.ON_ANY_NETWORK)
                    .build()

            if (logData()) {
                logDatabase.debug(TAG, "Registered service to ${syncSoonInSeconds.toInt()} milliseconds from now.")
            }
            dispatcher.schedule(myJob)
        }
    }

    private fun syncWithApi(list: List<Campanha>, job: JobParameters?) {
        CampanhaApi(this, server.apiService()).sync(list).fromIoToIoThread()
                .doFinally(Action {
                    job?.let { jobFinished(it, false) }
                })
                .subscribe(Consumer<LCE<List<Campanha>>> {
                    // The returned campaigns are stamped with enviadaEm and saved, so the local
                    // copies record when they were sent.
                    it.content?.forEach { campanha ->
                        campanha.enviadaEm = Date()
                        database.save(campanha)
                    }
                    it.error?.let { ex ->
                        Timber.tag(javaClass.name).e(ex)
                    }

                    if (logData()) {
                        logDatabase.info(TAG, "Synced ${it.content?.size} campaigns")
                    }

                    job?.let { j -> jobFinished(j, false) }
                }, Consumer<Throwable> { e ->
                    Timber.tag(javaClass.name).e(e)
                })
                .addToComposite(disposable)
    }

    override fun onStartJob(job: JobParameters?): Boolean {

        if (logData()) {
            logDatabase.info(TAG, "Service started")
        }

        try {
            // The read runs asynchronously and the upload is chained from its result, so the try
            // only catches exceptions thrown while setting up the subscription.
            database.unsync().fromIoToIoThread()
                    .subscribe(Consumer<LCE<List<Campanha>>> { result ->
                        result.content?.let { list ->
                            syncWithApi(list, job)
                        }
                    })
                    .addToComposite(disposable)
        } catch (e: Exception) {
            Timber.tag(this::class.java.name).e(e)
            if (job != null) {
                jobFinished(job, false)
            }
        }

        // Returning true tells the dispatcher that work continues in the background until
        // jobFinished is called.
        return true
    }

    override fun onStopJob(job: JobParameters?): Boolean {
        // Cancels the pending read and upload so that their callbacks do not touch the stopped
        // job; returning false asks the dispatcher not to retry it.
        disposable.dispose()
        if (logData()) {
            logDatabase.info(TAG, "Service stopped")
        }
        return false
    }
}
