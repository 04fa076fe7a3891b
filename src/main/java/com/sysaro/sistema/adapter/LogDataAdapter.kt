/*
 * Shows log entries in a list, one row per LogData with its date, tag, message and severity as
 * text. Updates go through ListAdapter, which uses LogDataAdapterDiffCallback to work out which
 * rows changed when a new list is submitted.
 */
package com.sysaro.sistema.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.sysaro.sistema.R
import com.sysaro.sistema.database.model.LogData

class LogDataAdapter : ListAdapter<LogData, LogDataAdapter.ItemViewholder>(LogDataAdapterDiffCallback()) {

    override fun onBindViewHolder(holder: ItemViewholder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewholder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_log_data, parent, false)
        return ItemViewholder(v)
    }

    /**
     * Looks up each TextView on every bind rather than caching them, so each call does four view
     * searches.
     */
    class ItemViewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: LogData) {
            // The row shows the preformatted date string, not the raw date.
            itemView.findViewById<TextView>(R.id.item_log_data_date).text = item.dateFormatted
            itemView.findViewById<TextView>(R.id.item_log_data_tag).text = item.tag
            itemView.findViewById<TextView>(R.id.item_log_data_message).text = item.message
            itemView.findViewById<TextView>(R.id.item_log_data_severity).text = item.severity
        }
    }
}
