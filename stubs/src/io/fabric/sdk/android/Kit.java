// Stand-in for the Fabric SDK's Kit (io.fabric:fabric is not served): a service that Fabric.with starts.
// Written for this project from its callers; not the library's code.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    protected Context context;

    /** Called once by {@link Fabric#with}. */
    protected void onInit(Context context) {
        this.context = context;
    }

    public abstract String getIdentifier();
}
