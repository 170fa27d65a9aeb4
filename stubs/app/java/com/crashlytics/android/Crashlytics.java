// Stand-in for the Crashlytics crash-reporting SDK, which is not available here. It does nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
