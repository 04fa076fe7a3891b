/*
 * Re-registers the device's current registration id for the default CPF with the server. execute
 * reads the reg id, CPF and confirmation token from UserData and reports the new reg id to
 * eventsHelper. It then calls UserApi.updateRegId with a freshly generated one-time password. A
 * "Push" MensagemCallback is sent right after subscribing, without waiting for the reply. When a
 * reply arrives with content, a "Response" callback follows, and a nonzero result code also runs
 * NewCellphoneRegistered.
 */
package com.sysaro.sistema.api.handlers

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.sysaro.sistema.BuildApiService
import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.api.UserApi
import com.sysaro.sistema.core.TokenGenerator
import com.sysaro.sistema.core.UserData
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.util.EventsHelper
import com.sysaro.sistema.core.util.Logger
import com.sysaro.sistema.core.util.Notification
import timber.log.Timber

class UpdateRegIdPushHandler(
    val ctx: Context,
    val userData: UserData,
    val urlUtil: UrlUtil,
    val notification: Notification,
    apiServiceBuilder: BuildApiService,
    private val eventsHelper: EventsHelper,
    private val logger: Logger
): Handler {
    /**
     * Built lazily, so the API service is created on the first execute rather than at
     * construction.
     */
    private val userApi by lazy { UserApi(urlUtil, apiServiceBuilder.build()) }

    companion object {
        const val TYPE = "updateregid"
        const val SOURCE_RESPONSE = "Response"
        const val SOURCE_PUSH = "Push"
    }

    /**
     * Returns an empty string when no one-time-password key is stored for the default CPF.
     * Otherwise it refreshes a TokenGenerator on that key before reading the current password.
     */
    private fun getOtp(data: UserData): String {
        val key = data.getOneTimePassword(data.getDefaultCPF())
        if (key.isEmpty()) return ""
        return TokenGenerator(key).run {
            refresh()
            oneTimePassword()
        }
    }

    /**
     * The subscription result is not kept, so the request is never disposed from here.
     */
    @SuppressLint("CheckResult")
    override fun execute() {
        val newRegId = userData.getRegId()
        val cpf = userData.getDefaultCPF()
        val token = userData.getTokenConfirmacao(cpf)

        eventsHelper.updateRegId(newRegId, cpf)

        userApi
            .updateRegId(cpf, token, getOtp(userData))
            .fromIoToMainThread()
            .subscribe {
                // Content and error are checked separately, so a reply carrying both is logged and
                // also processed.
                val result = it.content
                if (result != null) {
                    MensagemCallback(ctx, urlUtil, userData, logger, SOURCE_RESPONSE).execute(cpf, TYPE, Bundle())

                    // Any nonzero result code counts as failure here and hands over to the
                    // new-cellphone flow.
                    if (result.result != 0) {
                        Timber.tag(javaClass.name).e("Failed to update reg id. Result: ${result.result} Message: ${result.resultMensagem}")
                        NewCellphoneRegistered(ctx, userData, urlUtil, notification, logger).execute()
                    }
                }

                val error = it.error
                if (error != null) {
                    Timber.tag(javaClass.name).e("Failed to update reg id. Error: ${error.message}")
                }
            }

        // Sent immediately after subscribing, so it does not depend on the request succeeding.
        MensagemCallback(ctx, urlUtil, userData, logger, SOURCE_PUSH).execute(cpf, TYPE, Bundle())
    }
}
