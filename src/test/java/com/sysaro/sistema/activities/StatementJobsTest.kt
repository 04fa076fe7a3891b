/*
 * Checks the operations statement built on synced contracts and a pushed fuelling. It covers this
 * month's summary, older years loaded one button at a time, and a payment opened from an older
 * month. statementWithThisMonth prepares that state and waits until only the current month is
 * listed. loadBackTo2024 then walks back year by year, and the empty year answers with a snackbar.
 */
package com.sysaro.sistema.activities

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.sysaro.sistema.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The statement: this year's months, the previous years' on demand, and a payment's detail, on a screen tall enough for every month. */
@Config(qualifiers = "h1600dp")
class StatementJobsTest : ContractsAppTest() {

    /**
     * The current month's label follows the clock, in the same MM/yyyy form the screen shows.
     */
    private val month = "Resumo do mês " + SimpleDateFormat("MM/yyyy").format(Date())

    /** The statement with this month's fuelling in it, so that no reload of this year shows a snackbar of its own. */
    private fun statementWithThisMonth(): OperationsResultActivity {
        register()
        syncedContracts()
        pushNewTransaction()
        val statement = statement()
        waitUntil("this month") { statement.months() == listOf(month) }
        return statement
    }

    /** Loads the years before this one down to the seed's 2024; 2025 has nothing. */
    private fun OperationsResultActivity.loadBackTo2024() {
        // Taps each year from the previous one down to the empty year. When the current year is
        // two past the empty one, that makes two taps.
        for (year in Calendar.getInstance().get(Calendar.YEAR) - 1 downTo 2025) tap("Carregar extrato do ano $year")
        // A frame is drawn inside the wait so the snackbar can appear between checks.
        waitUntil("the empty year") { frame(); snackbar() == "Não há extrato para o ano de 2025" }
        tap("Carregar extrato do ano 2024")
    }

    @Test
    fun statementShowsThisYearByMonthAndThePreviousYearsOnDemand() {
        val statement = statementWithThisMonth()
        assertEquals("R$ 250,00", statement.text(R.id.total_outcome).plain())

        statement.loadBackTo2024()
        waitUntil("2024") { statement.months().size == 5 }
        assertEquals(listOf(month) + listOf("04", "03", "02", "01").map { "Resumo do mês $it/2024" }, statement.months())
        val january = statement.monthRow("Resumo do mês 01/2024")
        // Income minus outcome gives the balance: 1.500,00 less 300,00 is 1.200,00.
        assertEquals(listOf("R$ 1.500,00", "R$ 300,00", "R$ 1.200,00"),
            listOf(R.id.total_income, R.id.total_outcome, R.id.balance).map { january.findViewById<TextView>(it).text.toString().plain() })
    }

    @Test
    fun paymentDetailOpensFromTheStatementWithItsContract() {
        val statement = statementWithThisMonth()
        statement.loadBackTo2024()
        waitUntil("2024") { statement.months().size == 5 }
        val entries = statement.openMonth("Resumo do mês 01/2024")
        assertEquals(listOf("Abastecimento", "Adiantamento"), entries.column(R.id.item_operation_result_child_text))

        // The second entry is the advance, so it opens the payment screen rather than a
        // transaction screen.
        entries.rows()[1].performClick()
        val detail = statement.next(PaymentActivity::class.java)
        waitUntil("the payment") { detail.text(R.id.act_payment_category).isNotEmpty() }
        // The payment's detail lists its category, date, value, remaining balance, contract code
        // and hired party, in that order.
        assertEquals(listOf("Adiantamento", "10/01/2024", "R$ 1.500,00", "R$ 950,00", "100000000001/0001", "Transportes Alfa Ltda"),
            listOf(R.id.act_payment_category, R.id.act_payment_date, R.id.act_payment_value, R.id.act_payment_balance,
                R.id.act_payment_contract_code, R.id.act_payment_contract_hired).map { detail.text(it).plain() })
        detail.tap("Ver contrato")
        assertEquals("CIOT 100000000001/0001", detail.next(ContratoActivity::class.java).findViewById<Toolbar>(R.id.toolbar).title)
    }
}
