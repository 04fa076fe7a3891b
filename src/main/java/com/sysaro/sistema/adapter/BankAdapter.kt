package com.sysaro.sistema.adapter

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable

import com.sysaro.sistema.R
import com.sysaro.sistema.core.util.Bank
import com.sysaro.sistema.core.util.MAX_PRIORITY

import java.text.Normalizer
import java.util.Locale

/**
 * Suggests banks by name for the bank field. Only the top-priority banks are offered until
 * updateBankList(true) switches to the full list, ordered by priority. A row reads as the bank
 * name, which is what the field receives when it is picked.
 */
class BankAdapter(context: Context, private val banks: List<Bank>) :
        ArrayAdapter<String>(context, R.layout.simple_dropdown_item), Filterable {

    private var available: List<Bank> = banks.filter { it.priority == MAX_PRIORITY }
    private var shown: List<Bank> = available

    fun updateBankList(full: Boolean) {
        available = if (full) banks.sortedBy { it.priority } else banks.filter { it.priority == MAX_PRIORITY }
    }

    override fun getCount(): Int = shown.size

    override fun getItem(position: Int): String = shown[position].name

    override fun getFilter(): Filter = object : Filter() {
        /**
         * Matches a code prefix, or the text anywhere in the name, normalised as BankApi
         * normalises normalizedName.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val text = Normalizer.normalize(constraint?.toString() ?: "", Normalizer.Form.NFD)
                    .lowercase(Locale.getDefault()).trim()
            val list = available.filter { it.code.startsWith(text) || it.normalizedName?.contains(text) == true }
            return FilterResults().apply {
                values = list
                count = list.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            shown = results?.values as? List<Bank> ?: emptyList()
            notifyDataSetChanged()
        }
    }
}
