/*
 * Builds alert dialogs with the platform Material light alert theme on Lollipop and later, and
 * shows them through a builder extension.
 */
package com.sysaro.sistema.core.util

import android.app.AlertDialog
import android.content.Context
import android.os.Build

/**
 * Only calls show(), returning the dialog it creates.
 */
fun AlertDialog.Builder.showAndUpdateStyles(): AlertDialog {
    return show()
}

object AlertDialogUtil
{
    fun builder(context: Context): AlertDialog.Builder {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
        else
            AlertDialog.Builder(context)
    }
}
