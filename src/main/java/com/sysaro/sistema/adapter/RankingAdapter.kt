/*
 * Shows ranking competitors with their name, points and a zero-padded position, styling each row
 * from the shared ranking model. The adapter passes ranking to every holder. bind sets the texts
 * first, then typeface and colour. Both style steps run on every bind, so a recycled row never
 * keeps the style of the row it showed before. Rows whose list position is below
 * ranking.rodada.top are coloured as leaders.
 */
package com.sysaro.sistema.adapter

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.sysaro.sistema.R
import com.sysaro.sistema.api.model.ranking.CompetitorData
import com.sysaro.sistema.api.model.ranking.UserRankingBackendModel

class RankingAdapter(val ranking: UserRankingBackendModel) :
        ListAdapter<CompetitorData, RankingAdapter.ItemViewholder>(RankingAdapterDiffCallback()) {

    class ItemViewholder(itemView: View, val ranking: UserRankingBackendModel) :
            RecyclerView.ViewHolder(itemView) {

        /**
         * All three text fields get the same colour; ResourcesCompat resolves it without a theme.
         */
        private fun updateColor(@ColorRes colorRes: Int) {
            itemView
                    .findViewById<TextView>(R.id.row_ranking_user_name)
                    .setTextColor(ResourcesCompat.getColor(itemView.resources, colorRes, null))
            itemView
                    .findViewById<TextView>(R.id.row_ranking_user_points)
                    .setTextColor(ResourcesCompat.getColor(itemView.resources, colorRes, null))
            itemView
                    .findViewById<TextView>(R.id.row_ranking_user_position)
                    .setTextColor(ResourcesCompat.getColor(itemView.resources, colorRes, null))
        }

        private fun updateTypeface(typefaceStyle: Int) {
            itemView.findViewById<TextView>(R.id.row_ranking_user_name)
                    .setTypeface(null, typefaceStyle)
            itemView.findViewById<TextView>(R.id.row_ranking_user_points)
                    .setTypeface(null, typefaceStyle)
            itemView.findViewById<TextView>(R.id.row_ranking_user_position)
                    .setTypeface(null, typefaceStyle)
        }

        @SuppressLint("SetTextI18n")
        fun bind(item: CompetitorData, position: Int) {
            itemView.findViewById<TextView>(R.id.row_ranking_user_name).text = item.nome
            itemView.findViewById<TextView>(R.id.row_ranking_user_points).text =
                    "${item.totalDePontos} pontos"
            itemView.findViewById<TextView>(R.id.row_ranking_user_position).text =
                    String.format("#%02d", item.colocacao)

            // Bold only for entries that are UserRankingBackendModel instances, and normal for all
            // others.
            updateTypeface(if (item is UserRankingBackendModel) Typeface.BOLD else Typeface.NORMAL)

            val color =
                    if (position < ranking.rodada.top) R.color.actionColor
                    else R.color.defaultTextColor

            updateColor(color)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewholder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.row_ranking, parent, false)
        return ItemViewholder(view, ranking)
    }

    override fun onBindViewHolder(holder: ItemViewholder, position: Int) {
        // The position is passed on because the colour depends on where the row sits in the list.
        holder.bind(getItem(position), position)
    }
}
