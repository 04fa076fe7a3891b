/*
 * Background job that refreshes the geofenced credenciados around the user's current location.
 * When geofences are enabled and a network is available, it gets a location fix and compares it
 * with the position stored in GlobalPreferences. If the distance is over 10, it stores the new
 * position, requests credenciados within RANGE and registers geofences for at most
 * MAX_GEOFENCING_COUNT of them through GeofenceIntentService. Jobs are one-shot, so each run
 * schedules the next: 2 hours after an update, 6 hours after a skipped one, and 5 minutes for the
 * first schedule. The request subscription is kept in a shared CompositeDisposable so that
 * onStopJob can cancel it.
 */
package com.sysaro.sistema.services

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.api.CredenciadoApi
import com.sysaro.sistema.api.server.Server
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.util.isNetworkAvailable
import com.sysaro.sistema.database.database.LogDataDatabase
import com.sysaro.sistema.preferences.GlobalPreferences
import com.sysaro.sistema.preferences.UserPreferences
import com.sysaro.sistema.util.EventsHelperImpl
import com.sysaro.sistema.util.LatLngHelper
import com.sysaro.sistema.util.LocationClient
import com.sysaro.sistema.util.geofencesEnabled
import com.sysaro.sistema.util.logData
import com.firebase.jobdispatcher.Constraint
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.firebase.jobdispatcher.Lifetime
import com.firebase.jobdispatcher.Trigger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.util.concurrent.TimeUnit
import kotlin.math.min

class UpdateCredenciadosGeofencingService : JobService() {
    /**
     * Dependencies are built lazily from the service context on first use; server needs
     * userPreferences, and api needs server.
     */
    private val locationClient: LocationClient by lazy { LocationClient(this) }
    private val logDatabase by lazy { LogDataDatabase(this) }
    private val global by lazy { GlobalPreferences(this) }
    private val userPreferences: UserPreferences by lazy { UserPreferences(this) }
    private val server by lazy { Server(BuildConfig.API_URL, userPreferences, EventsHelperImpl(this), false) }
    private val api: CredenciadoApi by lazy { CredenciadoApi(baseContext, server.apiService()) }
    private val disposable = CompositeDisposable()

    /**
     * The stored position only changes when an update runs, so several small moves add up over
     * runs until the total passes the threshold.
     */
    private fun diffFromLastKnowLocation(location: Location): Double {
        val latLng = global.userLastLatLng
        return LatLngHelper().distance(latLng.latitude, latLng.longitude, location.latitude, location.longitude)
    }

    /**
     * The lce stream can emit more than once; content and error are handled on each emission, but
     * the job is finished and the next run scheduled only once loading is false. A stream error
     * instead finishes the job with a retry request and schedules nothing.
     */
    private fun updateCredenciados(location: Location, jobParameters: JobParameters?): Disposable? {
        return api.credenciados(location.latitude, location.longitude, RANGE).fromIoToMainThread()
            .subscribe({ lce -> run {
                lce.content?.let {
                    // For example, 250 results register 100 geofences and 40 results register all
                    // 40, each with the default 1500 precision.
                    GeofenceIntentService.initGeofences(this, it.subList(0, min(it.size, MAX_GEOFENCING_COUNT)).map { credenciado ->
                        Place(credenciado.lat, credenciado.lng, credenciado.id, credenciado.name)
                    })

                    if (logData()) logDatabase.info(TAG, "Received ${it.size} credenciados")
                }

                lce.error?.let {
                    Timber.tag(javaClass.name).e(it)
                    if (logData()) logDatabase.info(TAG, "Error in credenciados request ${it.message}")
                }

                // loading is compared with false because it is nullable, so a null loading does
                // not end the job.
                if (lce.loading == false) {
                    jobParameters?.let { jobFinished(it, false) }
                    UpdateCredenciadosGeofencingService.scheduleJob(this, true, false)
                }
            } }, { e ->
                Timber.tag(javaClass.name).e(e)
                jobParameters?.let { jobFinished(it, true) }
            })
    }

