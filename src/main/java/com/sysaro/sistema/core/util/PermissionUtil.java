package com.sysaro.sistema.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * This list is checked by anyMissingPermission and requested in bulk by requestPermissions.
     */
    private static final String[] PERMISSIONS = new String[]{
        "android.permission.GET_ACCOUNTS",
        "android.permission.READ_PHONE_STATE",
        "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.ACCESS_COARSE_LOCATION"
    };

    public static boolean anyMissingPermission(Context ctx) {
        for (String permission : PERMISSIONS){
            if( isMissing(ctx, permission) )
                return true;
        }
        return false;
    }

    /**
     * Either fine or coarse location is enough to count as granted.
     */
    public static boolean isGPSGranted(Context ctx) {
        return isGranted(ctx, Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(ctx, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static boolean isGranted(Context ctx, final String permission) {
        // Below Marshmallow, permissions are granted at install, so every check reports granted
        // and nothing is ever requested.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
            return true;
        return isGranted( ctx.checkSelfPermission( permission ) );
    }

    public static boolean isMissing(Context ctx, final String permission) {
        return !isGranted( ctx, permission );
    }

    private static String[] missingPermissions(Context ctx) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS){
            if( isMissing(ctx, permission) )
                missing.add(permission);
        }
        return missing.toArray(new String[missing.size()]);
    }

    /**
     * Returns true once the request has started, not once it is granted. The answer arrives in
     * onRequestPermissionsResult with requestCode. Below Marshmallow it returns false without
     * asking.
     */
    public static boolean requestPermission(Activity current, final int requestCode, final String permission) {
        final String[] permissions = new String[]{permission};
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            current.requestPermissions(permissions, requestCode);
            return true;
        }
        return false;
    }

    /**
     * Solicita as permissões se houver alguma faltando e a versão do Android seja compativel
     * @param current Activity atual
     * @param requestCode Codigo do request para verificar no callback
     * @return Retorna true se iniciou o request, caso contrario false
     */
    public static boolean requestPermissions(Activity current, final int requestCode) {
        // Only the missing permissions are requested. Returns false when none are missing or the
        // device is below Marshmallow.
        String[] permissions = missingPermissions(current);
        if( permissions.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            current.requestPermissions(permissions, requestCode);
            return true;
        }
        return false;
    }

    /**
     * Solicita as permissões se houver alguma faltando e a versão do Android seja compativel
     * @param fragment Fragment atual
     * @param requestCode Codigo do request para verificar no callback
     * @return Retorna true se iniciou o request, caso contrario false
     */
    public static boolean requestPermissions(Fragment fragment, final int requestCode) {
        // The fragment must be attached, since missingPermissions reads its context.
        String[] permissions = missingPermissions(fragment.getContext());
        if( permissions.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            fragment.requestPermissions(permissions, requestCode);
            return true;
        }
        return false;
    }

    private static boolean isGranted(final int result) {
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
