/*
 * Handles notice that an e-seguro became active. A non-empty RespostaAceite message sets the next
 * screen to the e-seguro view, shows a notification and stores the message. The coverage start and
 * end dates and the CIOT come from the bundle, with values extracted from the message as a
 * fallback, and are saved as an ESeguroData record. A contracts-update broadcast always follows.
 */
package com.sysaro.sistema.api.handlers

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.sysaro.sistema.core.NextActivity
import com.sysaro.sistema.core.NextActivityHelper
import com.sysaro.sistema.core.UserData
import com.sysaro.sistema.core.util.extractCiotFromESeguroMessage
import com.sysaro.sistema.core.util.extractEndDateFromESeguroMessage
import com.sysaro.sistema.core.util.extractInitDateFromESeguroMessage
import com.sysaro.sistema.core.util.Notification
import com.sysaro.sistema.database.database.ESeguroDataDatabase
import com.sysaro.sistema.database.model.ESeguroData

import timber.log.Timber

import java.text.SimpleDateFormat
import java.util.Locale

class NewESeguroActiveHandler(val context: Context,
                              val userData: UserData,
                              val extras: Bundle,
                              val notification: Notification,
                              val nextActivityHelper: NextActivityHelper) : Handler {
    companion object {
        const val TYPE = "novoseguroativo"
    }

    private val dateFormat = "yyyy-MM-dd'T'HH:mm:ss"
    /**
     * The pattern has no zone field, so parsed times use the default time zone.
     */
    private val dateFormatter = SimpleDateFormat(dateFormat, Locale.getDefault())

    override fun execute() {
        // An absent key gives the empty default, so no notification appears, but the extraction
        // fallbacks still receive that text.
        val message = extras.getString("RespostaAceite", "")
        if (message.isNotEmpty()) {
            nextActivityHelper.setNextActivity(NextActivity(userData.getDefaultCPF(), NextActivity.ESEGURO))
            notification.showESeguroAvailable(context, message)
            userData.setCurrentESeguroMessage(message)
        }

        val initDateStr = extras.getString("DataInicioVigencia")
        // Only a missing key falls back to extraction; a present string is parsed with the pattern
        // above.
        var initDate = if (initDateStr != null) dateFormatter.parse(initDateStr) else null
        val endDateStr = extras.getString("DataFimVigencia")
        var endDate = if (endDateStr != null) dateFormatter.parse(endDateStr) else null

        var ciot = extras.getString("Ciot")

        // Missing fields fall back to the values embedded in the message text
        if (initDate == null)
            initDate = extractInitDateFromESeguroMessage(message)
        if (endDate == null)
            endDate = extractEndDateFromESeguroMessage(message)
        if (ciot == null)
            ciot = extractCiotFromESeguroMessage(message)

        try {
            // If any of the three values is still null, the !! throws, the catch logs it and no
            // record is saved.
            val eseguroData = ESeguroData(message, initDate!!, endDate!!, ciot!!)
            ESeguroDataDatabase(context).createOrUpdate(eseguroData)
        } catch (e: Exception) {
            Timber.tag(NewESeguroActiveHandler::class.java.canonicalName).e(e)
        }

        context.sendBroadcast(Intent(PushHandler.CONTRACTS_UPDATE_BROADCAST))
    }
}
