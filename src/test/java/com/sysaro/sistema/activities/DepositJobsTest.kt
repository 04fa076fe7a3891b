/*
 * Tests scheduling a deposit from a payment of contract 100000000001/0001, using the contract
 * helpers of ContractsAppTest. The flow opens the contract's second tab, taps Depositar and
 * accepts the account-holder warning. The deposit screen is then built from the intent started for
 * a result. It fills in the bank account, enters a value, passes the confirmation dialog and sends
 * the request with a token. The result is then handed back to the contract screen, which reloads
 * the balance. A second test runs the screen through a stop and restart before sending.
 */
package com.sysaro.sistema.activities

import android.app.Activity
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.sysaro.sistema.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Scheduling a deposit from a contract's payment, confirmed with the one-time password. */
class DepositJobsTest : ContractsAppTest() {

    @Test
    fun depositIsRefusedAboveTheBalanceAndScheduledWithTheToken() {
        register()
        val contract = openContract("100000000001/0001")
        contract.tab(1)
        contract.tap("Depositar")
        assertEquals("Atenção: O depósito será feito em conta de Transportes Alfa Ltda. Deseja continuar?", dialogText())
        answerDialog()
        // The contract starts the deposit screen for a result. Its record keeps the intent, so the
        // result can later be delivered back with it.
        val started = shadowOf(contract).nextStartedActivityForResult
        val deposit = Robolectric.buildActivity(DepositActivity::class.java, started.intent).setup().get()
        assertEquals("Saldo disponível: R$ 1.200,00", deposit.text(R.id.act_deposit_balance).plain())
        // Waits for the bank list before the account is filled in.
        waitUntil("the banks") { deposit.findViewById<AutoCompleteTextView>(R.id.act_deposit_bank).adapter != null }

        deposit.fillInTheAccount()
        val value = deposit.findViewById<EditText>(R.id.act_deposit_value)
        // The value is typed as cents: 150000 is R$ 1.500,00, above the R$ 1.200,00 balance.
        value.setText("150000")
        deposit.tap("Depositar")
        assertEquals("Valor é superior ao saldo", value.error)
        // A refused value never reaches the backend.
        assertNull(backend.lastRequest("mobile/programacaodeposito"))

        // 50000 is R$ 500,00, within the balance.
        value.setText("50000")
        deposit.tap("Depositar")
        waitUntil("the confirmation") { dialogText()?.startsWith("Confirme") == true }
        assertEquals("Confirme os dados do depósito: Favorecido: Transportes Alfa Ltda\nCPF/CNPJ: 11.222.333/0001-81\n" +
            "Banco: Banco do Brasil - S.A.\nAgência: 1234\nConta: 56789-0\nTipo de conta: Conta Corrente\nValor: R$ 500,00",
            dialogText()!!.plain())
        answerDialog()
        waitUntil("the deposit scheduled") { dialogText() == "Depósito programado: O depósito foi programado com sucesso." }
        val confirmed = backend.lastRequest("mobile/programacaodeposito").body()
        // The request body must carry a six-digit Token field.
        assertTrue(confirmed, Regex("\"Token\":\"\\d{6}\"").containsMatchIn(confirmed))
        // The backend's payment balance drops from 1.200 to 1.200 − 500 = 700.
        assertEquals(700.0, backendContract("c-1001").getAsJsonArray("Pagamentos")[0].asJsonObject["Saldo"].asDouble, 0.001)

        // Closing the success dialog finishes the screen with RESULT_OK.
        answerDialog()
        assertEquals(Activity.RESULT_OK, shadowOf(deposit).resultCode)
        assertTrue(deposit.isFinishing)
        // Back on the contract, which brings the new balance in.
        shadowOf(contract).receiveResult(started.intent, Activity.RESULT_OK, null)
        val payments = contract.findViewById<RecyclerView>(R.id.payments)
        // The payments list shows R$ 700,00 once the contract has reloaded after the result.
        waitUntil("the new balance") { "R$ 700,00" in payments.column(R.id.pagamento_item_balance).map { it.plain() } }
    }

    @Test
    fun depositIsAskedForAfterLeavingTheScreenAndComingBack() {
        register()
        val contract = openContract("100000000001/0001")
        contract.tab(1)
        contract.tap("Depositar")
        answerDialog()
        val screen = Robolectric.buildActivity(DepositActivity::class.java, shadowOf(contract).nextStartedActivityForResult.intent).setup()
        val deposit = screen.get()
        waitUntil("the banks") { deposit.findViewById<AutoCompleteTextView>(R.id.act_deposit_bank).adapter != null }

        // The screen goes through pause, stop, restart and resume before filling in, so the
        // request is made from a screen that came back to the foreground.
        screen.pause().stop().restart().resume()
        deposit.fillInTheAccount()
        deposit.findViewById<EditText>(R.id.act_deposit_value).setText("50000")
        deposit.tap("Depositar")
        waitUntil("the confirmation") { dialogText()?.startsWith("Confirme") == true }
    }

    /**
     * The checking radio gives "Conta Corrente" as the account type in the confirmation text.
     */
    private fun DepositActivity.fillInTheAccount() {
        findViewById<EditText>(R.id.act_deposit_bank).setText("Banco do Brasil - S.A.")
        findViewById<EditText>(R.id.act_deposit_agency).setText("1234")
        findViewById<EditText>(R.id.act_deposit_account).setText("56789")
        findViewById<EditText>(R.id.act_deposit_account_digit).setText("0")
        findViewById<RadioButton>(R.id.act_deposit_account_checking).performClick()
    }
}
