// Stand-in for the Fabric SDK's Kit (io.fabric:fabric is not served): a service handed to Fabric.with.
// Written for this project from its callers; not the library's code.
package io.fabric.sdk.android;

public abstract class Kit {

    public abstract String getIdentifier();
}
