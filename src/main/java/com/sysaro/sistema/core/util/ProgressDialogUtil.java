/*
 * Creates a ProgressDialog, using the Material light alert theme on Lollipop and later and the
 * default theme on older versions.
 */
package com.sysaro.sistema.core.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {
    public static ProgressDialog builder(Context context) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert) : new ProgressDialog(context);
    }
}
