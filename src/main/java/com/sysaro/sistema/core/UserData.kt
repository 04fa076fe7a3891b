package com.sysaro.sistema.core

import android.content.Context
import com.sysaro.sistema.core.objects.Token

/**
 * Token and one-time password state are kept per cpf. getToken, getOneTimePassword and
 * getTokenConfirmacao may return null.
 */
interface UserData {

    fun getToken(cpf: String): Token?

    fun setToken(token: Token)

    fun disableOneTimePassword(cpf: String)

    fun enableOneTimePassword(cpf: String)

    fun isOneTimePasswordEnabled(cpf: String): Boolean

    fun aguardandoRegistro(): Boolean

    fun commitRegister(cpf: String, regId: String): Result<String>

    fun logout(context: Context)

    fun getOneTimePassword(cpf: String): String?
    fun getTokenConfirmacao(cpf: String): String?
    var pendingMessage: String?

    var autoRegistroLink: String?
    var regId: String?

    val regCPF: String?

    val defaultCPF: String?

    fun setCurrentESeguroMessage(text: String?)

    fun removeCurrentESeguroMessage()
}
