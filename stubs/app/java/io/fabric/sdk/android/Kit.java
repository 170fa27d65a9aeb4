// Stand-in for the Fabric crash-reporting SDK, which is not available here. It does nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
