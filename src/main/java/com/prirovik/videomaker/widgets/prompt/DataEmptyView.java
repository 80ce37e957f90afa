package com.prirovik.videomaker.widgets.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;

/**
 * Shown in place of a list that loaded no items.
 */
public class DataEmptyView extends TextView
{
	public DataEmptyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setText(R.string.data_empty);
	}
}
