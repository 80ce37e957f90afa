/*
 * Vertical container inflated with a tab indicator above a ViewPager. setFragments wires an
 * adapter into the pager and then hands the pager to the indicator at a starting page.
 */
package com.prirovik.videomaker.widgets.tab;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.luo.lwy.adbanner.R;

public class TabView extends LinearLayout 
{
	private TabPagerIndicator indicator;
	private ViewPager pager;
	private TabPagerAdapter adapter;

	public TabView(Context context) 
	{
		super(context);
		initView();
	}
	
	public TabView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initView();
	}
	
	private void initView()
	{
		setOrientation(LinearLayout.VERTICAL);
		inflate(getContext(), R.layout.widget_tab_view, this);
		indicator = findViewById(R.id.indicator);
		pager = findViewById(R.id.pager);
	}
	
	public void setFragments(FragmentActivity host, TabFragment[] fragments, int startPosition)
	{
		// A missing host, a missing array or an empty array leaves the view unchanged.
		if(host == null || fragments == null || fragments.length <= 0)
			return;
		
		adapter = new TabPagerAdapter(host.getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		// The limit equals the page count, so every page stays alive. For example, 3 fragments
		// give a limit of 3.
		pager.setOffscreenPageLimit(fragments.length);
		// Called after setAdapter so the indicator sees a pager that already has its pages.
		indicator.setViewPager(pager, startPosition);
	}
}
