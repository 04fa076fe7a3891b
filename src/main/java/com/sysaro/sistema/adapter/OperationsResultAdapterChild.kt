/*
 * Shows a list of operation results as rows, one view holder per item. Each row's background,
 * value colour and font weight depend on the item's reversed, income() and read flags. Tapping a
 * row opens the transaction or payment screen for that item's id. Other types ignore the tap.
 */
package com.sysaro.sistema.adapter

import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.sysaro.sistema.R
import com.sysaro.sistema.database.model.OperationResult
import com.sysaro.sistema.database.model.OperationResultType
import com.sysaro.sistema.util.ActivityStarterUtil

import kotlinx.android.synthetic.main.item_operation_result_child.view.*

class OperationsResultAdapterChild(
        private val results: List<OperationResult>
) : RecyclerView.Adapter<OperationsResultAdapterChild.BindingHolder>() {

    // The row count is the size of the list passed in; the adapter never changes that list.
    override fun getItemCount(): Int = results.size

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        holder.bind(results[position])
    }

    // Inflates the row with parent and attachToRoot false so that RecyclerView attaches it and the
    // parent's layout params still apply.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_operation_result_child, parent, false)
        return BindingHolder(v)
    }

    // Every call to bind sets every colour, text, typeface and the click listener again, so a
    // recycled row never keeps values from its previous item.
    class BindingHolder(val v: View) : RecyclerView.ViewHolder(v) {
        fun bind(data: OperationResult) {
            // Alterando as cores
            if (data.reversed) {
                // Reversed results get the alternate row colour and all others plain white, so
                // both branches must stay for recycled rows to reset.
                v.item_operation_result_child_content.setBackgroundColor(ContextCompat.getColor(v.context, R.color.alternateRow))
            } else {
                v.item_operation_result_child_content.setBackgroundColor(ContextCompat.getColor(v.context, android.R.color.white))
            }

            // Income values use the income colour and everything else uses the outcome colour.
            if (data.income()) {
                v.item_operation_result_child_value.setTextColor((ContextCompat.getColor(v.context, R.color.income)))
            } else {
                v.item_operation_result_child_value.setTextColor(ContextCompat.getColor(v.context, R.color.outcome))
            }

            // Alterando fontes se estiver lida
            val typeface = when (data.read) {
                // Unread items (read false) are shown in bold and read items in the normal font;
                // the same typeface is applied to the date, text and value.
                true -> Typeface.DEFAULT
                else -> Typeface.DEFAULT_BOLD
            }

            v.item_operation_result_child_date.text = data.dateFormatted
            v.item_operation_result_child_date.typeface = typeface

            v.item_operation_result_child_text.text = data.operationType
            v.item_operation_result_child_text.typeface = typeface

            v.item_operation_result_child_value.text = data.valueFormatted
            v.item_operation_result_child_value.typeface = typeface

            // The view's context is cast to Activity, so the list must be inflated from an
            // Activity context; only TRANSACTION and PAYMENT open a screen, using the item's _id.
            v.setOnClickListener {
                when (data.type) {
                    OperationResultType.TRANSACTION -> ActivityStarterUtil.transacao(v.context as Activity, data._id)
                    OperationResultType.PAYMENT -> ActivityStarterUtil.pagamento(v.context as Activity, data._id)
                    else -> {}
                }
            }
        }
    }

}
