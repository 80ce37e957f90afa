/*
 * Photo-picking screen that hosts three fragments: the category list, the selected photos and the
 * photo grid. They are added to their containers in one transaction. The title bar's back action
 * closes the screen. Its text action opens PhotoVideoActivity only when at least two photos are
 * selected. The category and grid fragments exchange data through Bus events, not through this
 * activity. The activity subscribes to Bus once its views are set up, unsubscribes in onDestroy,
 * and closes when a FinishEvent arrives.
 */
package com.prirovik.videomaker.photo.pickphoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.base.BaseAppCompatActivity;
import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.photo.pickphoto.beans.Photo;
import com.prirovik.videomaker.photo.video.events.FinishEvent;
import com.prirovik.videomaker.photo.video.views.PhotoVideoActivity;
import com.prirovik.videomaker.util.toast.ToastUtils;
import com.prirovik.videomaker.widgets.titlebar.BackTitleTextTitleBar;
import com.prirovik.videomaker.widgets.titlebar.TextBarBackClickListener;
import com.prirovik.videomaker.widgets.titlebar.TextClickListener;

import java.util.ArrayList;

public class PhotoActivity extends BaseAppCompatActivity {

    private BackTitleTextTitleBar titleBar;

    private CategoryPhotoFragment categoryFragment;
    private SelectedPhotosFragment selectedFragment;
    private PhotoListFragment photoListFragment;

    public static void start(Context context) {
        // A plain intent with no extras; the screen builds all its state in onCreate.
        Intent intent = new Intent(context, PhotoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Bus.unregisterSubscriber(this);
    }

    private void init() {
        initViews();

        // Subscribes only after the fragments are in place, so a FinishEvent always finds a built
        // screen.
        Bus.registerSubscriber(this);
    }

    private void initViews() {
        setContentView(R.layout.activity_photo);

        titleBar = (BackTitleTextTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.main_pick_photo_title);
        titleBar.setText(R.string.photo_pick_photo_next);
        titleBar.setBackClickListener(new TextBarBackClickListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        titleBar.setTextClickListener(new TextClickListener() {
            @Override
            public void onTextViewClicked() {
                openEditVideo();
            }
        });

        categoryFragment = CategoryPhotoFragment.newInstance();
        selectedFragment = SelectedPhotosFragment.newInstance();
        photoListFragment = PhotoListFragment.newInstance();
        // One commit adds all three fragments together, each in the container its layout id names.
        getSupportFragmentManager().beginTransaction().add(R.id.category_photo_container, categoryFragment)
                .add(R.id.selected_photos_container, selectedFragment)
                .add(R.id.photo_list_container, photoListFragment)
                .commit();
    }

    final void openEditVideo() {
        // Reads the selection at tap time from the selected-photos fragment.
        ArrayList<Photo> photos = selectedFragment.getSelectedPhotos();
        // With zero or one photo a message is shown and the screen stays open.
        if (photos.size() < 2) {
            ToastUtils.show(R.string.photo_edit_video_can_not_less_than_two);
        } else {
            PhotoVideoActivity.start(this, photos);
        }
    }


    /**
     * Closes this screen when a FinishEvent arrives on Bus.
     */
    public void onEventMainThread(FinishEvent event) {
        finish();
    }
}
