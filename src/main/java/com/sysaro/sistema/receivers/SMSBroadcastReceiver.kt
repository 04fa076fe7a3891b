/*
 * Handles SMS Retriever results. On success it parses the message text and acts on its type; on
 * timeout it reports the failure. Plain messages become notifications, and token messages are
 * stored in user preferences. Register messages carry a code that is committed to the server, and
 * verifyResult turns the response into a stored registration or an error. For register, invalid
 * and timeout outcomes, registerV2() picks the channel: when true the result goes to in-app
 * listeners through broadcast(), otherwise it goes to a notification, in several cases with
 * pendingMessage set as well.
 */
package com.sysaro.sistema.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.api.UserApi
import com.sysaro.sistema.api.server.Server
import com.sysaro.sistema.api.server.backendModel.RegisterCommitResponse
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.objects.Token
import com.sysaro.sistema.preferences.GlobalPreferences
import com.sysaro.sistema.preferences.UserPreferences
import com.sysaro.sistema.util.EventsHelperImpl
import com.sysaro.sistema.util.NotificationUtil
import com.sysaro.sistema.util.SmsParser
import com.sysaro.sistema.util.SmsTypeInvalid
import com.sysaro.sistema.util.SmsTypeMessage
import com.sysaro.sistema.util.SmsTypeRegister
import com.sysaro.sistema.util.SmsTypeToken
import com.sysaro.sistema.util.registerV2
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import timber.log.Timber

class SMSBroadcastReceiver : BroadcastReceiver() {

    private val notificationUtil = NotificationUtil()
    /**
     * Holds the registerCommit subscription started in extractMessage, so that the network call's
     * result can be collected after extractMessage returns.
     */
    private val disposable = CompositeDisposable()

    /**
     * The in-app result goes out under SMS_BROADCAST, to receivers holding SMS_BROADCAST_PERMISSION.
     * "status" is "error", "timeout" or "success".
     * "message" is null for timeout and success.
     */
    private fun broadcast(context: Context, status: String, message: String? = null) {
        val intent = Intent(SMS_BROADCAST)
        intent.putExtra("status", status)
        intent.putExtra("message", message)
        context.sendBroadcast(intent, SMS_BROADCAST_PERMISSION)
    }

    private fun extractMessage(msgText: String, context: Context) {
        // SmsParser yields one of four types, and each branch below handles one of them.
        val msg = SmsParser().parse(msgText)
        when (msg) {
            is SmsTypeMessage -> {
                notificationUtil.novaMensagemComTituloPadrao(context, msg.msg, "unset")
            }
            is SmsTypeToken -> {
                val ctx = context.applicationContext
                val userPreferences = UserPreferences(ctx)
                // A token is tied to the default CPF, so without one the token SMS is dropped and
                // nothing is stored or reported.
                if (userPreferences.defaultCPF.isEmpty()) return
                val token = Token.createToken(userPreferences.defaultCPF, msg.tokenNumero, msg.tokenCompra, msg.tokenConfirmacao, msg.tokenMensagemAdicional)
                userPreferences.setToken(token)
            }
            is SmsTypeRegister -> {
                val userPreferences = UserPreferences(context)
                // The API client is built per message from BuildConfig.API_URL and the user's
                // preferences, since a receiver has no longer-lived place to keep it.
                val userApi = UserApi(UrlUtil(BuildConfig.API_URL), Server(BuildConfig.API_URL, userPreferences, EventsHelperImpl(context), false).apiService())
                val ctx = context.applicationContext
                val preferences = UserPreferences(ctx)
                // A blank code means the register SMS is unusable, so the error is reported at
                // once without calling the server.
                if (msg.code.isNotBlank()) {
                    userApi.registerCommit(msg.cpf, msg.code).fromIoToMainThread()
                            .subscribe(Consumer<LCE<RegisterCommitResponse>> { res ->
                                res.content?.let { response -> verifyResult(response, preferences, msg, context) }
                                res.error?.let {
                                    if (registerV2()) {
                                        broadcast(context, "error", it.localizedMessage)
                                    } else {
                                        // The fallback "error" text covers exceptions whose
                                        // localizedMessage is null.
                                        notificationUtil.notificaErroRegistro(context.applicationContext, 1, "", it.localizedMessage ?: "error")
                                    }
                                }
                            })
                            .addToComposite(disposable)
                } else {
                    if (registerV2()) {
                        broadcast(context, "error", "Resposta do servidor foi inválida. Repita a operação de registro.")
                    } else {
                        // In the legacy path the message is kept in pendingMessage as well as
                        // shown in a notification, so the app can still read it after the
                        // notification is gone.
                        preferences.pendingMessage = "Resposta do servidor foi inválida. Repita a operação de registro."
                        notificationUtil.notificaErroRegistro(context.applicationContext, 1, "", "Resposta do servidor foi inválida. Repita a operação de registro.")
                    }
                }
            }
            is SmsTypeInvalid -> {
                if (registerV2()) {
                    broadcast(context, "error", "Mensagem inválida")
                } else {
                    notificationUtil.notificaErroRegistro(context.applicationContext, 1, "", "Mensagem inválida")
                }
            }
        }
    }

