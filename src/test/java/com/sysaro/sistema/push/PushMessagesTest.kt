/*
 * Sends each push type through AppTest.push, which wraps the data in a RemoteMessage and runs
 * onMessageReceived on a separate thread joined before returning. Work done inside the handler is
 * visible right after the call. Callbacks and fetches sent to the backend later are awaited with
 * waitUntil. Outcomes are read from UserPreferences, GlobalPreferences' next activity, the local
 * databases, and notifications looked up by tag and id. The tests also check broadcasts and the
 * callback requests the stub backend records. Most tests start from a committed registration; two
 * stage their own.
 */
package com.sysaro.sistema.push

import com.sysaro.sistema.activities.ViagemActivity
import com.sysaro.sistema.api.handlers.PushHandler
import com.sysaro.sistema.database.database.CampanhaDatabase
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.ESeguroDataDatabase
import com.sysaro.sistema.database.database.NotificationDatabase
import com.sysaro.sistema.database.database.PaymentDatabase
import com.sysaro.sistema.database.database.TransactionDatabase
import com.sysaro.sistema.preferences.GlobalPreferences
import com.sysaro.sistema.receivers.FcmListenerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** Each push type as FCM hands it to FcmListenerService, on a thread of its own. */
class PushMessagesTest : AppTest() {

    /**
     * Built lazily and at most once per test instance; only the new-token test uses it, calling
     * onNewToken directly on the test thread.
     */
    private val service by lazy { Robolectric.buildService(FcmListenerService::class.java).create().get() }


    @Test
    fun registerPushCommitsTheStagedRegistration() {
        // The registration is only staged here; the register push carrying RegisterToken is what
        // commits it.
        user.setupRegister(CPF, "s3nha", "access-1")
        push("register", "RegisterToken" to "token-1")

        assertEquals(CPF, user.getDefaultCPF())
        assertFalse(user.aguardandoRegistro())
        assertEquals("e-frete: Registro de smartphone para CPF: $CPF", notification("register")!!.title())
        assertTrue(user.getPendingMessage().startsWith("Seu smartphone foi registrado!"))
        // The register callback reaches the backend after the handler returns, so it is polled
        // for.
        waitUntil("the callback") { "register" in callbacks() }
    }

    @Test
    fun selfRegisterPushShowsTheLinkUntilCleared() {
        register()
        // The link points under the backend's own URL; the test compares it to what the stored
        // link and the notification carry.
        val url = backend.url() + "mobile/autocadastro"
        push("selfregister", "Url" to url, "Title" to "Cadastro", "Message" to "Complete o seu cadastro")

        assertEquals(url, user.getAutoRegistroLink())
        val shown = notification("selfregister")!!
        assertEquals("Cadastro", shown.title())
        // The notification's PendingIntent keeps the Intent it wraps, which shows the activity it
        // opens and the link as its data.
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(ViagemActivity::class.java.name, opens.component!!.className)
        assertEquals(url, opens.dataString)

        // The clearing push needs no data; the stored link becomes an empty string, not null.
        push("clearselfregister")
        assertEquals("", user.getAutoRegistroLink())
    }

    @Test
    fun oneTimePasswordPushesSwitchIt() {
        register()
        push("enableonetimepassword")
        assertTrue(user.isOneTimePasswordEnabled(CPF))
        // Exactly one broadcast tells open screens that the one-time password is now on.
        assertEquals(1, broadcasts(PushHandler.ONE_TIME_PASSWORD_ENABLED).size)

        push("disableonetimepassword")
        assertFalse(user.isOneTimePasswordEnabled(CPF))
        // Both toggles report back to the backend, in the background.
        waitUntil("both callbacks") { callbacks().containsAll(listOf("enableonetimepassword", "disableonetimepassword")) }
    }

    @Test
    fun tokenPushesLeadToTheTokenScreen() {
        register()
        // params is stored for the token screen exactly as received, without parsing.
        push("transacao", "title" to "Compra no Posto Alfa", "message" to "Confirme a compra", "params" to """{"details":["R$ 300,00"]}""")
        val next = GlobalPreferences(context).getNextActivity(CPF)
        assertEquals("TokenActivity", next.name)
        assertEquals("""{"details":["R$ 300,00"]}""", next.params)
        assertEquals("e-frete - Compra no Posto Alfa", notification("token")!!.title())

        // The token push's fields map onto the stored token one by one; saldoLiberado is sent but
        // not checked.
        push("token", "numero" to "07", "compra" to "4321", "confirmacao" to "9876", "mensagemAdicional" to "Boa viagem", "saldoLiberado" to "150.5")
        val token = user.getToken(CPF)!!
        assertEquals(listOf("07", "4321", "9876", "Boa viagem"), listOf(token.numero, token.compra, token.confirmacao, token.mensagem))
    }

