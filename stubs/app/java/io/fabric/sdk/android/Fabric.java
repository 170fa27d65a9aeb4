// Stand-in for the Fabric crash-reporting SDK, which is not available here. It does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
