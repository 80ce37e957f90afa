/*
 * Told when a requested permission is refused, with the request code and a message.
 */
package com.prirovik.videomaker.permission.listener;

public interface PermissionDeniedListener
{
    void onPermissionDenied(int requestCode, String message);
}
