package com.sysaro.sistema.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.sysaro.sistema.R
import com.sysaro.sistema.database.model.Contrato
import com.sysaro.sistema.util.ActivityStarterUtil

/**
 * The e-Seguro forms, each with the contract it was sent for. A tap opens the form's terms for
 * that contract; a form whose contract is not stored here has nothing to open.
 */
class FormDataAdapter :
        ListAdapter<FormDataWithContract, FormDataAdapter.ItemViewholder>(DiffCallback()) {

    class ItemViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(item: FormDataWithContract) {
            itemView.findViewById<TextView>(R.id.row_form_data_title).text = item.formData.titulo
            itemView.findViewById<TextView>(R.id.row_form_data_contract).text =
                    item.contract?.let { "${it.codigoLeitura()}: ${it.origemMunicipio()} → ${it.destinoMunicipio()}" }
                            ?: item.formData.descricao
            itemView.findViewById<TextView>(R.id.row_form_data_validity).text =
                    "${item.formData.dataInicioVigencia} - ${item.formData.dataFimVigencia}"
            itemView.setOnClickListener {
                (item.contract as? Contrato)?.let { contrato ->
                    ActivityStarterUtil.eseguroTerms(itemView.context as Activity, item.formData.url, contrato)
                }
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<FormDataWithContract>() {
        override fun areContentsTheSame(oldItem: FormDataWithContract, newItem: FormDataWithContract): Boolean =
                oldItem == newItem

        override fun areItemsTheSame(oldItem: FormDataWithContract, newItem: FormDataWithContract): Boolean =
                oldItem.formData == newItem.formData
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewholder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.row_form_data, parent, false)
        return ItemViewholder(view)
    }

    override fun onBindViewHolder(holder: ItemViewholder, position: Int) {
        holder.bind(getItem(position))
    }
}
