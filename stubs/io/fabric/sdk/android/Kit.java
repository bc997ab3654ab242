/*
 * Stand-in for a Fabric kit (see Fabric): a part handed to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
