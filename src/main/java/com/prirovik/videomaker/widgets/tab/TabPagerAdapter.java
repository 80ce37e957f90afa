/*
 * Serves a fixed array of TabFragment pages to a ViewPager. Page titles come from each fragment's
 * getTitle.
 */
package com.prirovik.videomaker.widgets.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter
{
	private TabFragment[] fragments;

	public TabPagerAdapter(FragmentManager fragmentManager, TabFragment[] fragments) 
	{
		super(fragmentManager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) 
	{
		// A null array or a position at or past the end yields null. getCount reports zero for a
		// null array.
		return fragments != null && position < fragments.length ? fragments[position] : null;
	} 
	
	@Override
	public int getCount() 
	{
		return fragments == null ? 0 : fragments.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{
		return fragments != null && position < fragments.length ? fragments[position].getTitle() : null;
	}
}
