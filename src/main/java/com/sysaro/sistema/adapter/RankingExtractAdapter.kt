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
import com.sysaro.sistema.api.model.ranking.RankingExtractItemBackendModel

/**
 * One row per scored item of the user's ranking extract: category, type, date and points.
 */
class RankingExtractAdapter :
        ListAdapter<RankingExtractItemBackendModel, RankingExtractAdapter.ItemViewholder>(DiffCallback()) {

    class ItemViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(item: RankingExtractItemBackendModel) {
            itemView.findViewById<TextView>(R.id.row_ranking_extract_category).text = item.categoriaPontos
            itemView.findViewById<TextView>(R.id.row_ranking_extract_type).text = item.categoriaPontosTipo
            itemView.findViewById<TextView>(R.id.row_ranking_extract_date).text = item.dataPontuado
            itemView.findViewById<TextView>(R.id.row_ranking_extract_points).text = "${item.pontos} pontos"
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<RankingExtractItemBackendModel>() {
        override fun areContentsTheSame(oldItem: RankingExtractItemBackendModel, newItem: RankingExtractItemBackendModel): Boolean =
                oldItem == newItem

        override fun areItemsTheSame(oldItem: RankingExtractItemBackendModel, newItem: RankingExtractItemBackendModel): Boolean =
                oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewholder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.row_ranking_extract, parent, false)
        return ItemViewholder(view)
    }

    override fun onBindViewHolder(holder: ItemViewholder, position: Int) {
        holder.bind(getItem(position))
    }
}
