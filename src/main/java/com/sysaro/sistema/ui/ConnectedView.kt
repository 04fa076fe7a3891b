/*
 * Shows an inflated layout whose visibility follows network availability. On attach it sets
 * visibility from the current state and registers for connectivity broadcasts. Each broadcast
 * re-checks availability and updates visibility again. On detach the receiver is unregistered, so
 * attach and detach calls must come in pairs.
 */
package com.sysaro.sistema.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.sysaro.sistema.R
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.util.isNetworkAvailable

class ConnectedView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val connectionBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Availability is queried again instead of being read from the intent, so each
            // broadcast reflects the current state.
            val isConnected = context.isNetworkAvailable()
            visible(!isConnected)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_connected, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        visible(!context.isNetworkAvailable())
        context.registerReceiver(connectionBroadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onDetachedFromWindow() {
        context.unregisterReceiver(connectionBroadcastReceiver)
        super.onDetachedFromWindow()
    }
}
