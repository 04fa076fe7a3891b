/*
 * Handles the push that turns off one-time passwords. It disables them for the default CPF, then
 * runs MensagemCallback with that CPF, this handler's type and empty extras.
 */
package com.sysaro.sistema.api.handlers

import android.content.Context
import android.os.Bundle

import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.core.UserData
import com.sysaro.sistema.core.util.Logger

class DisableOneTimePasswordPushHandler(
        val context: Context,
        val urlUtil: UrlUtil,
        val userData: UserData,
        val logger: Logger): Handler {

    companion object {
        const val TYPE = "disableonetimepassword"
    }

    override fun execute() {
        // The CPF is read once, so both calls get the same value.
        val defaultCPF = userData.defaultCPF
        userData.disableOneTimePassword(defaultCPF)
        MensagemCallback(context, urlUtil, userData, logger).execute(defaultCPF, TYPE, Bundle())
    }
}
