package com.sysaro.sistema.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Rewrites the field's digits into the mask: each '#' takes the next digit and any other character
 * is put in before the digit that follows it. With "###.###.###-##", "12345678901" shows as
 * "123.456.789-01"; digits beyond the mask are dropped.
 */
fun buildMask(mask: String, editText: EditText): TextWatcher = object : TextWatcher {
    private var updating = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // The text set below calls this again; that call leaves it as it is.
        if (updating) return
        val digits = s.toString().filter { it in '0'..'9' }
        val masked = StringBuilder()
        var i = 0
        for (m in mask) {
            if (i == digits.length) break
            masked.append(if (m == '#') digits[i++] else m)
        }
        updating = true
        editText.setText(masked)
        editText.setSelection(masked.length)
        updating = false
    }
}
