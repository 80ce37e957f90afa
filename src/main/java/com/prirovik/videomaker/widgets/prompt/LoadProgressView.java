/*
 * Centres one default ProgressBar at wrap-content size inside a FrameLayout. The constructor with
 * AttributeSet lets layouts declare the view in XML.
 */
package com.prirovik.videomaker.widgets.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shown over a list while its first page loads.
 */
public class LoadProgressView extends FrameLayout
{
	public LoadProgressView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
