/*
 * Builds the loading footer in code: a centred LinearLayout, horizontal by default, holding a
 * small spinner followed by the load_more text.
 */
package com.prirovik.videomaker.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;

/**
 * List footer shown while the next page loads.
 */
public class LoadMoreView extends LinearLayout
{
	public LoadMoreView(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setText(R.string.load_more);
		addView(text);
	}
}