    private fun handleTimeout(context: Context) {
        if (registerV2()) {
            broadcast(context, "timeout")
        } else {
            val gp = GlobalPreferences(context)
            val up = UserPreferences(context)
            // In the legacy path a timeout is only reported while a registration is pending;
            // otherwise it is ignored.
            if (!up.aguardandoRegistro()) {
                return
            }
            val cpf = gp.cpfReg
            notificationUtil.notificaErroRegistro(context.applicationContext, 1, cpf, "Houve um problema ao receber a sms, por favor refaça o registro")
        }
    }

    private fun verifyResult(response: RegisterCommitResponse, preferences: UserPreferences, msg: SmsTypeRegister, context: Context) {
        // A non-blank message from the server means the commit was rejected, so the registration
        // is not stored and the method returns early.
        if (response.message != null && response.message?.isNotBlank() == true) {
            val message = response.message ?: "Erro desconhecido"
            if (registerV2()) {
                broadcast(context, "error", message)
            } else {
                preferences.pendingMessage = message
                notificationUtil.notificaErroRegistro(context, 1, preferences.defaultCPF, message)
            }
            return
        }

        // The registration is stored only here, pairing the CPF from the SMS with the
        // registerToken from the server; the result's success flag and message decide which
        // notification or broadcast follows.
        val result = preferences.commitRegister(msg.cpf, response.registerToken)
        if (result.success()) {
            if (registerV2()) {
                // In the V2 path the success notification is shown and the in-app listeners are
                // also told, with a "success" status and no message.
                notificationUtil.notificaRegistroExito(context.applicationContext, 1, preferences.defaultCPF, result.message())
                broadcast(context, "success")
            } else {
                preferences.pendingMessage = result.message()
                notificationUtil.notificaRegistroExito(context.applicationContext, 1, preferences.defaultCPF, result.message())
            }
        } else {
            val message = result.message()
            if (registerV2()) {
                broadcast(context, "error", message)
            } else {
                preferences.pendingMessage = message
                notificationUtil.notificaErroRegistro(context, 1, preferences.defaultCPF, message)
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action, or a null intent, is ignored, so only SMS Retriever results reach the
        // parsing below.
        if (intent == null || SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) return
        val extras = intent.extras
        val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
        // Only SUCCESS and TIMEOUT are handled; any other status code does nothing.
        when (status.statusCode) {
            // success
            CommonStatusCodes.SUCCESS -> {
                // Get SMS message contents
                val msgText = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
                if (msgText != null) {
                    extractMessage(msgText, context!!)
                }
            }
            // timeout
            CommonStatusCodes.TIMEOUT -> {
                Timber.tag(this::class.java.name).e(RuntimeException("timeout on sms receive"))
                handleTimeout(context!!)
            }
        }
    }
}

/**
 * Action string used by broadcast(), which listeners filter on to receive the status and message
 * extras.
 */
const val SMS_BROADCAST = "com.sysaro.sistema.SMSBroadcast"

/**
 * The app's own signature permission: SMS_BROADCAST is sent and received only under it.
 */
const val SMS_BROADCAST_PERMISSION = "com.sysaro.sistema.permission.SMS_BROADCAST"
