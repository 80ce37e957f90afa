package com.prirovik.videorecorder.surface;

import android.graphics.Canvas;

/**
 * Draws one frame of a SurfaceRecorder.
 */
public interface Drawer
{
	void draw(Canvas canvas);
}
