package com.sysaro.sistema.api.handlers

import android.content.Context
import android.os.Bundle

import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.api.tasks.WebTask
import com.sysaro.sistema.core.UserData
import com.sysaro.sistema.util.LocationClient

import timber.log.Timber

import java.util.Date

/**
 * Handles a "gps" push: takes the current position and posts it to mobile/gps/index.
 */
class GpsPushHandler(private val urlUtil: UrlUtil,
                     ctx: Context,
                     type: String,
                     extras: Bundle,
                     userData: UserData) : PushHandler(urlUtil, ctx, type, extras, userData) {

    override fun onExecute() {
        LocationClient(_ctx).requestLocation { location ->
            if (location == null) {
                Timber.tag(GpsPushHandler::class.java.name).e("No position to send")
            } else {
                val task = WebTask(_ctx, urlUtil.Mobile_GPS_Index(), userData.getRegId())
                task.addParam("Latitude", location.latitude.toString())
                task.addParam("Longitude", location.longitude.toString())
                task.addParam("Date", Date().time.toString())
                task.execute()
            }
        }
    }
}
