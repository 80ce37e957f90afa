/*
 * A single tab cell for a pager indicator. Two stacked title views hold the same text, and the
 * selected state decides which one shows, together with an arrow. Measuring caps the cell's width
 * at the owning indicator's maxTabWidth.
 */
package com.prirovik.videomaker.widgets.tab;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;

class TabIndicatorItem extends FrameLayout 
{
	/**
	 * Read through getPosition. Nothing in this class assigns it, so whoever builds the item must
	 * set it.
	 */
	int position;

	final TabPagerIndicator indicator;
	
	private final TextView normalText;
	private final TextView selectedText;
	private final View arrowView;
	
	public TabIndicatorItem(TabPagerIndicator indicator, Context context) 
	{
		super(context);
		this.indicator = indicator;
		inflate(context, R.layout.widget_tab_indicator_item, this);
		
		normalText = findViewById(R.id.normal);
		selectedText = findViewById(R.id.selected);
		arrowView = findViewById(R.id.arrow);
	}
	
	public int getPosition()
	{
		return position;
	}
	
	public void setTitle(CharSequence title)
	{
		normalText.setText(title);
		selectedText.setText(title);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// The first pass measures freely. If the result is wider than a positive maxTabWidth, a
		// second pass forces exactly that width. A cap of zero or less disables the clamp.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Re-measure if we went beyond our maximum size.
		if (indicator.maxTabWidth > 0 && getMeasuredWidth() > indicator.maxTabWidth) 
		{
			super.onMeasure(MeasureSpec.makeMeasureSpec(
					indicator.maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	@Override
	public void setSelected(boolean selected) 
	{
		super.setSelected(selected);
		// INVISIBLE rather than GONE keeps both titles in layout, so the cell's size does not
		// change when selection toggles.
		if(selected)
		{
			selectedText.setVisibility(View.VISIBLE);
			normalText.setVisibility(View.INVISIBLE);
			arrowView.setVisibility(View.VISIBLE);
		}
		else
		{
			selectedText.setVisibility(View.INVISIBLE);
			normalText.setVisibility(View.VISIBLE);
			arrowView.setVisibility(View.INVISIBLE);
		}
	}
}
