/*
 * Callback interface with a single no-argument method, onBack, for listeners to implement.
 */
package com.prirovik.videomaker.widgets.titlebar;

public interface BackClickListener
{
	void onBack();
}
