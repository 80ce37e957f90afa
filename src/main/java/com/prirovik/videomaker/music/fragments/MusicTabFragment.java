/*
 * Hosts the Music, Dubs and Local tabs and a detail container above them, switching between the
 * two on Bus events. onActivityCreated fills the TabView and subscribes. OpenCategoryEvent puts
 * its fragment in the detail container and hides the tabs. SwitchTabEvent removes any detail
 * fragment, shows the tabs again and moves the pager to the event's tab. The subscription lasts
 * from onActivityCreated to onDestroyView.
 */
package com.prirovik.videomaker.music.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.events.SwitchTabEvent;
import com.prirovik.videomaker.widgets.tab.TabFragment;
import com.prirovik.videomaker.widgets.tab.TabView;

/**
 * The Music, Dubs and Local tabs. A category's list is shown over the tabs until a SwitchTabEvent
 * brings the tabs back.
 */
public class MusicTabFragment extends Fragment {
    /**
     * Tab positions follow the order of the array given to setFragments: Music is 0, Dubs is 1,
     * and Local, which has no constant, is 2.
     */
    public static final int MUSIC = 0;
    public static final int DUBS = 1;

    private TabView tabView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_tab_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabView = (TabView) getView().findViewById(R.id.music_tab_view);
        tabView.setFragments(getActivity(), new TabFragment[]{MusicCategoryFragment.newInstance(),
                DubsCategoryFragment.newInstance(), LocalFragment.newInstance()}, MUSIC);
        // Subscribes only after tabView is set, since both event handlers use it.
        Bus.registerSubscriber(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bus.unregisterSubscriber(this);
    }

    public void onEventMainThread(OpenCategoryEvent event) {
        getChildFragmentManager().beginTransaction().replace(R.id.music_detail_container, event.fragment).commit();
        tabView.setVisibility(View.GONE);
    }

    public void onEventMainThread(SwitchTabEvent event) {
        Fragment detail = getChildFragmentManager().findFragmentById(R.id.music_detail_container);
        // With no category open there is nothing to remove; the tabs are still shown and switched.
        if (detail != null) {
            getChildFragmentManager().beginTransaction().remove(detail).commit();
        }
        tabView.setVisibility(View.VISIBLE);
        ((ViewPager) tabView.findViewById(R.id.pager)).setCurrentItem(event.getTab());
    }

    /**
     * Shows a category's list fragment over the tabs.
     */
    public static class OpenCategoryEvent {
        final Fragment fragment;

        public OpenCategoryEvent(Fragment fragment) {
            this.fragment = fragment;
        }
    }
}
