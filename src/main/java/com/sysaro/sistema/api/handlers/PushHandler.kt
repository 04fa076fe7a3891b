/*
 * Turns an incoming push message into a Handler and gives push handlers a shared run sequence.
 * create lowercases the push type and sends "campaign" pushes to their handler at once. For any
 * other type it first checks the push's CPF against the stored default CPF, then matches the type
 * to a handler, falling back to EmptyPushHandler. Subclasses of PushHandler record their start
 * time when built. Their execute sends a MensagemCallback for the push, runs onExecute, and then
 * logs how long it took since construction.
 */
package com.sysaro.sistema.api.handlers

import android.content.Context
import android.os.Bundle
import com.sysaro.sistema.BuildApiService
import com.sysaro.sistema.api.ContractApiUpdater
import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.api.handlers.contract.v1.ContratoCanceladoPushHandler
import com.sysaro.sistema.api.handlers.contract.v1.ContratoPagamentoAdicionadoPushHandler
import com.sysaro.sistema.api.handlers.contract.v1.ContratoPagamentoCanceladoPushHandler
import com.sysaro.sistema.api.handlers.contract.v1.NovoContratoPushHandler
import com.sysaro.sistema.core.NextActivityHelper
import com.sysaro.sistema.core.UserData
import com.sysaro.sistema.core.util.EventsHelper
import com.sysaro.sistema.core.util.Logger
import com.sysaro.sistema.core.util.Notification
import com.sysaro.sistema.core.util.VersaoUtil
import org.json.JSONException
import timber.log.Timber
import java.util.Date
import java.util.Locale

/**
 * Base for handlers driven by a push type and its extras Bundle; subclasses only supply onExecute,
 * while the callback and timing come from execute.
 */
