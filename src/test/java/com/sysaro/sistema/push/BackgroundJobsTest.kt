/*
 * Drives the app's JobScheduler jobs under Robolectric. Each test registers the driver and lets
 * app code schedule a job, then finds it with pending and starts its JobService through run,
 * roughly as the scheduler would. The tests read the results from several places: the static
 * fields of PlayServicesLocation, the stub backend's driver record, the local databases, and the
 * next pending JobInfo that the job leaves behind. Because run cancels a job before starting it,
 * any pending job of the same service seen afterwards was scheduled anew during that run.
 */
package com.sysaro.sistema.push

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.Intent
import android.location.Location
import android.net.ConnectivityManager
import androidx.preference.PreferenceManager
import com.sysaro.sistema.api.model.ContractBackendModel
import com.sysaro.sistema.converters.ContractUpdater
import com.sysaro.sistema.database.database.CampanhaDatabase
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.LocalizationDatabase
import com.sysaro.sistema.database.database.PaymentDatabase
import com.sysaro.sistema.database.database.TransactionDatabase
import com.sysaro.sistema.database.model.Campanha
import com.sysaro.sistema.preferences.GlobalPreferences
import com.sysaro.sistema.receivers.BootCompletedReceiver
import com.sysaro.sistema.services.CampanhaSyncService
import com.sysaro.sistema.services.LocationService
import com.sysaro.sistema.services.UpdateCredenciadosGeofencingService
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Date
import java.util.concurrent.TimeUnit

/** The jobs scheduled through JobScheduler, run once as it starts them when their window comes. */
class BackgroundJobsTest : AppTest() {

    /**
     * A getter, not a stored value, so each use asks the test's Application for the scheduler.
     */
    private val scheduler get() = context.getSystemService(JobScheduler::class.java)

    /**
     * singleOrNull gives null both when no job of that service class is pending and when more than
     * one is, so a later !! also fails if the job got scheduled twice.
     */
    private fun pending(service: Class<*>): JobInfo? = scheduler.allPendingJobs.singleOrNull { it.service.className == service.name }

