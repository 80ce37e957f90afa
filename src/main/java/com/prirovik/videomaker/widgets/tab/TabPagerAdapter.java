package com.prirovik.videomaker.widgets.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.ac;
import android.support.v4.app.ah;

/**
 * Serves the given fragment array as pages. The array is kept as given, not copied.
 */
public class TabPagerAdapter extends ah
{
	private TabFragment[] fragments;

	public TabPagerAdapter(ac fragmentManager, TabFragment[] fragments) 
	{
		super(fragmentManager);
		this.fragments = fragments;
	}

	@Override
	public Fragment a(int position) 
	{
		// Positions at or past the array length give null instead of throwing.
		return fragments != null && position < fragments.length ? fragments[position] : null;
	} 
	
	@Override
	public int b() 
	{
		return fragments == null ? 0 : fragments.length;
	}
	
	@Override
	public CharSequence c(int position)
	{
		return fragments != null && position < fragments.length ? fragments[position].getTitle() : null;
	}
}