    @Test
    fun messagePushIsStoredShownAndAnnounced() {
        register()
        push("message", "title" to "Central", "message" to "Descarga liberada", "entityId" to "msg-1")

        val stored = NotificationDatabase(context).queryForEntityId("msg-1")!!
        assertEquals("Descarga liberada", stored.mensagem)
        assertEquals("Central", notification("message")!!.title())
        // The broadcast carries the stored row's local id under "id"; the default of -1 makes a
        // missing extra fail.
        assertEquals(stored.id, broadcasts(PushHandler.NOTIFICATION_BROADCAST).single().getIntExtra("id", -1))
    }

    @Test
    fun messagePushWithoutCpfIsStored() {
        register()
        // With cpf = null the key is left out of the push, and the message is still stored.
        push("message", "title" to "Central", "message" to "Pátio fechado", "entityId" to "msg-3", cpf = null)

        assertEquals("Pátio fechado", NotificationDatabase(context).queryForEntityId("msg-3")!!.mensagem)
    }

    @Test
    fun pushForAnotherCpfIsIgnored() {
        register()
        // A push for a CPF other than the registered one is dropped: nothing is stored and nothing
        // shown.
        push("message", "title" to "Central", "message" to "Não é para você", "entityId" to "msg-2", cpf = "11144477735")

        assertNull(NotificationDatabase(context).queryForEntityId("msg-2"))
        assertNull(notification("message"))
    }

    @Test
    fun contractPushesFollowTheContract() {
        register()
        val contracts = ContractDatabase(context)
        val payments = PaymentDatabase(context)
        val transactions = TransactionDatabase(context)

        // The contract JSON comes from the seed; its notification uses the local contract id, so
        // every later push about it updates that same notification.
        push("novocontrato", "Contrato" to contractJson("c-1001"))
        val contract = contracts.buscaPorExternalId("c-1001")!!
        assertEquals("100000000001/0001", contract.codigoLeitura)
        assertEquals("100000000001/0001", notification("documentoAlterado", contract.id)!!.title())
        assertEquals(1, broadcasts(PushHandler.CONTRACTS_UPDATE_BROADCAST).size)

        // The contract's balance comes from ContratoSaldo (5500), and the new payment is stored
        // with its own value of 800.
        push("contratopagamentoadicionado", "ContratoId" to "c-1001", "ContratoValor" to "5800.0", "ContratoSaldo" to "5500.0",
            "Pagamento" to """{"Id":"p-1001-3","Categoria":1,"Valor":800.0,"Saldo":800.0,"Tipo":1,"DataRegistro":"2024-01-12T08:00:00","DataAtualizacao":"2024-01-12T08:00:00","DataLiberacao":"2024-01-12T08:00:00","InstituicaoBancaria":"","AgenciaBancaria":"","ContaBancaria":""}""")
        assertEquals(800.0, payments.buscaPorExternalId("p-1001-3")!!.valor, 0.001)
        assertEquals(5500.0, contracts.buscaPorExternalId("c-1001")!!.saldo, 0.001)

        // SaldosPagamentos sets the payment's balance to 600 (800 minus the 200 purchase), and the
        // new transaction starts unread.
        push("novatransacao", "ContratoValor" to "5800.0", "ContratoSaldo" to "5300.0",
            "Transacao" to """{"Id":"t-1001-9","Contrato":"100000000001/0001","DataRegistro":"2024-01-12T09:00:00","DataAtualizacao":"2024-01-12T09:00:00","Recibo":"000999","CredenciadoNomeOuRazaoSocial":"Posto Beta Ltda","CredenciadoApelidoOuNomeFantasia":"Posto Beta","Municipio":"Curitiba/PR","Latitude":-25.5,"Longitude":-49.3,"Valor":200.0,"Tipo":1,"TipoFormatado":"Abastecimento","SaldosPagamentos":[{"Id":"p-1001-3","Saldo":600.0}]}""")
        val bought = transactions.buscaPorExternalId("t-1001-9")!!
        assertFalse(bought.read())
        assertEquals(600.0, payments.buscaPorExternalId("p-1001-3")!!.saldo, 0.001)
        assertTrue(notification("documentoAlterado", contract.id)!!.text()!!.startsWith("Transação aprovada"))

        // The reversal is matched by TransacaoId and only flags the stored transaction.
        push("estornotransacao", "TransacaoId" to "t-1001-9", "Contrato" to "100000000001/0001", "ContratoValor" to "5800.0",
            "ContratoSaldo" to "5500.0", "EstornoData" to "2024-01-12T10:00:00", "EstornoMotivo" to "Cobrança em dobro")
        assertTrue(transactions.buscaPorExternalId("t-1001-9")!!.isEstornado)

        push("contratopagamentocancelado", "ContratoId" to "c-1001", "PagamentoId" to "p-1001-3", "ContratoValor" to "5000.0",
            "ContratoSaldo" to "4700.0", "CancelamentoData" to "2024-01-12T11:00:00", "CancelamentoMotivo" to "Lançado por engano")
        assertTrue(payments.buscaPorExternalId("p-1001-3")!!.isCancelado)

        // Cancelling the contract rewrites its notification's text to the reason, and points the
        // next screen at the contract screen.
        push("contratocancelado", "ContratoId" to "c-1001", "CancelamentoData" to "2024-01-12T12:00:00", "CancelamentoMotivo" to "Viagem desfeita")
        assertTrue(contracts.buscaPorExternalId("c-1001")!!.isCancelado)
        assertEquals("Contrato Cancelado\nMotivo: Viagem desfeita", notification("documentoAlterado", contract.id)!!.text())
        assertEquals("ContratoActivity", GlobalPreferences(context).getNextActivity(CPF).name)
        // Each of the six pushes above reports its type back, so six callbacks are expected.
        waitUntil("six callbacks") { callbacks().size == 6 }
    }

