/*
 * Lists the payments of one contract, loading them from PaymentDatabase once when the adapter is
 * built. Each row shows cancellation details, category, release date, value, and either a balance
 * or bank info, depending on isMeioPagto. The deposit button compares the release date with the
 * current time. When the date has passed, a tap calls openDepositActivity, which shows a dialog.
 * Only for payments outside the frota category does OK start the deposit screen.
 */
package com.sysaro.sistema.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.sysaro.sistema.R
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.util.AlertDialogUtil
import com.sysaro.sistema.database.database.PaymentDatabase
import com.sysaro.sistema.database.model.Contrato
import com.sysaro.sistema.database.model.Pagamento
import com.sysaro.sistema.util.ActivityStarterUtil

import kotlinx.android.synthetic.main.pagamento_item.view.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PagamentoAdapter(
        private val activity: Activity,
        private val contrato: Contrato
) : RecyclerView.Adapter<PagamentoAdapter.BindingHolder>() {

    /**
     * Filled only by carregaPagamentos during init, so it is set before RecyclerView asks for
     * counts; nothing reloads it afterwards.
     */
    private var _pagamentos: List<Pagamento>? = null

    /**
     * This delegate is declared above the init block, so it already exists when init calls
     * carregaPagamentos. If init were moved above it, the delegate would still be uninitialized
     * when the load runs.
     */
    private val paymentDatabase: PaymentDatabase by lazy { PaymentDatabase(activity) }

    init {
        this.carregaPagamentos()
    }

    private fun carregaPagamentos() {
        _pagamentos = paymentDatabase.paymentsOfContract(this.contrato.id)
    }

    /**
     * Called from the row's deposit button.
     */
    internal fun openDepositActivity(pagamento: Pagamento) {
        // For the frota category, the dialog only informs and OK just dismisses it, with no
        // navigation.
        if (pagamento.isCategoriaFrota) {
            AlertDialogUtil.builder(activity)
                    .setCancelable(true)
                    .setPositiveButton("OK") { dialogInterface, _ -> dialogInterface.dismiss() }
                    .setTitle(R.string.attention)
                    .setMessage(activity.getString(R.string.deposit_categoria_frota_message))
                    .show()
        } else {
            // Otherwise the message includes the contracted party's name, and OK starts the
            // deposit screen with the contract id and the payment id.
            AlertDialogUtil.builder(activity)
                    .setCancelable(true)
                    .setPositiveButton("OK") { _, _ ->
                        ActivityStarterUtil.deposit(activity, contrato.id, pagamento.id)
                    }
                    .setTitle(R.string.attention)
                    .setMessage(activity.getString(R.string.deposit_info_message, contrato.contratadoNome))
                    .show()
        }
    }

    override fun getItemCount(): Int = this._pagamentos!!.size

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        holder.bind(this._pagamentos!![position], this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.pagamento_item, parent, false)
        return BindingHolder(v)
    }

    class BindingHolder(val v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Each holder has its own dd/MM/yyyy formatter in the device locale, reused across binds.
         */
        private val formatter = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

        fun bind(pagamento: Pagamento, adapter: PagamentoAdapter) {
            val depositButton = v.pagamento_item_deposit_button
            // Cancelled payments get the cancelled row colour and others the default background.
            v.pagamento_item_content.setBackgroundColor(when (pagamento.isCancelado) {
                true -> ResourcesCompat.getColor(v.resources, R.color.canceladoRow, null)
                else -> ResourcesCompat.getColor(v.resources, R.color.defaultWindowBackground, null)
            })

            // Mostrar informações de cancelamento se houver
            v.pagamento_item_canceled_view.visible(pagamento.isCancelado)
            // The cancellation texts are set even when the cancellation view is hidden.
            v.pagamento_item_canceled_date.text = pagamento.cancelamentoDataFormatada
            v.pagamento_item_canceled_reason.text = pagamento.cancelamentoMotivo

            // Categoria do pagamento
            v.pagamento_item_category.text = pagamento.categoriaFormatada

            // Alterando labels
            v.pagamento_item_release_date_label.visible(pagamento.isMeioPagto)
            // The release and deposit labels are mutually exclusive, keyed on isMeioPagto.
            v.pagamento_item_deposit_date_label.visible(!pagamento.isMeioPagto)

            // Data de liberação
            v.pagamento_item_release_date.text = pagamento.dataLiberacaoFormatada

            // Valor do item
            v.pagamento_item_value.text = pagamento.valorFormatado

            // Saldo se for meio de pagamento
            v.pagamento_item_balance_view.visible(pagamento.isMeioPagto)
            // The balance row is visible only for payment-method items.
            v.pagamento_item_balance.text = pagamento.saldoFormatado

            // Informações bancárias se for depósito
            v.pagamento_item_bank_info_view.visible(!pagamento.isMeioPagto)
            // Bank info is visible only when the item is not a payment method, the opposite of the
            // balance row.
            v.pagamento_item_bank_info.text = pagamento.informacoesBancarias

            // Data posterior a atual (disponível a partir de)
            val dataLiberacao: Date = pagamento.dataLiberacao!!
            val hoje = Calendar.getInstance()
            // If the release date is after now (say it is tomorrow), the button is shown disabled
            // with "available after" plus that date. If the date is today or earlier, the button
            // reads deposit and is enabled.
            when (dataLiberacao > hoje.time) {
                true -> {
                    depositButton.text = v.context.getString(R.string.deposit_disponible_after, formatter.format(pagamento.dataLiberacao))
                    depositButton.visible()
                    depositButton.isEnabled = false
                }
                else -> {
                    depositButton.text = v.context.getString(R.string.deposit)
                    // The button is visible only when the balance is above zero, so a balance of 0
                    // hides it.
                    depositButton.visible(pagamento.saldo > 0)
                    depositButton.isEnabled = true
                    // The listener is replaced on every bind, so a recycled holder opens the
                    // dialog for its current payment.
                    depositButton.setOnClickListener { adapter.openDepositActivity(pagamento) }
                }
            }
        }
    }

}
