package com.sysaro.sistema.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.sysaro.sistema.R
import com.sysaro.sistema.api.model.ranking.RankingAwardBackendModel

/**
 * The awards of the ranking: one row per award, its key word over its description.
 */
class RankingAwardsAdapter :
        ListAdapter<RankingAwardBackendModel, RankingAwardsAdapter.ItemViewholder>(DiffCallback()) {

    class ItemViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: RankingAwardBackendModel) {
            itemView.findViewById<TextView>(R.id.row_ranking_award_keyword).text = item.palavraChave
            itemView.findViewById<TextView>(R.id.row_ranking_award_description).text = item.descricao
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<RankingAwardBackendModel>() {
        override fun areContentsTheSame(oldItem: RankingAwardBackendModel, newItem: RankingAwardBackendModel): Boolean =
                oldItem == newItem

        override fun areItemsTheSame(oldItem: RankingAwardBackendModel, newItem: RankingAwardBackendModel): Boolean =
                oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewholder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.row_ranking_award, parent, false)
        return ItemViewholder(view)
    }

    override fun onBindViewHolder(holder: ItemViewholder, position: Int) {
        holder.bind(getItem(position))
    }
}
