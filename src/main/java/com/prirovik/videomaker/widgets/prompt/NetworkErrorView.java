/*
 * Builds a centred vertical stack in code: the network_error text above a reload button. The
 * button is kept in a field so that setReloadButtonClickListener can attach the caller's listener
 * later; until one is set, tapping it does nothing.
 */
package com.prirovik.videomaker.widgets.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;

/**
 * Shown when a list failed to load; its button asks for a reload.
 */
public class NetworkErrorView extends LinearLayout
{
	private final Button reloadButton;

	public NetworkErrorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		TextView text = new TextView(context);
		text.setText(R.string.network_error);
		addView(text);
		reloadButton = new Button(context);
		reloadButton.setText(R.string.reload);
		addView(reloadButton);
	}

	/**
	 * Each call replaces the previous listener on the button.
	 */
	public void setReloadButtonClickListener(OnClickListener listener)
	{
		reloadButton.setOnClickListener(listener);
	}
}
