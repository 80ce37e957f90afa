package com.prirovik.videomaker.photo.pickphoto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.luo.lwy.adbanner.R;

/**
 * Supplies the layout and binds listView before initViews() runs.
 */
public final class CategoryPhotoFragment_ extends CategoryPhotoFragment
    implements d.a.a.c.a_2, d.a.a.c.b_2
{

    private View contentView_;

    private final d.a.a.c.c_2 onViewChangedNotifier_ = new d.a.a.c.c_2();

    /**
     * Only finds views inside the inflated content. Before onCreateView and after onDestroyView it
     * returns null.
     */
    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        } else {
            return contentView_.findViewById(id);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is put back after super.onCreate(), so the change lasts only for this
        // call.
        d.a.a.c.c_2 previousNotifier = d.a.a.c.c_2.a(onViewChangedNotifier_);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        d.a.a.c.c_2.a(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The container layout is used only when the superclass gives no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_category_photo_container, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so lookups during teardown return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void injectArguments(Bundle savedInstanceState) {
        d.a.a.c.c_2.a((d.a.a.c.b_2) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.a((d.a.a.c.a_2) this);
    }

    public static CategoryPhotoFragmentBuilder builder() {
        return new CategoryPhotoFragmentBuilder();
    }

    @Override
    public void a(d.a.a.c.a_2 view) {
        // listView must be assigned before initViews(), which uses it.
        listView = (ListView) view.findViewById(R.id.category_photo_list);
        initViews();
    }

}
