// Stand-in for the Crashlytics crash reporting SDK, which is not served here. It reports nothing.
package com.crashlytics.android;

/** Stand-in for the Crashlytics kit; it holds no state and reports nothing. */
public class Crashlytics {

    /** Creates the stand-in kit. */
    public Crashlytics() {
    }
}
