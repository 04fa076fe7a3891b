/*
 * Sums one month's operations into income, outcome and balance and formats them as currency for a
 * month header row.
 */
package com.sysaro.sistema.adapter

import com.sysaro.sistema.core.extensions.formatMonthAndYear
import com.sysaro.sistema.core.util.Formatters
import com.sysaro.sistema.database.model.OperationResult

class MonthData(
    val month: Int,
    results: List<OperationResult>,
    var expanded: Boolean = false
) {

    /**
     * Reversed operations count toward neither total; income() alone decides which total a value
     * joins.
     */
    private val totalIncome = results
        .filter { !it.reversed && it.income() }
        .sumByDouble { it.value }
    private val totalOutcome = results
        .filter { !it.reversed && !it.income() }
        .sumByDouble { it.value }

    /**
     * For example incomes 100 and 50, outcome 30 and a reversed income of 20 give 150 − 30 = 120.
     */
    fun balance() = totalIncome - totalOutcome


    fun balanceFormatted() = Formatters.CurrencyFormatter.format(balance())


    /**
     * The month label is derived only from the month number passed in, not from the results.
     */
    fun monthFormatted() = formatMonthAndYear(month)

    fun totalIncomeFormatted() = Formatters.CurrencyFormatter.format(totalIncome)

    fun totalOutcomeFormatted() = Formatters.CurrencyFormatter.format(totalOutcome)
}
