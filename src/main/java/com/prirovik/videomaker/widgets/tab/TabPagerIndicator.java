/*
 * Links a ViewPager to a scrolling row of TabIndicatorItems. setViewPager must come first, since
 * setCurrentItem uses viewPager; it rebuilds one equal-weight item per adapter page, titled by
 * getPageTitle, and subscribes to page changes. Tab clicks and page selections both end in
 * setCurrentItem, which marks the matching item selected and scrolls it toward the centre.
 * onMeasure recomputes maxTabWidth, which items can read, since each is built with this indicator.
 */
package com.prirovik.videomaker.widgets.tab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of TabIndicatorItems, one a page of the pager. Tapping a tab shows its page, and the
 * selected tab follows the pager.
 */
public class TabPagerIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener 
{
	/**
	 * Cap in pixels, or -1 when the width is not exact or there is at most one tab.
	 */
	int maxTabWidth;

	private final LinearLayout tabLayout;
	private ViewPager viewPager;

	private final OnClickListener tabClickListener = new OnClickListener() 
	{
		@Override
		public void onClick(View view) 
		{
			// The cast holds because this listener is only attached to TabIndicatorItems.
			viewPager.setCurrentItem(((TabIndicatorItem)view).getPosition());
		}
	};

	public TabPagerIndicator(Context context) 
	{
		this(context, null);
	}

	public TabPagerIndicator(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// Up to two tabs share the width; with more, a tab takes at most 40% of it.
		int count = tabLayout.getChildCount();
		// Example: an exact width of 1000 gives a 400 cap with three tabs and a 500 cap with two.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && count > 1)
			maxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * (count > 2 ? 0.4f : 0.5f));
		else
			maxTabWidth = -1;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setViewPager(ViewPager pager, int initialPosition) 
	{
		// Detaches from the old pager so that it stops driving this row.
		if (viewPager != null)
			viewPager.removeOnPageChangeListener(this);
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		tabLayout.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// The pager must already have an adapter; the row gets one item per page at this moment
		// and is not rebuilt on later adapter changes.
		for (int i = 0; i < adapter.getCount(); i++) 
		{
			TabIndicatorItem item = new TabIndicatorItem(this, getContext());
			item.position = i;
			item.setTitle(adapter.getPageTitle(i));
			item.setOnClickListener(tabClickListener);
			tabLayout.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setCurrentItem(initialPosition);
		// Re-measures so that maxTabWidth reflects the new tab count.
		requestLayout();
	}

	public void setCurrentItem(int item) 
	{
		// A real page change calls back through onPageSelected with the same index, and the
		// repeated setCurrentItem there finds the page already current.
		viewPager.setCurrentItem(item);
		for (int i = 0; i < tabLayout.getChildCount(); i++) 
		{
			View child = tabLayout.getChildAt(i);
			child.setSelected(i == item);
			if (i == item)
				smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
		}
	}

	@Override
	public void onPageSelected(int position) 
	{
		setCurrentItem(position);
	}

	/**
	 * Nothing tracks the drag; the highlight moves only when a page is selected.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
	}

	@Override
	public void onPageScrollStateChanged(int state) 
	{
	}
}
