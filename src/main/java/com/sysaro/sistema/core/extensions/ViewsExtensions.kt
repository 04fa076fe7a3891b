/*
 * View helpers for visibility toggling and long Snackbar messages.
 */
package com.sysaro.sistema.core.extensions

import android.view.View
import androidx.annotation.StringRes

fun View.visible(isVisible: Boolean = true) {
    visibility = when (isVisible) {
        true -> View.VISIBLE
        // Hidden means GONE, not INVISIBLE, so the view gives up its layout space.
        false -> View.GONE
    }
}

fun View.isVisible(): Boolean {
    // INVISIBLE and GONE both count as not visible.
    return visibility == View.VISIBLE
}

fun View.hide() {
    visible(false)
}

fun View.longSnackbar(message: String) {
    com.google.android.material.snackbar.Snackbar.make(this, message, com.google.android.material.snackbar.Snackbar.LENGTH_LONG).show()
}

fun View.longSnackbar(@StringRes messageId: Int) {
    com.google.android.material.snackbar.Snackbar.make(this, messageId, com.google.android.material.snackbar.Snackbar.LENGTH_LONG).show()
}
