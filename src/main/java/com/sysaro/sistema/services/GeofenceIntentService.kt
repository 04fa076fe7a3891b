/*
 * Registers one circular geofence per place and, when a transition is delivered to this service,
 * sends one analytics event per geofence involved. initGeofences removes the set held under the
 * service's PendingIntent before adding the new one, so the list passed last is the one watched.
 * onHandleIntent reads the place's name and id back from the request id that formatRequestId
 * built.
 */
package com.sysaro.sistema.services

import android.annotation.SuppressLint
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.sysaro.sistema.preferences.UserPreferences
import com.sysaro.sistema.util.EventsHelperImpl
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import timber.log.Timber

/**
 * Keeps one geofence per nearby credenciado and reports each entry or exit as an analytics event.
 */
class GeofenceIntentService : IntentService(TAG) {

    override fun onHandleIntent(intent: Intent?) {
        val event = GeofencingEvent.fromIntent(intent)
        // A null event or one with an error is only logged; in the null case the printed code is
        // null.
        if (event == null || event.hasError()) {
            Timber.tag(TAG).e("Geofencing error ${event?.errorCode}")
            return
        }
        // Only enter and exit produce an action word; any other transition returns without an
        // event.
        val action = when (event.geofenceTransition) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> "enter"
            Geofence.GEOFENCE_TRANSITION_EXIT -> "exit"
            else -> return
        }
        val userPreferences = UserPreferences(this)
        val eventsHelper = EventsHelperImpl(this)
        // Overlapping places entered together give one call each, all with the same CPF,
        // registration id and action.
        event.triggeringGeofences.forEach {
            eventsHelper.credenciado(userPreferences.getDefaultCPF(), userPreferences.getRegId(),
                    Place.getName(it.requestId), Place.getId(it.requestId), action)
        }
    }

    companion object {
        private const val TAG = "GeofenceIntentService"

        /**
         * Replaces the registered geofences with one per place, centred on it with its precision
         * as radius.
         */
        @SuppressLint("MissingPermission")
        fun initGeofences(context: Context, places: List<Place>) {
            // Returns before the removal, so an empty list leaves the earlier geofences
            // registered.
            if (places.isEmpty()) return
            val request = GeofencingRequest.Builder()
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                    .addGeofences(places.map {
                        Geofence.Builder()
                                .setRequestId(it.formatRequestId())
                                .setCircularRegion(it.lat, it.long, it.precision)
                                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
                                .build()
                    })
                    .build()
            // The same request code 0 and the same explicit intent give the same PendingIntent on
            // each call, which is how removeGeofences finds the set added before.
            val pendingIntent = PendingIntent.getService(context, 0,
                    Intent(context, GeofenceIntentService::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
            try {
                val client = LocationServices.getGeofencingClient(context)
                client.removeGeofences(pendingIntent)
                client.addGeofences(request, pendingIntent)
                        .addOnFailureListener { Timber.tag(TAG).e(it) }
            } catch (e: SecurityException) {
                Timber.tag(TAG).e(e)
            }
        }
    }
}
