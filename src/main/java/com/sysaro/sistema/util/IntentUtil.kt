package com.sysaro.sistema.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a route to a point in the maps apps through their public web links, which the app takes
 * when it is installed and the browser otherwise.
 */
class IntentUtil(private val context: Context) {

    fun openGmaps(lat: Double, lng: Double) {
        view("https://www.google.com/maps/dir/?api=1&destination=$lat,$lng")
    }

    fun openWaze(lat: Double, lng: Double) {
        view("https://waze.com/ul?ll=$lat,$lng&navigate=yes")
    }

    private fun view(url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
