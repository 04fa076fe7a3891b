/*
 * Tells DiffUtil that two entries are the same file when nomeArquivo matches, and that a row needs
 * no rebind when the entries are equal.
 */
package com.sysaro.sistema.adapter

import androidx.recyclerview.widget.DiffUtil

import com.sysaro.sistema.api.ProofOfIncomeFile

class ProofOfIncomeFileAdapterDiffCallback : DiffUtil.ItemCallback<ProofOfIncomeFile>() {

    override fun areContentsTheSame(
            oldItem: ProofOfIncomeFile,
            newItem: ProofOfIncomeFile
    ): Boolean = oldItem == newItem

    override fun areItemsTheSame(
            oldItem: ProofOfIncomeFile,
            newItem: ProofOfIncomeFile
    ): Boolean = oldItem.nomeArquivo == newItem.nomeArquivo
}
