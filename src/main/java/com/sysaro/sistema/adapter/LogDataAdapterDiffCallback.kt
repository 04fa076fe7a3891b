/*
 * Tells the list diff when two LogData are the same entry and when that entry's shown content
 * changed.
 */
package com.sysaro.sistema.adapter

import androidx.recyclerview.widget.DiffUtil

import com.sysaro.sistema.database.model.LogData

class LogDataAdapterDiffCallback : DiffUtil.ItemCallback<LogData>() {
    /**
     * Same id means the same row, even if its fields differ; full equality then decides whether it
     * is redrawn.
     */
    override fun areItemsTheSame(oldItem: LogData, newItem: LogData) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: LogData, newItem: LogData) = oldItem == newItem
}