    @SuppressLint("MissingPermission")
    override fun onStartJob(jobParameters: JobParameters?): Boolean {
        // No reschedule is requested and scheduleJob is not called, so the chain stops until
        // scheduleJob is called from elsewhere.
        if (!geofencesEnabled()) {
            jobParameters?.let { jobFinished(it, false) }
            return false
        }

        if (logData()) logDatabase.info(TAG, "Service started")

        // Check if user is connected to the internet.
        // Not possible to update credenciados list if not
        if (!isNetworkAvailable())  {
            if (logData()) logDatabase.info(TAG, "Did not updated credenciados because user is not connected to the internet.")
            // rescheduling true with ignored false selects the 2-hour window; returning false
            // reports that no work is pending.
            scheduleJob(this, true, false)
            return false
        }

        // The fix arrives in a callback, so each branch below calls jobFinished itself and the
        // method returns true.
        locationClient.requestLocation { location ->
            run {
                // With no fix the job ends and asks to be run again.
                if (location == null) jobParameters?.let { jobFinished(it, true) }
                location?.let {
                    diffFromLastKnowLocation(it).let { d ->
                        if (d > 10) {
                            if (logData()) logDatabase.info(TAG, "Will update credenciados because last known location is $d km from current location.")
                            // The new position is saved before the request, so it becomes the
                            // baseline even if the request fails.
                            global.setUserLastLatLng(it.latitude, it.longitude)
                            updateCredenciados(it, jobParameters)
                                ?.addToComposite(disposable)
                        } else {
                            if (logData()) logDatabase.info(TAG, "Did not updated credenciados because last known location is $d km from current location.")
                            // ignored true selects the 6-hour window.
                            scheduleJob(this, true, true)
                            jobParameters?.let { jobFinished(it, false) }
                        }
                    }
                }
            }
        }

        return true
    }

    override fun onStopJob(jobParameters: JobParameters?): Boolean {
        if (logData()) logDatabase.info(TAG, "Service stopped")
        // Disposing drops the pending request, so its callback never finishes the job or schedules
        // the next run; returning true has the stopped job run again.
        disposable.dispose()
        return true
    }

    companion object {
        private const val TAG = "UpdateCredenciadosGeofencingService"
        /**
         * Values are seconds, as expected by Trigger.executionWindow.
         */
        private val INIT_TIME = TimeUnit.MINUTES.toSeconds(5).toInt()
        private val PERIODICITY_FOR_IGNORED = TimeUnit.HOURS.toSeconds(6).toInt()
        private val PERIODICITY_FOR_EXECUTED = TimeUnit.HOURS.toSeconds(2).toInt()
        private val TOLERANCE_INTERVAL = TimeUnit.HOURS.toSeconds(1).toInt()

        /**
         * With default arguments the window is 300 to 3900 seconds; after a skipped run it is
         * 21600 to 25200, and after an update 7200 to 10800. Because the job is not recurring,
         * each run must schedule the next, and with replaceCurrent false an already pending job
         * with the same tag is kept.
         */
        fun scheduleJob(context: Context, rescheduling: Boolean = false, ignored: Boolean = false) {
            if (!geofencesEnabled()) return
            // Being lazy, the database is only opened when logData() is true.
            val logDatabase by lazy { LogDataDatabase(context) }
            val time = if (rescheduling) (if (ignored) PERIODICITY_FOR_IGNORED else PERIODICITY_FOR_EXECUTED) else INIT_TIME
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
            val job = dispatcher.newJobBuilder()
                .setService(UpdateCredenciadosGeofencingService::class.java)
                .setTag("credenciados-geofencing-tag")
                .setTrigger(Trigger.executionWindow(time, time + TOLERANCE_INTERVAL))
                .setLifetime(Lifetime.FOREVER)
                .setRecurring(false)
                .setReplaceCurrent(false)
                .setConstraints(Constraint.ON_ANY_NETWORK).build()
            if (logData()) logDatabase.debug(TAG, "Registered service to $time milliseconds from now. Rescheduling $rescheduling")
            dispatcher.schedule(job)
        }
    }
}

const val RANGE = 1.0
/**
 * Caps the number of geofences registered from one response.
 */
const val MAX_GEOFENCING_COUNT = 100
