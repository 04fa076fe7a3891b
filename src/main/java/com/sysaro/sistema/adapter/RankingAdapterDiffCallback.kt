/*
 * Uses equality for both identity and contents, so an entry whose fields change counts as a
 * removal plus an insertion, not as an update of the same row.
 */
package com.sysaro.sistema.adapter

import android.annotation.SuppressLint

import androidx.recyclerview.widget.DiffUtil

import com.sysaro.sistema.api.model.ranking.CompetitorData

class RankingAdapterDiffCallback : DiffUtil.ItemCallback<CompetitorData>() {

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: CompetitorData, newItem: CompetitorData): Boolean =
            oldItem == newItem

    override fun areItemsTheSame(oldItem: CompetitorData, newItem: CompetitorData): Boolean =
            oldItem == newItem
}
