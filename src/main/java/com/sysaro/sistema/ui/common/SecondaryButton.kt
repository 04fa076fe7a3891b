package com.sysaro.sistema.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.sysaro.sistema.R
import com.google.android.material.button.MaterialButton

/**
 * Botão secundário/alternativo da aplicação
 *
 * @see {PrimaryButton}
 */
class SecondaryButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : MaterialButton(context, attrs, defStyleAttr) {

    /**
     * On each attach the background turns transparent and the text takes the brand colour, so
     * earlier XML values are overridden.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val transparentColor = ResourcesCompat.getColor(resources, android.R.color.transparent, null)
        val textColor = ResourcesCompat.getColor(resources, R.color.brandPrimary, null)

        setBackgroundColor(transparentColor)
        setTextColor(textColor)
    }

}
