// Stand-in for the Fabric SDK's entry point (io.fabric:fabric is not served): takes the kits it is given and
// logs each through android.util.Log. Written for this project from its callers; not the library's code.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    static final String TAG = "Fabric";

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i(TAG, "Initialised " + kit.getIdentifier());
        }
    }
}
