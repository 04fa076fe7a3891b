/*
 * Declares callbacks for app events: accreditation, NFC check, registration id update, last
 * request URL, password recovery and signup success or error.
 */
package com.sysaro.sistema.core.util

interface EventsHelper {

    fun credenciado(cpf: String, regId: String, name: String, id: String, action: String)

    fun hasNFC()

    fun updateRegId(regId: String, cpf: String)

    fun lastRequest(url: String)

    fun forgotPassword(cpf: String)

    fun errorInSignup(cpf: String, errorMessage: String? = null)

    fun signup(cpf: String, regId: String)

}
