/*
 * Concrete subclass of CategoryPhotoFragment that supplies its layout and binds its list view
 * through the AndroidAnnotations view notifier. onCreate makes its own notifier current, registers
 * itself with it and restores the previous notifier. onCreateView inflates the category layout,
 * and onViewCreated fires the notifier. The notifier then calls onViewChanged, which sets listView
 * and runs the parent's initViews. builder creates this class with the builder's arguments, and
 * the parent's newInstance goes through it.
 */
package com.prirovik.videomaker.photo.pickphoto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.luo.lwy.adbanner.R;

public final class CategoryPhotoFragment_ extends CategoryPhotoFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Root view; null before onCreateView and after onDestroyView, when findViewById returns null.
     */
    private View contentView_;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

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
        // Registration in injectArguments goes to the current notifier. Swapping in this
        // fragment's own notifier first, and restoring the previous one after, keeps that
        // registration with this instance.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent does not override onCreateView, so this falls back to inflating the category
        // layout below.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_category_photo_container, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the root first makes findViewById return null while the parent tears down.
        contentView_ = null;
        super.onDestroyView();
    }

    private void injectArguments(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so onViewChanged can find the list view by id.
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static CategoryPhotoFragmentBuilder builder() {
        return new CategoryPhotoFragmentBuilder();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews view) {
        // listView must be set before initViews, since initListView and initComponents use it at
        // once.
        listView = (ListView) view.findViewById(R.id.category_photo_list);
        initViews();
    }

    public static class CategoryPhotoFragmentBuilder
        extends org.androidannotations.api.builder.FragmentBuilder<CategoryPhotoFragmentBuilder, CategoryPhotoFragment>
    {

        @Override
        public CategoryPhotoFragment build() {
            CategoryPhotoFragment_ fragment_ = new CategoryPhotoFragment_();
            // args is the Bundle collected by the FragmentBuilder base, passed on as the
            // fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
