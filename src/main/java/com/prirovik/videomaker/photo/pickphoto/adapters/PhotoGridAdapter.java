package com.prirovik.videomaker.photo.pickphoto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.photo.pickphoto.beans.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo thumbnails; a checked photo shows its number.
 */
public class PhotoGridAdapter extends BaseAdapter {

    private final Context context;
    private List<Photo> photos = new ArrayList<>();

    public PhotoGridAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Photo getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_grid, parent, false);
        }
        Photo photo = photos.get(position);
        TextView number = (TextView) convertView.findViewById(R.id.photo_number);
        number.setVisibility(photo.isChecked() ? View.VISIBLE : View.GONE);
        number.setText(String.valueOf(photo.getCheckedIndex()));
        Glide.with(context).load("file://" + photo.getPath()).centerCrop()
                .into((ImageView) convertView.findViewById(R.id.photo_thumbnail));
        return convertView;
    }
}
