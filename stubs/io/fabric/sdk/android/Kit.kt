// Stand-in for Fabric's Kit (io.fabric.sdk.android), written for this app: a plain stand-in, crash reporting is an outside service.
package io.fabric.sdk.android

/** Base type of the kits passed to [Fabric.with]. */
abstract class Kit
