/*
 * Shows financial operations grouped by month, each row summarizing one month and expanding to a
 * nested list of that month's operations. Payments and transactions are turned into one
 * OperationResult shape, with each one's contract code looked up, and appended to an accumulated
 * list; updateContent then regroups everything into sorted month rows that getItemCount and
 * onBindViewHolder read. Every row holder shares the adapter's database and disposable container,
 * which it uses to mark unread transactions as read when a month is expanded.
 */
package com.sysaro.sistema.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sysaro.sistema.R
import com.sysaro.sistema.api.ContractApi
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToIoThread
import com.sysaro.sistema.core.extensions.toMonth
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.database.database.TransactionDatabase
import com.sysaro.sistema.database.model.OperationResult
import com.sysaro.sistema.database.model.OperationResultType
import com.sysaro.sistema.database.model.Pagamento
import com.sysaro.sistema.database.model.Transacao

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.item_operation_result.view.*

class OperationsResultAdapter(
    val context: Context,
    private val contractApi: ContractApi
) : RecyclerView.Adapter<OperationsResultAdapter.BindingHolder>() {

    // Created on first use, which is the first onCreateViewHolder.
    private val transactionDatabase by lazy { TransactionDatabase(context) }
    // Shared by every holder, so it collects the mark-as-read subscriptions of all rows.
    private val disposable = CompositeDisposable()
    // Keeps every result ever added; each add extends this list and the month rows are rebuilt
    // from all of it.
    private var results = mutableListOf<OperationResult>()
    private var content = listOf<Pair<MonthData, List<OperationResult>>>()

    // Synchronized so that two adds running at once cannot interleave appending to results and
    // rebuilding content.
    @Synchronized
    private fun updateContent(list: List<OperationResult>) {
        results.addAll(list)
        // Builds fresh MonthData objects each time, so every add resets all months to collapsed;
        // months with larger toMonth() values come first and operations inside a month run newest
        // first.
        content = results
            .asSequence()
            .groupBy { it.date.toMonth() }
            .map { (month, monthResults) -> MonthData(month, monthResults) to monthResults.sortedByDescending { it.date } }
            .sortedByDescending { (monthData, _) -> monthData.month }
    }

    // Precondition: each payment needs a release date and a contract whose code is set, or the !!
    // throws and nothing from this batch is added.
    fun addPayments(payments: List<Pagamento>) {
        updateContent(
            payments.map {
                OperationResult(
                    _id = it.id,
                    date = it.dataLiberacao!!,
                    dateFormatted = it.dataLiberacaoFormatada,
                    ciotId = it.ciotId,
                    contract = contractApi.loadContractFromDatabase(it.ciotId).codigo!!,
                    operationType = it.categoriaFormatada + if (it.isCancelado) "-Cancelado" else "",
                    value = it.valor,
                    valueFormatted = it.valorFormatado,
                    municipio = null,
                    type = OperationResultType.PAYMENT,
                    reversed = it.isCancelado,
                    reversedDate = it.cancelamentoDataFormatada,
                    reversedReason = it.cancelamentoMotivo ?: "Não informado",
                    read = true
                )
            }
        )
    }

    // Same mapping as payments, but uses the registration date, the transaction's municipality and
    // its own read state; reversal here is an estorno.
    fun addTransactions(transactions: List<Transacao>) {
        updateContent(
            transactions.map {
                OperationResult(
                    _id = it.id,
                    date = it.dataRegistro,
                    dateFormatted = it.dataRegistroFormatado,
                    ciotId = it.ciotId,
                    contract = contractApi.loadContractFromDatabase(it.ciotId).codigo!!,
                    operationType = it.tipoFormatado + if (it.isEstornado) "-Estornado" else "",
                    value = it.valor,
                    valueFormatted = it.valorFormatado,
                    municipio = it.municipio,
                    type = OperationResultType.TRANSACTION,
                    reversed = it.isEstornado,
                    reversedDate = it.estornoDataFormatado,
                    reversedReason = it.estornoMotivo ?: "Não informado",
                    read = it.read()
                )
            }
        )
    }

    override fun getItemCount(): Int {
        return content.size
    }


    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        // Skips positions beyond the current content, which updateContent may have replaced since
        // the layout was computed.
        if (position >= content.size) return
        holder.bind(content[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_operation_result, parent, false)
        return BindingHolder(v, transactionDatabase, disposable)
    }

    override fun onViewDetachedFromWindow(holder: BindingHolder) {
        super.onViewDetachedFromWindow(holder)
        // Clearing the shared container disposes pending mark-as-read work started by any row, not
        // only by this holder.
        disposable.clear()
    }

    class BindingHolder(
        val v: View,
        private val transactionDatabase: TransactionDatabase,
        private val disposable: CompositeDisposable
    ) : RecyclerView.ViewHolder(v) {
        fun bind(data: Pair<MonthData, List<OperationResult>>) {
            // Empty months count as all read.
            val allRead = data.second.all { it.read }
            v.month.text = data.first.monthFormatted()
            v.total_income.text = data.first.totalIncomeFormatted()
            v.total_outcome.text = data.first.totalOutcomeFormatted()
            v.balance.text = data.first.balanceFormatted()
            // A zero balance is shown in the income colour.
            if (data.first.balance() >= 0) {
                v.balance.setTextColor(ContextCompat.getColor(v.context, R.color.income))
            } else {
                v.balance.setTextColor(ContextCompat.getColor(v.context, R.color.outcome))
            }
            // A new child adapter and layout manager are set on every bind, so a recycled row
            // never keeps another month's operations.
            v.recycler.adapter = OperationsResultAdapterChild(data.second)
            v.recycler.layoutManager = LinearLayoutManager(v.context)
            // Expanded state lives in MonthData, so a row that scrolls away and back keeps showing
            // the state it had.
            v.showTransactions.visible(!data.first.expanded)
            v.hideTransactions.visible(data.first.expanded)
            v.recycler.visible(data.first.expanded)
            // The expand button is bold while at least one operation in the month is unread.
            v.showTransactions.typeface = if (allRead) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
            v.showTransactions.setOnClickListener {
                v.showTransactions.visible(false)
                data.first.expanded = true
                v.recycler.visible()
                v.hideTransactions.visible()
                //mark all transactions as read
                data.second
                    .forEach {
                        // Only transactions are written back; payments are created already read,
                        // and the update runs and is observed on the IO thread.
                        if (!it.read && it.type == OperationResultType.TRANSACTION) {
                            transactionDatabase
                                .markAsRead(it._id)
                                .fromIoToIoThread()
                                .subscribe {}
                                .addToComposite(disposable)
                        }
                    }
            }

            // Collapsing only changes visibility and the saved state; read marks already written
            // stay.
            v.hideTransactions.setOnClickListener {
                v.hideTransactions.visible(false)
                data.first.expanded = false
                v.recycler.visible(false)
                v.showTransactions.visible()
            }
        }
    }
}
