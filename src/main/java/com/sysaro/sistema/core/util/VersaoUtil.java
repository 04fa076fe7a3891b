package com.sysaro.sistema.core.util;

import android.content.Context;

import com.sysaro.sistema.core.Constantes;

import timber.log.Timber;

public class VersaoUtil {

    /**
     * Recebe a versão do aplicativo direto da APP instalada, caso ainda nao esteja definida
     * @param context Context obtido diretamente pela classe Activity ou Fragment
     */
    public static void updateVersao(Context context) {
        try {
            // The version name is read only while unset; later calls keep the cached value.
            // Failures are logged and leave Constantes.Versao unchanged.
            if (Constantes.Versao == null || Constantes.Versao.isEmpty()) {
                Constantes.Versao = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
        } catch (Exception e) {
            Timber.tag("VersaoUtil").e(e);
        }
    }
}
