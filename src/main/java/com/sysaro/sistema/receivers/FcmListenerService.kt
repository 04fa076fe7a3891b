/*
 * Handles Firebase Cloud Messaging callbacks for the app. Each incoming message that has a sender
 * is copied into a Bundle, and its "type" entry, passed to PushHandler.create, picks the handler,
 * which is then executed with helpers built lazily and shared across calls. A refreshed token is
 * saved as the registration id and, when a default CPF exists, sent on through
 * UpdateRegIdPushHandler. Log entries go to the log database only when logData() is true;
 * otherwise an EmptyLogger is passed in.
 */
package com.sysaro.sistema.receivers

import android.content.Context
import android.os.Bundle

import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.BuildApiService
import com.sysaro.sistema.MyApplication
import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.api.handlers.PushHandler
import com.sysaro.sistema.api.handlers.UpdateRegIdPushHandler
import com.sysaro.sistema.converters.ContractUpdater
import com.sysaro.sistema.core.util.EmptyLogger
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.LogDataDatabase
import com.sysaro.sistema.database.database.PaymentDatabase
import com.sysaro.sistema.database.database.TransactionDatabase
import com.sysaro.sistema.preferences.GlobalPreferences
import com.sysaro.sistema.preferences.UserPreferences
import com.sysaro.sistema.util.EventsHelperImpl
import com.sysaro.sistema.util.NotificationUtil
import com.sysaro.sistema.util.logData
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import timber.log.Timber

class FcmListenerService : FirebaseMessagingService() {

    private val logDatabase: LogDataDatabase by lazy { LogDataDatabase(this) }

    private val global by lazy { GlobalPreferences(this) }

    private val userPreferences by lazy { UserPreferences(this) }

    private val updater by lazy { ContractUpdater(ContractDatabase(this), PaymentDatabase(this), TransactionDatabase(this)) }

    private val notificationUtil by lazy { NotificationUtil() }

    private val urlUtil by lazy { UrlUtil(BuildConfig.API_URL) }

    private val eventsHelper: EventsHelperImpl by lazy { EventsHelperImpl(this) }

    /**
     * Uses the API service of the running MyApplication when available, and otherwise builds one
     * from the configured API URL and the user preferences.
     */
    private val apiServiceBuilder by lazy {
        if (application is MyApplication) {
            BuildApiService((application as MyApplication).server.apiService())
        } else {
            BuildApiService(BuildConfig.API_URL, userPreferences, EventsHelperImpl(this), false)
        }
    }


    private fun processMessage(context: Context, pushType: String, bundle: Bundle) {
        Timber.tag(CLASS_NAME).d("process message %s", pushType)

        PushHandler.create(urlUtil, context, pushType, bundle, userPreferences, notificationUtil, global,
                updater, apiServiceBuilder, EventsHelperImpl(context),
                if (logData()) logDatabase else EmptyLogger()).execute()

        // A second log entry is written after execute() is called, through a new LogDataDatabase
        // for the given context.
        if (logData()) {
            LogDataDatabase(context).info(CLASS_NAME, "Received push $pushType")
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val from = message.from
        val data = message.data

        // Messages with no sender are dropped without being processed.
        if (from != null) {
            val bundle = android.os.Bundle()

            data.forEach { (key, value) -> bundle.putString(key, value) }

            // A missing "type" becomes the placeholder "invalid type", which is still handed to
            // PushHandler.create.
            val pushType = bundle.getString("type") ?: "invalid type"
            processMessage(this, pushType, bundle)
        }
    }

    override fun onNewToken(token: String) {
        // The token is saved before the check, so it is kept even when no default CPF exists yet.
        userPreferences.setRegId(token)
        if (!userPreferences.defaultCPF.isBlank()) {
            UpdateRegIdPushHandler(this, userPreferences, urlUtil, notificationUtil, apiServiceBuilder,
                    eventsHelper, if (logData()) logDatabase else EmptyLogger()).execute()
        }
    }
}

/**
 * Top-level constant used as the Timber tag and as the source name in log database entries.
 */
const val CLASS_NAME = "FcmListenerService"
