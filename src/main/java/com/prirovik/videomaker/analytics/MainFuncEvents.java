/*
 * Records which main-screen action was clicked. Every method builds a "MainFuncClick" custom event
 * whose "Type" attribute names the action and passes it to AnalyticsLogger, so the four events
 * share one name and differ only in that attribute.
 */
package com.prirovik.videomaker.analytics;

import com.crashlytics.android.answers.CustomEvent;
import com.prirovik.videomaker.analytics.tracking.AnalyticsLogger;

public class MainFuncEvents {

    public static void shootFirst() {
        AnalyticsLogger.log(new CustomEvent("MainFuncClick").putCustomAttribute("Type", "ShootFirst"));
    }

    public static void videos() {
        AnalyticsLogger.log(new CustomEvent("MainFuncClick").putCustomAttribute("Type", "Videos"));
    }

    public static void pickPhoto() {
        AnalyticsLogger.log(new CustomEvent("MainFuncClick").putCustomAttribute("Type", "PickPhoto"));
    }

    public static void pickUpMusic() {
        AnalyticsLogger.log(new CustomEvent("MainFuncClick").putCustomAttribute("Type", "PickUpMusic"));
    }
}
