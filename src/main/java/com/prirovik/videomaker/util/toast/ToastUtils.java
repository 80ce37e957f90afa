/*
 * Shows a short toast for a string resource using the application context, so the caller needs no
 * Activity.
 */
package com.prirovik.videomaker.util.toast;

import android.widget.Toast;

import com.prirovik.videomaker.VideoMakerApplication;

public class ToastUtils {

    public static void show(int resId) {
        Toast.makeText(VideoMakerApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
