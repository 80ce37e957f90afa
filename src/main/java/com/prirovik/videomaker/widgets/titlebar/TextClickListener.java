/*
 * Callback interface with a single no-argument method, onTextViewClicked, for listeners to
 * implement.
 */
package com.prirovik.videomaker.widgets.titlebar;

public interface TextClickListener
{
	void onTextViewClicked();
}
