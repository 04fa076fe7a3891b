/*
 * Tests the dashboard's widgets on the registered driver's device: balances and unread counters,
 * the carousel of payments to deposit, the campaign questionnaire, the token widget and the
 * insurance banner. Most tests register, and some first sync contracts from the fake backend
 * through ContractApi into the contract, payment and transaction databases, blocking until the
 * last emission. The dashboard is then opened as the app opens it. Pushes change state while the
 * screen is open, and waitUntil polls until the views reflect them, because the widgets fill
 * asynchronously.
 */
package com.sysaro.sistema.activities

import android.app.Activity
import android.app.job.JobScheduler
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sysaro.sistema.MyApplication
import com.sysaro.sistema.R
import com.sysaro.sistema.api.ContractApi
import com.sysaro.sistema.api.server.OrderValue
import com.sysaro.sistema.converters.ContractUpdater
import com.sysaro.sistema.core.objects.Token
import com.sysaro.sistema.database.database.CampanhaDatabase
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.PaymentDatabase
import com.sysaro.sistema.database.database.TransactionDatabase
import com.sysaro.sistema.push.AppTest
import com.sysaro.sistema.push.CPF
import com.sysaro.sistema.services.CampanhaSyncService
import com.sysaro.sistema.ui.token.ClassicToken
import com.sysaro.sistema.ui.token.OneTimeToken
import com.sysaro.sistema.util.ActivityStarterUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The dashboard and its widgets, on the registered driver's device. */
class DashboardJobsTest : AppTest() {


