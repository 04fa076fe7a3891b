/*
 * Reports whether the active network is connected, returning false when the connectivity service
 * or active network is missing.
 */
package com.sysaro.sistema.core.util

import android.content.Context
import android.net.ConnectivityManager

fun Context.isNetworkAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return connectivityManager?.activeNetworkInfo?.isConnected ?: false
}
