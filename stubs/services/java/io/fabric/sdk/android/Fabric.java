// Stand-in for the Fabric crash reporting SDK, which is not served here. It reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for Fabric: accepts kits and does nothing with them. */
public class Fabric {

    private Fabric() {
    }

    /**
     * Does nothing and returns a new instance.
     *
     * @param context ignored
     * @param kits ignored
     * @return a new Fabric stand-in
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
