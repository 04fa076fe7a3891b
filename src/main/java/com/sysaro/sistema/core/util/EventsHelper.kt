package com.sysaro.sistema.core.util

interface EventsHelper {

    fun credenciado(null1: String?, null2: String?, null3: String?, null4: String?, null5: String?)

    fun hasNFC()

    fun updateRegId(regId: String?, erro: String?)

    fun lastRequest(campaign: String?)

    fun forgotPassword(method: String?)

    /**
     * errorMessage defaults to null when it is not given.
     */
    fun errorInSignup(method: String?, errorMessage: String? = null)

    fun signup(method: String?, regId: String?)

}
