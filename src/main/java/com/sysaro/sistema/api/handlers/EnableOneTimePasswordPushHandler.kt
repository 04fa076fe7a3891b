/*
 * Handles the step that turns on one-time passwords for a CPF. The companion helper packs the CPF
 * into a fresh Bundle, passes it to PushHandler.create with the VERIFY_ONE_TIME_PASSWORD_REQUEST
 * type, and executes whatever handler that factory returns. onExecute is run through the
 * PushHandler base. It reads the CPF from the base's extras, enables the password in UserData and
 * broadcasts ONE_TIME_PASSWORD_ENABLED.
 */
package com.sysaro.sistema.api.handlers

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.sysaro.sistema.BuildApiService
import com.sysaro.sistema.api.ContractApiUpdater
import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.core.NextActivityHelper
import com.sysaro.sistema.core.UserData
import com.sysaro.sistema.core.util.EventsHelper
import com.sysaro.sistema.core.util.Logger
import com.sysaro.sistema.core.util.Notification

import timber.log.Timber

class EnableOneTimePasswordPushHandler(urlUtil: UrlUtil,
                                       ctx: Context,
                                       type: String,
                                       extras: Bundle,
                                       userData: UserData) :
        PushHandler(urlUtil, ctx, type, extras, userData) {

    companion object {
        /**
         * The bundle is built here, so the created handler sees only the cpf key.
         */
        fun verifyOneTimePassword(cpf: String,
                                  urlUtil: UrlUtil,
                                  ctx: Context,
                                  userData: UserData,
                                  notification: Notification,
                                  nextActivityHelper: NextActivityHelper,
                                  contractUpdater: ContractApiUpdater,
                                  apiServiceBuilder: BuildApiService,
                                  eventsHelper: EventsHelper,
                                  logger: Logger) {
            val extras = Bundle()
            extras.putString("cpf", cpf)
            PushHandler.create(
                    urlUtil, ctx, VERIFY_ONE_TIME_PASSWORD_REQUEST, extras, userData,
                    notification, nextActivityHelper, contractUpdater, apiServiceBuilder, eventsHelper, logger)
                    .execute()
        }
    }

    override fun onExecute() {
        Timber.tag(EnableOneTimePasswordPushHandler::class.java.name).d("execute")

        // Without a cpf entry nothing is enabled, yet the broadcast below still goes out.
        _extras.getString("cpf")?.let { userData.enableOneTimePassword(it) }
        _ctx.sendBroadcast(Intent(ONE_TIME_PASSWORD_ENABLED))
    }

}
