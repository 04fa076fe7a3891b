/*
 * Delivers SMS Retriever results straight to SMSBroadcastReceiver and reads each outcome from the
 * SMS_BROADCAST intents as status and message pairs. The registration test first calls the real
 * UserApi's registerAuth against the stub backend. That call returns an access and makes the
 * backend send an SMS with a code. The test then delivers that SMS with a wrong code, next with
 * the right one, and finally a timeout with no text. The other test covers message and token SMS
 * texts on a registered device.
 */
package com.sysaro.sistema.push

import android.content.Intent
import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.api.UserApi
import com.sysaro.sistema.api.server.Server
import com.sysaro.sistema.api.server.backendModel.RegisterAuthData
import com.sysaro.sistema.database.database.NotificationDatabase
import com.sysaro.sistema.receivers.SMSBroadcastReceiver
import com.sysaro.sistema.receivers.SMS_BROADCAST
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Test

/** Each SMS as the SMS Retriever hands it to SMSBroadcastReceiver. */
class SmsRetrieverTest : AppTest() {

    private fun deliver(text: String?, status: Int = CommonStatusCodes.SUCCESS) {
        // The status goes in as a Status Parcelable, as the retriever sends it; text is optional
        // because a timeout carries none.
        val intent = Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status(status))
        text?.let { intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, it) }
        SMSBroadcastReceiver().onReceive(context, intent)
    }

    private fun statuses() = broadcasts(SMS_BROADCAST).map { it.getStringExtra("status") to it.getStringExtra("message") }

    @Test
    fun registerSmsCommitsTheRegistrationItsCodeBelongsTo() {
        // The real API stack is pointed at the stub backend; blockingLast waits for the answer on
        // the test thread.
        val api = UserApi(UrlUtil(BuildConfig.API_URL), Server(BuildConfig.API_URL, user, null, false).apiService())
        val auth = api.registerAuth(RegisterAuthData("regid-novo", CPF, "41999990000", "", "", "", "", "", "")).blockingLast().content!!
        user.setupRegister(CPF, "s3nha", auth.access)
        val sms = backend.sms().last().text()
        val code = backend.lastSmsCode()

        // The code is swapped for another four-digit one that surely differs: "1111" if the code
        // is "0000", otherwise "0000"; for example, 4821 becomes 0000.
        deliver(sms.replace("CODIGO $code", "CODIGO " + if (code == "0000") "1111" else "0000"))
        waitUntil("the refusal") { statuses().isNotEmpty() }
        assertEquals("error" to "Código de registro inválido.", statuses().single())
        // A refused code commits nothing, so no CPF is set.
        assertEquals("", user.getDefaultCPF())

        deliver(sms)
        waitUntil("the commit") { statuses().size == 2 }
        assertEquals("success" to null, statuses().last())
        assertEquals(CPF, user.getDefaultCPF())
        // The backend now holds the access that registerAuth returned.
        assertEquals(auth.access, backend.access(CPF))
        assertEquals("e-frete: Registro de smartphone para CPF: $CPF", notification("register")!!.title())

        deliver(null, CommonStatusCodes.TIMEOUT)
        assertEquals("timeout" to null, statuses().last())
    }

    @Test
    fun messageAndTokenSmsAreKept() {
        register()
        deliver("Sistema e-FRETE: Descarga liberada no armazém 3")
        // A message SMS has no entity id of its own and is stored under "unset"; the part of the
        // text after the prefix is kept.
        assertEquals("Descarga liberada no armazém 3", NotificationDatabase(context).queryForEntityId("unset")!!.mensagem)
        assertEquals("e-frete: Nova mensagem", notification("message")!!.title())

        // The token SMS text is split into the same four fields a token push fills.
        deliver("e-FRETE TOKEN/07  4321 CONFIRME: 9876  Boa viagem")
        val token = user.getToken(CPF)!!
        assertEquals(listOf("07", "4321", "9876", "Boa viagem"), listOf(token.numero, token.compra, token.confirmacao, token.mensagem))
    }
}
