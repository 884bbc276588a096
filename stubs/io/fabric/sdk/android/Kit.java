// Stand-in for Fabric's Kit (crash reporting SDK, not served): a component that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
    public abstract String getVersion();

    public abstract String getIdentifier();
}
