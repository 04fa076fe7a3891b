/*
 * Lists transactions in a vertical RecyclerView. Its TransacaoAdapter opens the contract screen
 * for the id of the tapped item.
 */
package com.sysaro.sistema.activities

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysaro.sistema.R
import com.sysaro.sistema.adapter.TransacaoAdapter
import com.sysaro.sistema.util.ActivityStarterUtil
import timber.log.Timber

class TransacoesActivity : BaseActionBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.transacoes_activity)

        // Any exception while building the adapter or wiring up the list is only logged. The
        // screen then shows an empty or unset list instead of crashing the activity.
        try {

            val adapter = TransacaoAdapter(this, 0, object : TransacaoAdapter.TransacaoOnClickListener {
                // The itemId reported by the adapter is passed unchanged to
                // ActivityStarterUtil.contrato.
                override fun onClick(view: View, itemId: Int) {
                    ActivityStarterUtil.contrato(this@TransacoesActivity, itemId)
                }
            })
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = RecyclerView.VERTICAL
            findViewById<RecyclerView>(R.id.recycler).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.recycler).adapter = adapter

        } catch (e: Exception) {
            Timber.tag(TransacoesActivity::class.java.name).e(e)
        }

    }

}
