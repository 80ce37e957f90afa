/*
 * Small file helpers: one asks the media scanner to index a file, another deletes a path unless it
 * names the root, sdcard or DCIM folder.
 */
package com.prirovik.videomaker.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileUtils {

    public static void scanMediaFile(Context context, String filePath) {
        Uri uri = Uri.fromFile(new File(filePath));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    public static boolean isDebugLogEnabled() {
        return false;
    }

    public static boolean deleteFile(String path) {
        if (isDeletable(path)) {
            File file = new File(path);
            if (file.exists()) {
                // File.delete() removes a directory only when it is empty; false covers a
                // protected path, a missing file or a failed delete.
                return file.delete();
            }
        }
        return false;
    }

    public static boolean isDeletable(String path) {
        return !(path.equalsIgnoreCase("/") || path.endsWith("sdcard/") || path.endsWith("sdcard") || path.endsWith("DCIM") || path.endsWith("DCIM/"));
    }
}