    /** Starts the job's service as JobScheduler does; a started one-off job no longer waits. */
    private fun run(job: JobInfo): Pair<JobService, Boolean> {
        // Cancelling first mirrors a started one-off job leaving the pending list, so pending()
        // afterwards sees only jobs scheduled during or after this run.
        scheduler.cancel(job.id)
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(job.service.className) as Class<JobService>).create().get()
        // Only the job id and extras come from the JobInfo; every other argument is null, zero or
        // false.
        val params = JobParameters(null, null, job.id, job.extras, null, null, 0, false, false, false, null, null, null)
        // onStartJob answers true when the service keeps working and will call jobFinished later,
        // and false when it is done at once.
        return service to service.onStartJob(params)
    }

    @Test
    fun bootSchedulesTheGeofencingJobThatRegistersTheNearbyCredenciados() {
        register()
        // The boot broadcast is delivered straight to the receiver; it is expected to schedule the
        // geofencing job.
        BootCompletedReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        val job = pending(UpdateCredenciadosGeofencingService::class.java)!!
        // The first run waits 5 minutes, and the job is persisted so the scheduler keeps it across
        // reboots.
        assertEquals(TimeUnit.MINUTES.toMillis(5), job.minLatencyMillis)
        assertTrue(job.isPersisted)

        val (service, goesOn) = run(job)
        assertTrue(goesOn)
        // Set by PlayServicesLocation when the service calls addGeofences; the wait also idles the
        // main looper so task listeners run.
        waitUntil("the geofences") { PlayServicesLocation.geofences != null }
        // Each request id joins a credenciado id from the seed and its name with "|", in the order
        // listed.
        assertEquals(listOf("cr-1|Posto Alfa", "cr-2|Posto Beta", "cr-3|Posto Gama"),
            PlayServicesLocation.geofences.geofences.map { it.requestId })
        assertTrue(shadowOf(service).isJobFinished)
        // After the run the job has scheduled itself again, now 2 hours out; run already cancelled
        // the 5-minute entry, so this is a new one.
        assertEquals(TimeUnit.HOURS.toMillis(2), pending(UpdateCredenciadosGeofencingService::class.java)!!.minLatencyMillis)
    }

    @Test
    fun campaignSyncSendsTheAnswers() {
        register()
        val campaigns = CampanhaDatabase(context)
        // The campaign is answered locally (resposta set) but enviadaEm stays null until the sync
        // sends it.
        campaigns.save(Campanha().apply {
            entityId = "cp-2"; titulo = "Rota preferida"; texto = "Qual rota?"; responderAte = Date(); resposta = "br116"
        })
        CampanhaSyncService.scheduleJob(context, true)

        val (service, _) = run(pending(CampanhaSyncService::class.java)!!)
        // enviadaEm being set is the sign the answer went out; the backend record is checked next.
        waitUntil("the answer sent") { campaigns.queryForEntityId("cp-2")!!.enviadaEm != null }
        val answered = backend.driver(CPF).getAsJsonArray("campanhas").map { it.asJsonObject }.first { it["entityId"].asString == "cp-2" }
        assertEquals("br116", answered["resposta"].asString)
        assertTrue(shadowOf(service).isJobFinished)
    }

    @Test
    fun locationJobTracksOnlyWhileAContractIsActive() {
        register()
        LocationService.scheduleJob(context)
        // With no active contract the job does nothing and returns false, and it leaves no next
        // run pending.
        assertFalse(run(pending(LocationService::class.java)!!).second)
        assertNull(pending(LocationService::class.java))

        // Contract c-1005 is decoded with the same Moshi adapter the API uses, then merged into
        // the local contract, payment and transaction tables.
        val model = Moshi.Builder().build().adapter(ContractBackendModel::class.java).fromJson(contractJson("c-1005"))!!
        ContractUpdater(ContractDatabase(context), PaymentDatabase(context), TransactionDatabase(context)).saveOrMergeContrato(model, false)
        // commit() writes synchronously, so the job started next already sees the preference
        // turned on.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("localization", true).commit()
        LocationService.scheduleJob(context)

        val (service, goesOn) = run(pending(LocationService::class.java)!!)
        assertTrue(goesOn)
        // Finishing and rescheduling may happen in either order, so the test waits for both.
        waitUntil("the position sent and the next run scheduled") { shadowOf(service).isJobFinished && pending(LocationService::class.java) != null }
        val sent = backend.driver(CPF).getAsJsonArray("posicoes").single().asJsonObject
        assertEquals(-25.43, sent["Latitude"].asDouble, 0.0001)
        // A successful send leaves no unsynced row behind.
        assertTrue(LocalizationDatabase(context).unsync().isEmpty())
        assertEquals(TimeUnit.MINUTES.toMillis(15), pending(LocationService::class.java)!!.minLatencyMillis)

        // A server that refuses the positions leaves them to the next run.
        backendAnswering(503, "") {
            // This runs the 15-minute job scheduled above; its position is taken, but the 503
            // answer keeps it unsynced.
            val (refused, _) = run(pending(LocationService::class.java)!!)
            waitUntil("the refused sync") { shadowOf(refused).isJobFinished }
        }
        assertEquals(1, LocalizationDatabase(context).unsync().size)
    }

    @Test
    fun geofencingJobEndsOnEveryPathAndAsksAgainWhenCutShort() {
        register()
        val geofencing = UpdateCredenciadosGeofencingService::class.java
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val online = connectivity.activeNetworkInfo
        val network = shadowOf(connectivity)
        // With no active network, onStartJob returns false, yet the job still queues its next run
        // 2 hours out.
        network.setActiveNetworkInfo(null)
        UpdateCredenciadosGeofencingService.scheduleJob(context)
        assertFalse(run(pending(geofencing)!!).second)
        assertEquals(TimeUnit.HOURS.toMillis(2), pending(geofencing)!!.minLatencyMillis)
        // The captured network info is restored so later runs reach the backend.
        network.setActiveNetworkInfo(online)

        // With no fix, the job finishes and asks the scheduler to retry it.
        PlayServicesLocation.fix = null
        val (noFix, _) = run(pending(geofencing)!!)
        waitUntil("the job without a fix ended") { shadowOf(noFix).isJobFinished }
        assertTrue(shadowOf(noFix).isRescheduleNeeded)

        PlayServicesLocation.fix = Location("fused").apply { latitude = -25.43; longitude = -49.27 }
        // The saved last position equals the fix, so the job sees no move; it ends without a retry
        // and schedules the next run 6 hours out.
        GlobalPreferences(context).setUserLastLatLng(-25.43, -49.27)
        UpdateCredenciadosGeofencingService.scheduleJob(context)
        val (stayed, _) = run(pending(geofencing)!!)
        waitUntil("the job without a move ended") { shadowOf(stayed).isJobFinished }
        assertFalse(shadowOf(stayed).isRescheduleNeeded)
        val next = pending(geofencing)!!
        assertEquals(TimeUnit.HOURS.toMillis(6), next.minLatencyMillis)

        val (stopped, _) = run(next)
        // When the scheduler stops the running job, onStopJob returns true, which asks for the job
        // to be run again.
        assertTrue(stopped.onStopJob(JobParameters(null, null, next.id, next.extras, null, null, 0, false, false, false, null, null, null)))
    }
}
