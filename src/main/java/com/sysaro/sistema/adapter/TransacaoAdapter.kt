package com.sysaro.sistema.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.sysaro.sistema.R
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.util.DateUtils
import com.sysaro.sistema.database.database.TransactionDatabase
import com.sysaro.sistema.database.model.Transacao

import io.reactivex.Observable

/**
 * Lists the transactions of one contract, or with ciotId 0 those of every contract from the last
 * two months, newest first. The rows are read once, when the adapter is built.
 */
class TransacaoAdapter(
        context: Context,
        ciotId: Int,
        private val listener: TransacaoOnClickListener?
) : RecyclerView.Adapter<TransacaoAdapter.BindingHolder>() {

    interface TransacaoOnClickListener {
        fun onClick(view: View, itemId: Int)
    }

    private val transactionDatabase = TransactionDatabase(context)
    private val transacoes: List<Transacao> =
            transactionDatabase.transactionsFromContract(ciotId, DateUtils.addMonths(-2))

    /**
     * Stores every listed transaction that is still unread as read; the content is how many were
     * updated.
     */
    fun markAsRead(): Observable<LCE<Int>> = LCE.createObservable {
        transacoes.filter { !it.read() }.sumOf {
            it.setRead()
            transactionDatabase.update(it)
        }
    }

    override fun getItemCount(): Int = transacoes.size

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        holder.bind(transacoes[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.transacao_item, parent, false)
        return BindingHolder(v)
    }

    class BindingHolder(val v: View) : RecyclerView.ViewHolder(v) {
        fun bind(transacao: Transacao, listener: TransacaoOnClickListener?) {
            // Unread transactions are shown in bold and reversed ones on the alternate background.
            val typeface = if (transacao.read()) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
            v.setBackgroundColor(ContextCompat.getColor(v.context,
                    if (transacao.isEstornado) R.color.alternateRow else android.R.color.white))

            v.findViewById<TextView>(R.id.transacao_item_type).apply {
                text = transacao.tipoFormatado + if (transacao.isEstornado) "-Estornado" else ""
                this.typeface = typeface
            }
            v.findViewById<TextView>(R.id.transacao_item_value).apply {
                text = transacao.valorFormatado
                this.typeface = typeface
            }
            v.findViewById<TextView>(R.id.transacao_item_date).text = transacao.dataRegistroFormatado
            v.findViewById<TextView>(R.id.transacao_item_credenciado).text = transacao.credenciadoNomeOuRazaoSocial
            v.findViewById<TextView>(R.id.transacao_item_municipio).text = transacao.municipio

            // The row reports its contract id.
            v.setOnClickListener { listener?.onClick(it, transacao.ciotId) }
        }
    }
}
