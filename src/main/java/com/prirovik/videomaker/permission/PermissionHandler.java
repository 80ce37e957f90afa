/*
 * Receives the outcome of a permission request, keyed by its request code.
 */
package com.prirovik.videomaker.permission;

public interface PermissionHandler
{
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