abstract class PushHandler(
    private val urlUtil: UrlUtil,
    protected var _ctx: Context,
    private val _type: String,
    protected var _extras: Bundle,
    var userData: UserData
) : Handler {

    /**
     * Read from the extras on every access, so it reflects the Bundle as it is at that moment.
     */
    protected val cpf: String
        get() {
            // A push without a "cpf" entry, which create() lets through, reads as no CPF.
            val cpf = _extras.getString("cpf") ?: ""
            // An all-zero CPF is sent when no CPF applies
            return if ("00000000000".equals(cpf, ignoreCase = true)) "" else cpf
        }

    /**
     * Set in init and read at the end of execute to time the whole handler, from construction
     * through onExecute.
     */
    private val _startDate: Date

    companion object {
        const val NOTIFICATION_BROADCAST = "com.sysaro.sistema.notificacaoBroadcast"
        const val ONE_TIME_PASSWORD_ENABLED = "com.sysaro.sistema.onetimepasswordenabled"
        const val CONTRACTS_UPDATE_BROADCAST = "com.sysaro.sistema.contractsUpdateBroadcast"
        const val NEW_CAMPAIGN_BROADCAST = "com.sysaro.sistema.newCampaignBroadcast"
        const val VERIFY_ONE_TIME_PASSWORD_REQUEST = "VERIFY_ONE_TIME_PASSWORD_REQUEST"

        /**
         * Incremented by each PushHandler construction and printed in brackets in the TimeSpan log
         * line.
         */
        var handlers: Int = 0

        /**
         * Every path returns some Handler, never null: a specific handler for a known type, or
         * EmptyPushHandler for a CPF mismatch or an unknown type.
         */
        fun create(
            urlUtil: UrlUtil,
            ctx: Context,
            originalType: String,
            extras: Bundle,
            userData: UserData,
            notification: Notification,
            nextActivityHelper: NextActivityHelper,
            contractApiUpdater: ContractApiUpdater,
            apiServiceBuilder: BuildApiService,
            eventsHelper: EventsHelper,
            logger: Logger
        ): Handler {
            // Type matching is case-insensitive, so "NovoContrato" and "novocontrato" pick the
            // same handler.
            val type = originalType.lowercase(Locale.getDefault())

            Timber.tag(PushHandler::class.java.name).d("create handler %s", type)

            when {
                // Campaign is matched before the CPF check, so campaign pushes are handled
                // whatever CPF they carry.
                type == "campaign" ->
                    return CreateCampaignPushHandler(ctx, userData, extras, urlUtil, notification, apiServiceBuilder, logger)

                else -> {
                    val cpf = extras.getString("cpf")
                    val defaultCPF = userData.getDefaultCPF()
                    // Rejects only when both CPFs are present and differ. A default of "111" with
                    // a push CPF of "222" gives EmptyPushHandler. A missing or empty push CPF, or
                    // no default CPF on the device, lets the push through.
                    if (defaultCPF.isNotEmpty() && cpf != null && cpf.isNotEmpty() && defaultCPF != cpf) {
                        Timber.tag(PushHandler::class.java.name).e(UnsupportedOperationException("received push with wrong cpf. Received: $cpf local: $defaultCPF"))
                        return EmptyPushHandler(urlUtil, ctx, type, extras, userData)
                    }

                    // Types not listed here leave the when without returning and reach the
                    // fallback below.
                    when (type) {
                        "gps" -> return GpsPushHandler(urlUtil, ctx, type, extras, userData)
                        "register" -> return RegisterPushHandler(urlUtil, ctx, type, extras, userData, notification)
                        "selfregister" -> return SelfRegisterPushHandler(urlUtil, ctx, type, extras, userData, notification)
                        "clearselfregister" -> return ClearSelfRegisterPushHandler(urlUtil, ctx, type, extras, userData)
                        "enableonetimepassword" -> return EnableOneTimePasswordPushHandler(urlUtil, ctx, type, extras, userData)
                        "transacao" -> return TransacaoPushHandler(urlUtil, ctx, type, extras, userData, notification, nextActivityHelper)
                        "token" -> return UpdateTokenPushHandler(urlUtil, ctx, type, extras, userData)
                        "message" -> return MessagePushHandler(urlUtil, ctx, type, extras, userData, notification)
                        "novocontrato" -> return NovoContratoPushHandler(urlUtil, ctx, type, extras, userData, notification, nextActivityHelper, contractApiUpdater)
                        "contratocancelado" -> return ContratoCanceladoPushHandler(urlUtil, ctx, type, extras, userData, notification, nextActivityHelper)
                        "contratopagamentoadicionado" -> return ContratoPagamentoAdicionadoPushHandler(urlUtil, ctx, type, extras, userData, notification, nextActivityHelper)
                        "contratopagamentocancelado" -> return ContratoPagamentoCanceladoPushHandler(urlUtil, ctx, type, extras, userData, notification, nextActivityHelper)
                        "novatransacao" -> return NovaTransacaoPushHandler(urlUtil, ctx, type, extras, userData, notification, nextActivityHelper)
                        "estornotransacao" -> return EstornoTransacaoPushHandler(urlUtil, ctx, type, extras, userData, notification, nextActivityHelper)
                        "disableonetimepassword" -> return DisableOneTimePasswordPushHandler(ctx, urlUtil, userData, logger)
                        "updateregid" -> return UpdateRegIdPushHandler(ctx, userData, urlUtil, notification, apiServiceBuilder, eventsHelper, logger)
                        "newcellphoneregistered" -> return NewCellphoneRegistered(ctx, userData, urlUtil, notification, logger)
                        "novosegurodisponivel" -> return NewESeguroAvaliable(ctx, userData, notification, extras, apiServiceBuilder, nextActivityHelper)
                        "novoseguroativo" -> return NewESeguroActiveHandler(ctx, userData, extras, notification, nextActivityHelper)
                        "segurorecusado" -> return ESeguroCanceledHandler(ctx, userData, extras, notification)
                    }
                }
            }

            // Unknown types still get a Handler, so callers can call execute without a null check.
            return EmptyPushHandler(urlUtil, ctx, type, extras, userData)
        }
    }

    init {
        // Base init runs before any subclass initialisation, so the start time excludes nothing
        // the subclass does in its own setup.
        handlers++
        _startDate = Date()
        VersaoUtil.updateVersao(_ctx)
    }

    private fun callback() {
        // Passes the filtered CPF, the lowercased type and the raw extras, with no logger.
        MensagemCallback(_ctx, urlUtil, userData, null).execute(cpf, _type, _extras)
    }

    /**
     * The callback runs outside the try, so an exception thrown by it escapes execute and skips
     * onExecute and the timing log.
     */
    override fun execute() {
        callback()

        try {
            // Exceptions from onExecute are logged and swallowed, so the timing log below still
            // runs.
            onExecute()
        } catch (e: Exception) {
            Timber.tag("PushHandler").e(e)
        }

        // Milliseconds converted to seconds, for example 1500 ms elapsed gives 1.5.
        val completeTime = (Date().time - _startDate.time).toDouble() / 1000.0

        Timber.tag("TimeSpan").d("[$handlers]$_type: $completeTime")
    }

    /**
     * A JSONException thrown here is caught and logged by execute.
     */
    @Throws(JSONException::class)
    protected abstract fun onExecute()
}
