package com.sysaro.sistema.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.sysaro.sistema.R
import com.google.android.material.button.MaterialButton

/**
 * Botão com contador de não-lidos.
 * Implementa a interface UnreadButton que define um botão
 * padrão de contagem de não-lidos.
 *
 * @see {UnreadButton}
 * @see {SecondaryButton}
 * @see {PrimaryButton}
 */
class UnreadMaterialButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : MaterialButton(context, attrs, defStyleAttr), UnreadButton {

    /**
     * Label from the styleable, kept so the count prefix is rebuilt each time instead of stacking.
     */
    private val originalText: String

    init {
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.UnreadMaterialButton, 0, 0)

        originalText = attributes.getString(0) ?: ""
    }

    override fun setButtonText(text: CharSequence) {
        super.setText(text)
    }

    override fun setOnClickListener(listener: () -> Unit) {
        super.setOnClickListener { listener() }
    }

    @SuppressLint("SetTextI18n")
    override fun setUnreadCount(unread: Long) {
        // Only positive counts get the prefix, e.g. 3 gives "(3) " plus the label on blue; zero or
        // negative restores the plain label and brandPrimary.
        if (unread > 0) {
            super.setText("($unread) $originalText")
            super.setBackgroundColor(Color.BLUE)
        } else {
            super.setText(originalText)
            super.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.brandPrimary, null))
        }
    }
}
