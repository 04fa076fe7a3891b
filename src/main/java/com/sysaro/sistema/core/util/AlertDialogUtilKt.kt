@file:JvmName("AlertDialogUtilKt")

package com.sysaro.sistema.core.util

import android.app.AlertDialog

/**
 * Shows the dialog at once and returns it, so the caller keeps a handle to dismiss it.
 */
fun AlertDialog.Builder.showAndUpdateStyles(): AlertDialog {
    val dialog = show()
    return dialog
}
