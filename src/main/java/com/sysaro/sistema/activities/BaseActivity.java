/*
 * Base activity that exposes the application's global preferences. On creation it fills the shared
 * static version name once from the package manager.
 */
package com.sysaro.sistema.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.sysaro.sistema.MyApplication;
import com.sysaro.sistema.core.Constantes;
import com.sysaro.sistema.preferences.GlobalPreferences;

public class BaseActivity extends Activity {

   
    /**
     * Fills the static Constantes.Versao only when it is null or empty, so later activities reuse
     * the first value read. A lookup failure leaves it unchanged and is ignored.
     */
    private void tentaBuscarNomeDaVersao() {
        try {
            if (Constantes.Versao == null || Constantes.Versao.isEmpty()) {
                Constantes.Versao = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            }
        } catch (Exception ex) {
        }
    }
    
    protected MyApplication getMyApplication() {
        return (MyApplication) getApplication();
    }

    public GlobalPreferences global() {
        return getMyApplication().global();
    }

    /**
     * Both onCreate overloads run the lookup, so every path by which Android creates the activity
     * fills the version.
     */
    @Override
    public void onCreate(Bundle bundle, PersistableBundle persistableBundle) {
        super.onCreate(bundle, persistableBundle);
        tentaBuscarNomeDaVersao();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tentaBuscarNomeDaVersao();
    }
}
