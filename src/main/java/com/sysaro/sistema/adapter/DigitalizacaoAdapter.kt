package com.sysaro.sistema.adapter

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sysaro.sistema.R
import com.sysaro.sistema.database.model.Digitalizacao

/**
 * Photos of a contract. Tapping a photo asks to send it, its button asks to remove it; both go to
 * the listener. addDigitalizacao and update leave the refresh to the caller.
 */
class DigitalizacaoAdapter(
        items: List<Digitalizacao>,
        private val listener: UploadDigitalizacao
) : RecyclerView.Adapter<DigitalizacaoAdapter.BindingHolder>() {

    private val digitalizacoes = items.toMutableList()

    fun getDigitalizacoes(): List<Digitalizacao> = digitalizacoes

    fun addDigitalizacao(digitalizacao: Digitalizacao) {
        digitalizacoes.add(digitalizacao)
    }

    /**
     * Replaces the row with the same id.
     */
    fun update(digitalizacao: Digitalizacao) {
        val index = digitalizacoes.indexOfFirst { it.id == digitalizacao.id }
        if (index >= 0) digitalizacoes[index] = digitalizacao
    }

    fun remove(digitalizacao: Digitalizacao) {
        val index = digitalizacoes.indexOfFirst { it.id == digitalizacao.id }
        if (index >= 0) {
            digitalizacoes.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount(): Int = digitalizacoes.size

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        holder.bind(digitalizacoes[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.digitalizacao_item, parent, false)
        return BindingHolder(v)
    }

    class BindingHolder(val v: View) : RecyclerView.ViewHolder(v) {
        fun bind(digitalizacao: Digitalizacao, listener: UploadDigitalizacao) {
            // A record without a file (a check-in with coordinates only) shows no picture.
            val file = digitalizacao.file
            v.findViewById<ImageView>(R.id.digitalizacao_item_image).setImageBitmap(
                    if (file != null && file.exists())
                        BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = 8 })
                    else null)
            v.findViewById<TextView>(R.id.digitalizacao_item_status).text =
                    if (digitalizacao.dataUpload != null) "Enviada em " + digitalizacao.dataUploadFormatada
                    else "Não enviada"

            v.setOnClickListener { listener.upload(digitalizacao) }
            v.findViewById<View>(R.id.digitalizacao_item_delete).setOnClickListener { listener.delete(digitalizacao) }
        }
    }
}
