/*
 * Delivers the device location to a callback that can run twice: at once with the location cached
 * by an earlier call, then again when the fused provider reports its last known location. That
 * value may be null, and it overwrites the cache. A SecurityException, thrown when location
 * permission is missing, is only logged, and the callback never runs.
 */
package com.sysaro.sistema.util

import android.content.Context
import android.location.Location

import com.google.android.gms.location.LocationServices

import timber.log.Timber

class LocationClient(context: Context) {

    private var lastLocation: android.location.Location? = null
    private val fusedLocationClient by lazy { LocationServices.getFusedLocationProviderClient(context) }

    fun requestLocation(onLocation: (android.location.Location?) -> Unit) {
        try {
            lastLocation?.let {
                onLocation(it)
            }

            fusedLocationClient.lastLocation.addOnSuccessListener {
                lastLocation = it

                onLocation(lastLocation)
            }
        } catch (e: SecurityException) {
            Timber.tag(LocationClient::class.java.name).e(e)
        }
    }
}
