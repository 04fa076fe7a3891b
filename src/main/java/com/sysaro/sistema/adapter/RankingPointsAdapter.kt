package com.sysaro.sistema.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.sysaro.sistema.R
import com.sysaro.sistema.api.model.ranking.RankingPointBackendModel

/**
 * The ranking rules: one row per way of scoring, with what it is worth.
 */
class RankingPointsAdapter :
        ListAdapter<RankingPointBackendModel, RankingPointsAdapter.ItemViewholder>(DiffCallback()) {

    class ItemViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(item: RankingPointBackendModel) {
            itemView.findViewById<TextView>(R.id.row_ranking_point_description).text = item.descricao
            itemView.findViewById<TextView>(R.id.row_ranking_point_type).text = item.tipo
            itemView.findViewById<TextView>(R.id.row_ranking_point_points).text = "${item.ponto} pontos"
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<RankingPointBackendModel>() {
        override fun areContentsTheSame(oldItem: RankingPointBackendModel, newItem: RankingPointBackendModel): Boolean =
                oldItem == newItem

        override fun areItemsTheSame(oldItem: RankingPointBackendModel, newItem: RankingPointBackendModel): Boolean =
                oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewholder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.row_ranking_point, parent, false)
        return ItemViewholder(view)
    }

    override fun onBindViewHolder(holder: ItemViewholder, position: Int) {
        holder.bind(getItem(position))
    }
}
