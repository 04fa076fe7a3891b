/*
 * Sends sign-up, password, registration-id and credenciado events to Firebase Analytics, and keeps
 * cpf, regId and the last request URL as user properties. Long regId values and event names are
 * cut to the 40-character constants before logging. The FirebaseAnalytics instance is created from
 * the given Context on first use.
 */
package com.sysaro.sistema.util

import android.content.Context
import android.os.Bundle

import com.sysaro.sistema.core.util.EventsHelper
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.math.min

const val FIREBASE_MAX_PARAM_VALUE_LENGTH = 40

const val FIREBASE_MAX_EVENT_NAME_LENGTH = 40

class EventsHelperImpl(val context: Context) : EventsHelper {

    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(context)
    }

    /**
     * Stores the first and the last 40 characters of regId under two keys, so both ends of a long
     * id are kept. For ids of 40 characters or fewer, both values equal the whole id.
     */
    private fun logRegId(bundle: Bundle, regId: String) {
        bundle.putString("regId-init", regId.asIterable()
            .take(FIREBASE_MAX_PARAM_VALUE_LENGTH).joinToString(separator = ""))

        bundle.putString("regId-end", regId.asIterable()
            .toList().takeLast(FIREBASE_MAX_PARAM_VALUE_LENGTH).joinToString(separator = ""))
    }

    /**
     * Spaces become underscores and the result is cut to 40 characters; replace keeps the length,
     * so eventName.length matches the replaced string. Example: CR_Posto Central becomes
     * CR_Posto_Central.
     */
    private fun normalizeEventName(eventName: String) : String {
        return eventName.replace(' ', '_')
            .substring(0, min(eventName.length, FIREBASE_MAX_EVENT_NAME_LENGTH))
    }

    fun registerUser(cpf: String, regId: String) {
        // Only the last 40 characters of regId are kept here, unlike logRegId, which records both
        // ends.
        firebaseAnalytics.setUserProperty("regId", regId.takeLast(FIREBASE_MAX_PARAM_VALUE_LENGTH))
        firebaseAnalytics.setUserProperty("cpf", cpf)
    }

    override fun signup(cpf: String, regId: String) {
        firebaseAnalytics.setUserProperty("cpf", cpf)

        val bundle = Bundle()
        logRegId(bundle, regId)
        bundle.putString("cpf", cpf)

        firebaseAnalytics.logEvent("sign_up", bundle)
    }

    override fun forgotPassword(cpf: String) {
        val bundle = Bundle()
        bundle.putString("cpf", cpf)

        firebaseAnalytics.logEvent("ForgotPassword", bundle)
    }

    override fun errorInSignup(cpf: String, error: String?) {
        val bundle = Bundle()
        bundle.putString("cpf", cpf)
        // The message parameter is left out when error is null.
        error?.let {
            bundle.putString("message", it)
        }
        firebaseAnalytics.logEvent("SignupError", bundle)
    }

    override fun updateRegId(regId: String, cpf: String) {
        firebaseAnalytics.setUserProperty("cpf", cpf)

        val bundle = Bundle()
        logRegId(bundle, regId)
        bundle.putString("cpf", cpf)

        firebaseAnalytics.logEvent("updateRegId", bundle)
    }

    override fun credenciado(cpf: String, regId: String, name: String, id: String, action: String) {
        registerUser(cpf, regId)

        val params = Bundle()
        params.putString("id", id)
        params.putString("cpf", cpf)
        params.putString("action", action)

        val eventName = normalizeEventName("CR_$name")
        firebaseAnalytics.logEvent(eventName, params)
    }

    override fun hasNFC() {
        firebaseAnalytics.logEvent("hasNFC", Bundle())
    }

    override fun lastRequest(url: String) {
        // The URL is stored as given, without truncation.
        firebaseAnalytics.setUserProperty("lastRequest", url)
    }
}