    /**
     * Opens the dashboard through ActivityStarterUtil from a plain activity, and returns the
     * screen it started.
     */
    private fun dashboard(): DashboardActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityStarterUtil.dashboard(caller)
        return caller.next(DashboardActivity::class.java)
    }

    /**
     * True when labelled finds a view for the text under the window's root view.
     */
    private fun Activity.shown(text: String) = window.decorView.labelled(text) != null

    @Test
    fun dashboardCountsWhatIsUnreadShowsTheBalanceAndThePaymentsToDeposit() {
        register()
        // blockingLast waits for the whole sync, so the databases hold the contracts before the
        // pushes arrive and before the dashboard opens.
        ContractApi(context, ContractUpdater(ContractDatabase(context), PaymentDatabase(context), TransactionDatabase(context)),
            (context as MyApplication).server.apiService()).loadContractsFromApi(OrderValue.UPDATED_AT_DESC).blockingLast()
        // The two pushes come after the sync. One cancels c-1002 and the other reverses t-1001-1
        // and resets that contract's balance, so the contracts and statement counters each show
        // one unread item.
        push("contratocancelado", "ContratoId" to "c-1002", "CancelamentoData" to "2024-05-01T08:00:00", "CancelamentoMotivo" to "Carga cancelada")
        push("estornotransacao", "TransacaoId" to "t-1001-1", "Contrato" to "100000000001/0001", "ContratoValor" to "5000.0",
            "ContratoSaldo" to "1500.0", "EstornoData" to "2024-05-01T09:00:00", "EstornoMotivo" to "Cobrança em dobro")
        val dashboard = dashboard()

        waitUntil("the balance") { dashboard.text(R.id.view_balance_free_balance).isNotEmpty() }
        // The formatted amounts carry a non-breaking space, which is replaced so the expected text
        // can use a plain one.
        assertEquals("R$ 9.600,00", dashboard.text(R.id.view_balance_total_balance).replace('\u00A0', ' '))
        assertEquals("R$ 6.100,00", dashboard.text(R.id.view_balance_free_balance).replace('\u00A0', ' '))
        // The counters fill after the balance. A leading "(" on the statement button marks them as
        // set.
        waitUntil("the counters") { dashboard.text(R.id.operationsResultButton).startsWith("(") }
        // The message button has no count yet, because no message has arrived.
        assertEquals(listOf("(1) Contratos", "(1) Extrato", "Mensagens"),
            listOf(R.id.ciotsButton, R.id.operationsResultButton, R.id.msgButton).map { dashboard.text(it) })

        // A message push raises the message counter on the open dashboard, without reopening it.
        push("message", "title" to "Central", "message" to "Descarga liberada", "entityId" to "msg-1")
        waitUntil("the new message counted") { dashboard.text(R.id.msgButton) == "(1) Mensagens" }

        waitUntil("the payments to deposit") { dashboard.findViewById<View>(R.id.payment_with_deposit_available).isShown }
        val carousel = dashboard.findViewById<RecyclerView>(R.id.payment_with_deposit_available_rv)
        assertEquals(3, carousel.adapter!!.itemCount)
    }

    @Test
    fun paymentsToDepositShowABarcodeOnlyForPaymentMeansContracts() {
        register()
        // Sets payment type 2 on the backend's copy of c-1004 before the sync, so the device loads
        // the contract with it.
        backend.driver(CPF).getAsJsonArray("contratos").map { it.asJsonObject }.first { it["Id"].asString == "c-1004" }
            .addProperty("TipoPagamento", 2)
        ContractApi(context, ContractUpdater(ContractDatabase(context), PaymentDatabase(context), TransactionDatabase(context)),
            (context as MyApplication).server.apiService()).loadContractsFromApi(OrderValue.UPDATED_AT_DESC).blockingLast()
        val dashboard = dashboard()
        val carousel = dashboard.findViewById<RecyclerView>(R.id.payment_with_deposit_available_rv)
        // Both conditions are polled together because the barcode may be drawn after the row is
        // bound.
        waitUntil("the first contract's barcode") {
            carousel.column(R.id.contrato_item_code).firstOrNull() == "100000000005/0005" &&
                carousel.rows()[0].findViewById<ImageView>(R.id.contrato_item_barcode).drawable is BitmapDrawable
        }

        // Its cancellation brings a contract paid another way to the front, in the same row.
        push("contratocancelado", "ContratoId" to "c-1005", "CancelamentoData" to "2024-05-01T08:00:00", "CancelamentoMotivo" to "Carga cancelada")
        waitUntil("the next contract") { carousel.column(R.id.contrato_item_code).firstOrNull() == "100000000004/0004" }
        // The row is reused, so a null drawable shows that the previous contract's barcode was
        // cleared.
        assertNull(carousel.rows()[0].findViewById<ImageView>(R.id.contrato_item_barcode).drawable)
    }

    @Test
    fun campaignIsAnsweredDownItsOptions() {
        register()
        push("campaign", "title" to "Responda a nossa pesquisa")
        // The campaign push only stores the campaign. Waiting for cp-1 in the database before
        // opening the dashboard lets the widget find it at start.
        waitUntil("the campaigns") { CampanhaDatabase(context).queryForEntityId("cp-1") != null }
        val dashboard = dashboard()

        waitUntil("the campaign") { dashboard.findViewById<View>(R.id.view_campanha_root).isShown }
        assertEquals("Como você avalia o atendimento nos postos credenciados?", dashboard.text(R.id.view_campanha_message))
        // While the campaign shows on the dashboard, no campanha notification is posted.
        assertNull(notification("campanha"))
        dashboard.tap("Enviar")
        // Sending with no option chosen is refused with a dialog.
        assertEquals("Central de Avisos: Selecione uma opção", dialogText())

        // Choosing Ruim and going on leads to a follow-up question whose options include "Preço
        // alto".
        dashboard.tap("Ruim")
        dashboard.tap("Próximo")
        assertTrue(dashboard.shown("Preço alto"))
        // Back at the first question, there is nothing more to return from.
        dashboard.tap("Voltar")
        assertTrue(dashboard.shown("Bom"))
        assertFalse(dashboard.shown("Voltar"))
        dashboard.tap("Ruim")
        dashboard.tap("Próximo")
        dashboard.tap("Filas demoradas")
        dashboard.tap("Enviar")
        assertFalse(dashboard.findViewById<View>(R.id.view_campanha_root).isShown)
        // For the path Ruim then Filas demoradas, the answer stored for cp-1 is ruim-fila.
        assertEquals("ruim-fila", CampanhaDatabase(context).queryForEntityId("cp-1")!!.resposta)
        // A campaign sync job must be pending with a minimum latency of at most 360 000 ms, that
        // is six minutes.
        assertTrue(context.getSystemService(JobScheduler::class.java).allPendingJobs
            .any { it.service.className == CampanhaSyncService::class.java.name && it.minLatencyMillis <= 360_000 })
    }

    @Test
    fun tokenWidgetShowsTheClassicTokenUntilTheOneTimePasswordIsEnabled() {
        register()
        user.setToken(Token.createToken(CPF, "07", "4321", "9876", ""))
        val dashboard = dashboard()
        val classic = dashboard.findViewById<ClassicToken>(R.id.classicToken)
        assertTrue(classic.isShown)
        assertEquals(listOf("07", "4321", "9876"), listOf(R.id.tokenNumero, R.id.tokenCompra, R.id.tokenConfirmacao)
            .map { classic.findViewById<TextView>(it).text.toString() })
        // The device proves to the backend that it generates the driver's one-time password.
        waitUntil("the check") { backend.lastRequest("mobile/mensagem/callback") != null }
        // The callback's type is enableonetimepassword, and its validation value must be a
        // password the backend accepts for this CPF.
        val check = backend.lastRequest("mobile/mensagem/callback")
        assertEquals("enableonetimepassword", check.param("type"))
        assertTrue(backend.takesOneTimePassword(CPF, check.param("oneTimePasswordValidate")))

        // After this push the one-time token replaces the classic one, and its purchase field
        // holds a six-character password the backend also accepts.
        push("enableonetimepassword")
        val oneTime = dashboard.findViewById<OneTimeToken>(R.id.oneTimeToken)
        waitUntil("the one-time password") { oneTime.isShown && oneTime.findViewById<TextView>(R.id.tokenCompra).text.length == 6 }
        assertFalse(classic.isShown)
        assertTrue(backend.takesOneTimePassword(CPF, oneTime.findViewById<TextView>(R.id.tokenCompra).text.toString()))
    }

    @Test
    fun eSeguroBannerShowsTheActiveInsuranceAndOpensIt() {
        register()
        val dashboard = dashboard()
        val banner = dashboard.findViewById<TextView>(R.id.view_eseguro_active_message)
        // The banner must be hidden before the push, so no insurance shows for a fresh
        // registration.
        waitUntil("no insurance yet") { !banner.isShown }

        val message = "e-Seguro ativo para o CIOT 100000000005/0005 De 01/04/2024 00:00:00 até 31/12/2099 23:59:59"
        // The push's RespostaAceite text appears in the banner unchanged.
        push("novoseguroativo", "RespostaAceite" to message)
        waitUntil("the banner") { banner.isShown }
        assertEquals(message, banner.text.toString())
        // The insurance's screen opens at once, as the push asks, and again from the banner.
        assertEquals(ESeguroActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        banner.performClick()
        // Robolectric keeps started intents in order, so this second read returns the one the
        // banner's click started.
        assertEquals(ESeguroActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
    }
}
