package com.sysaro.sistema.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import com.sysaro.sistema.R

/**
 * Botão com contador de não-lidos.
 * Implementa a interface UnreadButton que define um botão
 * padrão de contagem de não-lidos.
 *
 * @see {UnreadButton}
 * @see {SecondaryButton}
 * @see {PrimaryButton}
 */
class UnreadOldButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : Button(context, attrs, defStyleAttr), UnreadButton {

    /**
     * Styleable label, reused on every count update so prefixes never accumulate.
     */
    private val originalText: String

    init {
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.UnreadOldButton, 0, 0)

        originalText = attributes.getString(0) ?: ""
    }

    override fun setButtonText(text: CharSequence) {
        super.setText(text)
    }

    /**
     * Wraps the Kotlin lambda as a View.OnClickListener.
     */
    override fun setOnClickListener(listener: () -> Unit) {
        super.setOnClickListener { listener() }
    }

    @SuppressLint("SetTextI18n")
    override fun setUnreadCount(unread: Long) {
        // A count of 5 yields "(5) " and the label on blue; zero or below returns to the bare
        // label on brandPrimary.
        if (unread > 0) {
            super.setText("($unread) $originalText")
            super.setBackgroundColor(Color.BLUE)
        } else {
            super.setText(originalText)
            super.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.brandPrimary, null))
        }
    }
}
