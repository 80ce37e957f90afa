/*
 * Sends a custom event straight to the Crashlytics Answers singleton.
 */
package com.prirovik.videomaker.analytics.tracking;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class AnalyticsLogger {

    public static void log(CustomEvent event) {
        Answers.getInstance().logCustom(event);
    }
}