    @Test
    fun eSeguroPushesFollowTheInsurance() {
        register()
        val contracts = ContractDatabase(context)
        push("novocontrato", "Contrato" to contractJson("c-1005"))
        // The flag is cleared locally so the next push can be seen to set it again.
        contracts.update(contracts.buscaPorCodigo("100000000005/0005")!!.apply { hasESeguro = false })

        push("novosegurodisponivel", "RespostaSolicitacao" to "e-Seguro disponível para o CIOT 100000000005/0005")
        assertTrue(contracts.buscaPorCodigo("100000000005/0005")!!.hasESeguro)
        assertEquals("e-Seguro disponível para o CIOT 100000000005/0005", user.getCurrentESeguroMessage())
        assertEquals("Emissão CIOT", notification("eseguro")!!.title())
        assertEquals("ESeguroActivity", GlobalPreferences(context).getNextActivity(CPF).name)

        // Here the CIOT comes in its own field, and the stored record is found by it.
        push("novoseguroativo", "RespostaAceite" to "e-Seguro ativo", "Ciot" to "100000000005/0005",
            "DataInicioVigencia" to "2024-04-01T00:00:00", "DataFimVigencia" to "2099-12-31T23:59:59")
        assertEquals("e-Seguro ativo", ESeguroDataDatabase(context).findByCiot("100000000005/0005")!!.message)

        // A refusal deletes the stored record, clears the contract's flag and removes the current
        // message.
        push("segurorecusado", "CodigoCiot" to "100000000005/0005")
        assertNull(ESeguroDataDatabase(context).findByCiot("100000000005/0005"))
        assertFalse(contracts.buscaPorCodigo("100000000005/0005")!!.hasESeguro)
        assertNull(user.getCurrentESeguroMessage())

        // Without the CIOT, in the push or in its text, nothing is stored.
        push("novoseguroativo", "RespostaAceite" to "Seu e-Seguro foi ativado",
            "DataInicioVigencia" to "2024-04-01T00:00:00", "DataFimVigencia" to "2099-12-31T23:59:59")
        // active() emits a wrapper; a null content means no active record exists.
        assertNull(ESeguroDataDatabase(context).active().blockingLast().content)
    }

    @Test
    fun campaignPushStoresTheServersCampaigns() {
        register()
        push("campaign", "title" to "Responda a nossa pesquisa", cpf = "")

        // The campaign push makes the app fetch the campaigns from the backend, so the test waits
        // for the seed's cp-1.
        waitUntil("the campaigns") { CampanhaDatabase(context).queryForEntityId("cp-1") != null }
        assertEquals("Pesquisa de satisfação", CampanhaDatabase(context).queryForEntityId("cp-1")!!.titulo)
        // The push title becomes the notification text, not its title.
        assertEquals("Responda a nossa pesquisa", notification("campanha")!!.text())
    }

    @Test
    fun gpsPushSendsThePosition() {
        register()
        push("gps")

        // The array is absent until the first position arrives, hence the safe call.
        waitUntil("the position") { backend.driver(CPF).getAsJsonArray("posicoes")?.size() == 1 }
        val position = backend.driver(CPF).getAsJsonArray("posicoes")[0].asJsonObject
        // The coordinates are those of PlayServicesLocation.fix as AppTest sets it.
        assertEquals(-25.43, position["Latitude"].asDouble, 0.0001)
        assertEquals(-49.27, position["Longitude"].asDouble, 0.0001)
    }

    @Test
    fun newTokenIsStoredAndSentToTheServer() {
        register()
        service.onNewToken("token-novo")

        // The token is stored locally before onNewToken returns; the backend update follows in the
        // background.
        assertEquals("token-novo", user.getRegId())
        waitUntil("the server's regId") { backend.driver(CPF)["regId"].asString == "token-novo" }
    }

    @Test
    fun refusedRegIdUpdateAndNewCellphoneLogOut() {
        // This access differs from the one the backend holds for the CPF, so the backend refuses
        // the regId update and the app logs out.
        user.setupRegister(CPF, "s3nha", "acesso-de-outro-aparelho")
        user.commitRegister(CPF, "register-token")
        push("updateregid")

        waitUntil("the logout") { user.getDefaultCPF().isEmpty() }
        assertTrue(notification("register")!!.text()!!.startsWith("Ocorreu um problema com o seu registro."))

        register()
        // After a proper registration, this push logs out within the handler, with no wait needed.
        push("newcellphoneregistered")
        assertEquals("", user.getDefaultCPF())
    }
}
