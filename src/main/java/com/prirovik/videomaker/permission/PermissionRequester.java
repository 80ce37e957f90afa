/*
 * Requests Android runtime permissions on API 23 and later, and reports to a
 * PermissionDeniedListener when asking again would not show a dialog. Subclasses pass parallel
 * arrays of permissions and user-facing labels to requestPermissionsIfNeeded, which collects the
 * ungranted permissions. It then reads a SharedPreferences flag keyed by the permission set to
 * tell a first request from later ones. It either calls Activity.requestPermissions or builds a
 * denial message from the labels. hasPermissions is a plain all-granted check.
 */
package com.prirovik.videomaker.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.config.ServerConfig;
import com.prirovik.videomaker.permission.listener.PermissionDeniedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionRequester implements PermissionHandler
{
    private Activity activity;
    private PermissionDeniedListener listener;
    private SharedPreferences prefs;

    public PermissionRequester(Activity activity, PermissionDeniedListener listener)
    {
        this.activity = activity;
        this.listener = listener;
        prefs = new ServerConfig(activity).getPreferences();
    }

    /**
     * Adds the permission to the list when it is not granted, and returns false only when it is
     * not granted and Android says no rationale should be shown. Android gives that answer both
     * before the first request and after the user chose not to be asked again. A granted
     * permission returns true and is not added.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addIfNotGranted(List<String> outNeededPermissions, String permission)
    {
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
        {
            outNeededPermissions.add(permission);
            if (!activity.shouldShowRequestPermissionRationale(permission))
            {
                return false;
            }
        }
        return true;
    }

    // Preference key remembering whether this set of permissions was requested before
    private String firstRunKey(String[] permissions)
    {
        // Uses the text after the last dot of each permission, so {"android.permission.CAMERA",
        // "android.permission.RECORD_AUDIO"} gives "CAMERA_RECORD_AUDIO_IS_FIRST"; the same
        // permissions in another order make a different key.
        StringBuffer keyBuffer = new StringBuffer();
        for (String permission : permissions)
        {
            String name = permission.substring(permission.lastIndexOf(".") + 1, permission.length());
            keyBuffer.append(name).append("_");
        }

        keyBuffer.append("IS_FIRST");
        return keyBuffer.toString();
    }

    protected void requestPermissionsIfNeeded(String[] permissions, String[] labels, int requestCode)
    {
        // Below API 23, or when the arrays differ in length, nothing is requested and the listener
        // is not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length == labels.length)
        {
            List<String> needToAsk = new ArrayList();
            List<String> neverAsk = new ArrayList();
            for (int i = 0; i < permissions.length; i++)
            {
                String permission = permissions[i];
                if (!addIfNotGranted(needToAsk, permission))
                {
                    // labels[i] must describe permissions[i], since the index links a blocked
                    // permission to its label.
                    neverAsk.add(labels[i]);
                }
            }
            // When every permission is already granted, the method does nothing.
            if (needToAsk.size() > 0)
            {
                String key = firstRunKey(permissions);
                // Defaults to true because before any request the rationale check also returns
                // false, and without this flag the very first call would be reported as denied
                // instead of showing the system dialog.
                boolean isFirst = prefs.getBoolean(key, true);
                if (neverAsk.size() > 0 && !isFirst)
                {
                    StringBuffer neverAskBuffer = new StringBuffer();
                    neverAskBuffer.append(activity.getString(R.string.permission_grant_message));
                    for (int i = 0; i < neverAsk.size(); i++)
                    {
                        neverAskBuffer.append(neverAsk.get(i)).append(", ");
                    }
                    String message = neverAskBuffer.toString();
                    // Drops the trailing ", " and ends with a period, so the labels "Camera" and
                    // "Microphone" give the grant message followed directly by "Camera,
                    // Microphone.".
                    message = message.substring(0, message.length() - 2) + ".";
                    listener.onPermissionDenied(requestCode, message);
                } else
                {
                    // The flag is stored before asking, so later calls for the same set count as
                    // repeats; commit writes it synchronously.
                    prefs.edit().putBoolean(key, false).commit();
                    activity.requestPermissions(needToAsk.toArray(new String[needToAsk.size()]), requestCode);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected boolean hasPermissions(String[] permissions)
    {
        for (String permission : permissions)
        {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }

}
