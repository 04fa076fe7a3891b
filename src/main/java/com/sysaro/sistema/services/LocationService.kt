/*
 * Runs as a scheduled job that stores the current position locally and then uploads every position
 * not yet synced, while location is enabled and a contract is active. Control goes from onStartJob
 * to the LocationClient callback to syncLocalization. That method's final emission marks the
 * returned positions synced, finishes the job and schedules the next run 15 to 20 minutes out. The
 * lazy fields give one database and API client per service instance, and the composite lets
 * onStopJob cancel the upload.
 */
package com.sysaro.sistema.services

import android.content.Context
import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.api.LocalizationApi
import com.sysaro.sistema.api.server.Server
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToIoThread
import com.sysaro.sistema.database.database.LocalizationDatabase
import com.sysaro.sistema.database.database.LogDataDatabase
import com.sysaro.sistema.database.model.Localization
import com.sysaro.sistema.preferences.UserPreferences
import com.sysaro.sistema.util.ContratoUtil
import com.sysaro.sistema.util.EventsHelperImpl
import com.sysaro.sistema.util.LocationClient
import com.sysaro.sistema.util.locationServiceEnabled
import com.sysaro.sistema.util.logData
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.firebase.jobdispatcher.Lifetime
import com.firebase.jobdispatcher.Trigger
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * While a contract is tracked, stores the current position and sends the positions not yet
 * synced to mobile/gps/index, then runs again.
 */
class LocationService : JobService() {
    private val logDatabase by lazy { LogDataDatabase(this) }
    private val database by lazy { LocalizationDatabase(this) }
    private val userPreferences: UserPreferences by lazy { UserPreferences(this) }
    private val server by lazy { Server(BuildConfig.API_URL, userPreferences, EventsHelperImpl(this), false) }
    private val api: LocalizationApi by lazy { LocalizationApi(this, server.apiService()) }
    /**
     * Once it is disposed in onStopJob, any subscription added to it later is disposed at once.
     */
    private val disposable = CompositeDisposable()

    private fun syncLocalization(jobParameters: JobParameters?) {
        // The unsynced list is read when this call starts; a position stored after that waits for
        // the next run.
        api.syncLocalization(database.unsync()).fromIoToIoThread()
            .subscribe({ lce ->
                lce.content?.forEach {
                    it.setSynced(true)
                    database.createOrUpdate(it)
                }
                lce.error?.let { Timber.tag(TAG).e(it) }
                // Finishing and rescheduling wait for an emission with loading false, whether it
                // holds content or an error.
                if (lce.loading == false) {
                    if (logData()) logDatabase.info(TAG, "Synced ${lce.content?.size} positions")
                    jobParameters?.let { jobFinished(it, false) }
                    // The trigger is a single window, not a repeat, so this call is what keeps the
                    // job recurring.
                    scheduleJob(this)
                }
            }, { e ->
                Timber.tag(TAG).e(e)
            })
            .addToComposite(disposable)
    }

    override fun onStartJob(jobParameters: JobParameters?): Boolean {
        if (!locationServiceEnabled() || !ContratoUtil(this).hasContractActive(logDatabase)) {
            if (logData()) logDatabase.info(TAG, "No contract to track")
            return false
        }

        // A null location still runs the upload, so older unsynced positions go out without a new
        // fix.
        LocationClient(this).requestLocation { location ->
            location?.let {
                database.create(Localization(Date().time, it.latitude, it.longitude))
            }
            syncLocalization(jobParameters)
        }
        return true
    }

    override fun onStopJob(jobParameters: JobParameters?): Boolean {
        disposable.dispose()
        return false
    }

    companion object {
        private const val TAG = "LocationService"
        /**
         * 900 seconds; with the 300-second tolerance the window opens at 900 and closes at 1200
         * seconds.
         */
        private val PERIODICITY = TimeUnit.MINUTES.toSeconds(15).toInt()
        private val TOLERANCE_INTERVAL = TimeUnit.MINUTES.toSeconds(5).toInt()

        fun scheduleJob(context: Context) {
            if (!locationServiceEnabled()) return
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
            val job = dispatcher.newJobBuilder()
                .setService(LocationService::class.java)
                .setTag("location-service-tag")
                .setTrigger(Trigger.executionWindow(PERIODICITY, PERIODICITY + TOLERANCE_INTERVAL))
                .setLifetime(Lifetime.FOREVER)
                .setReplaceCurrent(false)
                .build()
            dispatcher.schedule(job)
        }
    }
}
