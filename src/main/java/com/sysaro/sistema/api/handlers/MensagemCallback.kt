/*
 * Reports a push message back to the server by posting a WebTask to the Mobile_Mensagem_Callback
 * URL with the stored registration id, and logs the response when the callback fires. execute
 * builds the parameters: cpf, type, an optional source, a timestamp, an optional entityId and,
 * when the conditions below hold, a one-time password code. A verify-one-time-password request is
 * sent only if that code was attached.
 */
package com.sysaro.sistema.api.handlers

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.api.tasks.WebTask
import com.sysaro.sistema.core.TokenGenerator
import com.sysaro.sistema.core.UserData
import com.sysaro.sistema.core.objects.CallbackListener
import com.sysaro.sistema.core.util.Logger

import timber.log.Timber

class MensagemCallback(val context: Context,
                       val urlUtil: UrlUtil,
                       val userData: UserData,
                       private val logger: Logger?,
                       val source: String? = null) {
    fun execute(cpf: String, type: String, extras: Bundle) {
        val task = WebTask(context, urlUtil.Mobile_Mensagem_Callback(), userData.getRegId(), object : CallbackListener<WebTask> {
            override fun OnCallback(caller: WebTask?) {
                logger?.log(Log.INFO, "callback", "callback response=${caller?.response?.toString()}")
            }
        })
        task.addParam("cpf", cpf)
        task.addParam("type", type)
        if (source != null)
            task.addParam("source", source)

        if (extras.containsKey("_timestamp"))
            // A timestamp from the push is passed through, and "unset" is used if the key holds
            // null. Otherwise the current Unix time in seconds is used, so 1700000000123 ms
            // becomes "1700000000".
            task.addParam("_timestamp", extras.getString("_timestamp") ?: "unset")
        else
            task.addParam("_timestamp", (System.currentTimeMillis() / 1000).toString())

        if (extras.containsKey("entityId")) {
            val entityId = extras.getString("entityId") ?: "unset"
            task.addParam("entityId", entityId)
        }

        // Attach a one-time password when the user has a pending, not yet enabled secret
        var validateOneTimePassword = false
        if (!type.equals("enableonetimepassword") &&
            cpf.isNotEmpty() &&
            !userData.isOneTimePasswordEnabled(cpf) &&
            userData.getOneTimePassword(cpf).isNotEmpty()) {
            val tokenGenerator = TokenGenerator(userData.getOneTimePassword(cpf))

            // If the generator refresh fails, a fixed marker replaces the code, so the server
            // still receives the parameter.
            if (tokenGenerator.refresh()) {
                val oneTimePassword = tokenGenerator.oneTimePassword()
                task.addParam("oneTimePasswordValidate", oneTimePassword)
            } else {
                task.addParam("oneTimePasswordValidate", "RefreshFalhou")
            }

            // A second type parameter, enableonetimepassword, is added after the one set earlier.
            if (type.equals(PushHandler.VERIFY_ONE_TIME_PASSWORD_REQUEST, true))
                task.addParam("type", "enableonetimepassword")

            validateOneTimePassword = true
        }
        val tree = Timber.tag(javaClass.name)
        tree.d("validateOneTimePassword: %s", validateOneTimePassword)
        tree.d("task type: %s", type.equals(PushHandler.VERIFY_ONE_TIME_PASSWORD_REQUEST, true))
        // The condition reduces to "send unless this is a verify request without an attached
        // code". Such a request is dropped without any log entry.
        if (!type.equals(PushHandler.VERIFY_ONE_TIME_PASSWORD_REQUEST, true) || (type.equals(PushHandler.VERIFY_ONE_TIME_PASSWORD_REQUEST, true) && validateOneTimePassword)) {
            logger?.log(Log.INFO, "callback", "sending callback, type=$type")
            task.execute()
        }
    }
}
