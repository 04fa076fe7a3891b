package com.sysaro.sistema.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.sysaro.sistema.R
import com.google.android.material.button.MaterialButton

/**
 * Botão principal da aplicação
 *
 * @see {SecondaryButton}
 */
class PrimaryButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : MaterialButton(context, attrs, defStyleAttr) {

    /**
     * Runs on every attach, after super, so the brand colour replaces any background set by XML or
     * style at inflation.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val backgroundColor = ResourcesCompat.getColor(resources, R.color.brandPrimary, null)
        setBackgroundColor(backgroundColor)
    }

}
