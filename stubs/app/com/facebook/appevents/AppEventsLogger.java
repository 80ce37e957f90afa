// Stand-in for Facebook's AppEventsLogger (its SDK would call out to Facebook): activation and
// deactivation are written to the device log under the tag "AppEventsLogger".
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activateApp " + context.getClass().getName());
    }

    public static void deactivateApp(Context context) {
        Log.i("AppEventsLogger", "deactivateApp " + context.getClass().getName());
    }
}
