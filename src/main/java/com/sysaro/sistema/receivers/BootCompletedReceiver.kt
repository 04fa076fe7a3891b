/*
 * Calls UpdateCredenciadosGeofencingService.scheduleJob once the device finishes booting, and
 * ignores every other broadcast action this receiver gets.
 */
package com.sysaro.sistema.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.sysaro.sistema.services.UpdateCredenciadosGeofencingService

class BootCompletedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            UpdateCredenciadosGeofencingService.scheduleJob(context)
        }
    }
}
