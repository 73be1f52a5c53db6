// Stand-in for Fabric's Kit type (the Fabric service is shut down and not served).
package io.fabric.sdk.android;

public abstract class Kit {
}
