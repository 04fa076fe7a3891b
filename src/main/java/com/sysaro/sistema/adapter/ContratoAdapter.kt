package com.sysaro.sistema.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.sysaro.sistema.R
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.model.Contrato

/**
 * Lists the local contracts, newest declaration first. carregaContratos and filter only replace the
 * rows, so the caller refreshes the list afterwards.
 */
class ContratoAdapter(
        private val context: Context,
        private val listener: ContratoOnClickListener
) : RecyclerView.Adapter<ContratoAdapter.BindingHolder>() {

    interface ContratoOnClickListener {
        fun onClick(v: View, contrato: Contrato)
    }

    private val contractDatabase: ContractDatabase by lazy { ContractDatabase(context) }
    private var contratos: List<Contrato> = emptyList()

    /**
     * A null or empty filter loads the 20 newest contracts; otherwise every contract whose codigo
     * matches the LIKE pattern.
     */
    fun carregaContratos(filter: String?): List<Contrato> {
        contratos = contractDatabase.orderedByDataDeDeclaracao(filter)
        return contratos
    }

    /**
     * The text may appear anywhere in the codigo. An empty text loads the newest contracts again.
     */
    fun filter(text: String) {
        carregaContratos(if (text.isEmpty()) null else "%$text%")
    }

    override fun getItemCount(): Int = contratos.size

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        holder.bind(contratos[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.contrato_item, parent, false)
        return BindingHolder(v)
    }

    class BindingHolder(val v: View) : RecyclerView.ViewHolder(v) {
        fun bind(contrato: Contrato, listener: ContratoOnClickListener) {
            // Unread contracts are shown in bold.
            v.findViewById<TextView>(R.id.contrato_item_code).apply {
                text = contrato.codigoLeitura
                typeface = if (contrato.read) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
            }
            v.findViewById<View>(R.id.contrato_item_icon).visible(contrato.isMeioPagto)
            v.findViewById<TextView>(R.id.contrato_item_type).text = contrato.tipoFormatado
            v.findViewById<TextView>(R.id.contrato_item_start_date).text = contrato.dataInicioViagemFormatada
            v.findViewById<TextView>(R.id.contrato_item_contratante).text = contrato.contratanteNome
            v.findViewById<View>(R.id.contrato_item_eseguro).visible(contrato.hasESeguro)
            v.setBackgroundColor(ResourcesCompat.getColor(v.resources,
                    if (contrato.isCancelado) R.color.canceladoRow else R.color.defaultWindowBackground, null))

            v.setOnClickListener { listener.onClick(it, contrato) }
        }
    }
}
