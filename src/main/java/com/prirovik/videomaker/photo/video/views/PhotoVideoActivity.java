package com.prirovik.videomaker.photo.video.views;

import android.content.Context;
import android.content.Intent;

import com.prirovik.videomaker.photo.editvideo.EditVideoActivity;
import com.prirovik.videomaker.photo.pickphoto.beans.Photo;

import java.util.ArrayList;

/**
 * The video screen made from the picked photos; EditVideoActivity is that screen.
 */
public class PhotoVideoActivity extends EditVideoActivity {

    /**
     * The photos, an ArrayList of Serializable Photo.
     */
    public static final String EXTRA_PHOTOS = "photos";

    public static void start(Context context, ArrayList<Photo> photos) {
        Intent intent = new Intent(context, PhotoVideoActivity.class);
        intent.putExtra(EXTRA_PHOTOS, photos);
        context.startActivity(intent);
    }
}
