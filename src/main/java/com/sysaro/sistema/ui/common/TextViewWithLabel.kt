package com.sysaro.sistema.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.sysaro.sistema.R

/**
 * TextView com label.
 */
class TextViewWithLabel @JvmOverloads constructor(
        context: Context,
        val attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val content: TextView
    private val label: TextView
    private val hint: String
    private val color: Int

    /**
     * Inflates the layout into this frame, then reads the label text and colour; missing text
     * becomes empty and a missing colour falls back to defaultLabelColor.
     */
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_text_view_with_label, this, true)

        content = findViewById(R.id.text_view_content)
        label = findViewById(R.id.text_view_label)

        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.TextViewWithLabel, 0, 0)

        // Índice 0: texto do label; índice 1: cor do label
        hint = attributes.getString(0) ?: ""
        color = attributes.getColor(1, ResourcesCompat.getColor(resources, R.color.defaultLabelColor, null))
    }

    /**
     * The label values read in init are applied only on attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        label.text = hint
        label.setTextColor(color)
    }

    fun setText(text: String?) {
        content.text = text ?: ""
    }

}
