/*
 * Shows proof-of-income files as checkboxes labelled with transportadoraApelido, keeping the
 * checked state in each ProofOfIncomeFile rather than in the views. A click clears every item in
 * currentList, toggles the clicked one and redraws all rows, so after any click exactly one item
 * is checked. getCheckedItems reads that state back.
 */
package com.sysaro.sistema.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.sysaro.sistema.R
import com.sysaro.sistema.api.ProofOfIncomeFile
import com.google.android.material.checkbox.MaterialCheckBox

import timber.log.Timber

class ProofOfIncomeFileAdapter :
        ListAdapter<ProofOfIncomeFile, ProofOfIncomeFileAdapter.ItemViewHolder>(
                ProofOfIncomeFileAdapterDiffCallback()
        ) {

    fun getCheckedItems(): List<ProofOfIncomeFile> {
        return currentList.filter { it.checked }
    }

    fun uncheckItems() {
        // Changes only the item objects; the views catch up on the next bind.
        currentList.forEach { it.checked = false }
    }

    class ItemViewHolder(val adapter: ProofOfIncomeFileAdapter, itemView: View) :
            RecyclerView.ViewHolder(itemView) {

        fun bind(item: ProofOfIncomeFile) {
            if (itemView is MaterialCheckBox) {
                (itemView as MaterialCheckBox).run {
                    isChecked = item.checked
                    text = item.transportadoraApelido
                    setOnClickListener {
                        // Clearing first makes the toggle always end at true: an item that was
                        // already checked is cleared, then flipped back to checked.
                        adapter.uncheckItems()
                        item.checked = !item.checked
                        // Redraws every row, since any row's box may have changed.
                        adapter.notifyDataSetChanged()
                    }
                }
            } else {
                // A layout whose root is not a MaterialCheckBox only logs an error, and the row
                // stays unbound.
                Timber.tag(ItemViewHolder::class.java.name)
                        .e(
                                RuntimeException(
                                        "itemView should be a Checkbox," +
                                                " it is ${itemView::class.java}"
                                )
                        )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_proof_of_income_file, parent, false)
        return ItemViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
