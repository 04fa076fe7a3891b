/*
 * Formats an EditText live as Brazilian reais: each edit is reduced to its digits, read as cents
 * and rewritten in the pt-BR currency format.
 */
package com.sysaro.sistema.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import java.text.NumberFormat
import java.util.Locale

import timber.log.Timber

class CurrencyFormatter : TextWatcher {

	private var editText: EditText

	private var current = ""

	val formatter = NumberFormat.getCurrencyInstance(Locale("pt", "BR"))

	constructor(editText: EditText) {
		this.editText = editText
	}

	override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
		// current holds the last text this watcher wrote, so its own output is not reformatted;
		// the listener is also detached during setText.
		if (sequence.toString() != current) {
			editText.removeTextChangedListener(this)

			val cursorPosition = editText.selectionStart
            try {
                val cleanString = currencyStringToDouble(sequence.toString())
                val formatted = formatter.format(cleanString)

                // Moves the caret by the change in length: typing 2 after R$ 0,01 gives R$ 0,012
                // (8 chars), which is reformatted to R$ 0,12 (7 chars), so the caret goes from 8
                // to 7.
                val selectionPositionAdjustment = formatted.length - sequence!!.length

                current = formatted
                editText.setText(formatted)
                editText.setSelection(cursorPosition + selectionPositionAdjustment)

                editText.addTextChangedListener(this)
            } catch (e: Exception) {
                Timber.tag(CurrencyFormatter::class.java.name).e(e)
            }
		}
	}

	override fun afterTextChanged(editable: Editable?) {}

	override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

	companion object {
		/**
		 * Removes R, $, commas, periods and whitespace, then reads the rest as cents: R$ 1.234,56
		 * becomes 123456 and then 1234.56. Empty input gives 0.0; other characters or values
		 * beyond Int range make toInt throw.
		 */
		fun currencyStringToDouble(s: String): Double {
			val cleanString = s.replace("[R$,.]".toRegex(), "")
				.replace("\\s".toRegex(), "").trim()

			if (cleanString.isEmpty()) {
				return 0.0
			}
			return cleanString.toInt().toDouble() / 100
		}
	}
}
