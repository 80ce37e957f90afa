/*
 * Builds one thumbnail cell per photo: Glide loads the local file cropped to fill, and a number
 * label shows the photo's checked index only when it is checked.
 */
package com.prirovik.videomaker.photo.pickphoto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.photo.pickphoto.beans.Photo;

/**
 * Photo thumbnails; a checked photo shows its number.
 */
public class PhotoGridAdapter extends DataAdapter<Photo> {

    public PhotoGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_grid, parent, false);
        }
        Photo photo = data.get(position);
        TextView number = (TextView) convertView.findViewById(R.id.photo_number);
        // Set on every call because a recycled cell may still carry another photo's label;
        // unchecked photos hide it with GONE.
        number.setVisibility(photo.isChecked() ? View.VISIBLE : View.GONE);
        // The text is set even when the label is hidden, for example 0 for a photo never checked.
        number.setText(String.valueOf(photo.getCheckedIndex()));
        Glide.with(context).load("file://" + photo.getPath()).centerCrop()
                .into((ImageView) convertView.findViewById(R.id.photo_thumbnail));
        return convertView;
    }
}
