/*
 * Shows a classic token. A blank compra is treated as still loading, so the loading layout is
 * shown and the table is hidden. Otherwise the table shows numero, compra and confirmacao, with
 * "--" in place of empty fields.
 */
package com.sysaro.sistema.ui.token

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView

import com.sysaro.sistema.R
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.objects.Token

class ClassicToken @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_classic_token, this, true)
    }

    fun showToken(token: Token) {
        // Uses isBlank, so a compra of only spaces also shows the loading layout and hides the
        // table.
        findViewById<RelativeLayout>(R.id.classic_token_loading).visible(token.compra.isBlank())
        findViewById<TableLayout>(R.id.classic_token_content).visible(!token.compra.isBlank())

        val compra = token.compra.let { if (it.isEmpty()) "--" else it }

        // confirmacao can be empty while compra is filled; in that case the visible table shows
        // "--" for it.
        val confirmacao = token.confirmacao.let { if (it.isEmpty()) "--" else it }

        findViewById<TextView>(R.id.tokenNumero).text = token.numero
        findViewById<TextView>(R.id.tokenCompra).text = compra
        findViewById<TextView>(R.id.tokenConfirmacao).text = confirmacao
    }
}
