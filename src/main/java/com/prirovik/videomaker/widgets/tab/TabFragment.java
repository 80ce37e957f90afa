package com.prirovik.videomaker.widgets.tab;

import android.support.v4.app.Fragment;

/**
 * A page of a TabView; its title labels the tab.
 */
public abstract class TabFragment extends Fragment 
{
	public abstract String getTitle();
}
