/*
 * Callback interface with a single no-argument method, onImageViewClicked, for listeners to
 * implement.
 */
package com.prirovik.videomaker.widgets.titlebar;

public interface ImageClickListener
{
	void onImageViewClicked();
}
