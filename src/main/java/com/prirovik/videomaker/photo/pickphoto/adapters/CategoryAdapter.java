/*
 * Builds one row per photo folder: a white background or the selected colour, the folder name, and
 * its cover loaded by Glide from the local file, cropped to fill.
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
import com.prirovik.videomaker.photo.pickphoto.beans.PhotoCategory;

/**
 * Photo folders: cover, name, and the selected one highlighted.
 */
public class CategoryAdapter extends DataAdapter<PhotoCategory> {

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may be passed in, so every field below is set on each call to clear what
        // the previous category left.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_category, parent, false);
        }
        PhotoCategory category = data.get(position);
        convertView.setBackgroundResource(category.isSelected() ? R.color.photo_category_selected : R.color.white_color);
        ((TextView) convertView.findViewById(R.id.category_name)).setText(category.getName());
        Glide.with(context).load("file://" + category.getCoverPath()).centerCrop()
                .into((ImageView) convertView.findViewById(R.id.category_cover));
        return convertView;
    }
}
