/*
 * Backs a plain grid of the user's own videos. Each cell gets a height derived from the screen
 * width, a background color cycled by position, and a thumbnail loaded by Glide from a local file.
 * Item views are reused through holders saved as tags. setVideos swaps in a new list and refreshes
 * the grid, and removeVideo deletes the first entry with the same file path.
 */
package com.prirovik.videomaker.videos.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.api.beans.MyVideo;
import com.prirovik.videomaker.util.ScreenUtils;

import java.util.List;

public class MyVideosAdapter extends BaseAdapter {

    private int[] backgroundDrawables = new int[] {
        R.drawable.main_video_item_bg_color_one,
        R.drawable.main_video_item_bg_color_two,
        R.drawable.main_video_item_bg_color_three,
        R.drawable.main_video_item_bg_color_four,
        R.drawable.main_video_item_bg_color_five,
        R.drawable.main_video_item_bg_color_six,
        R.drawable.main_video_item_bg_color_seven,
        R.drawable.main_video_item_bg_color_eight,
    };


    private int itemHeight;
    private List<MyVideo> videos;
    private LayoutInflater inflater;
    private Context context;

    public MyVideosAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int gridMargin = context.getResources().getDimensionPixelOffset(R.dimen.my_video_grid_margin);
        // Half the screen width minus one margin. For 1080 px and a 16 px margin this gives 540 -
        // 16 = 524, slightly taller than the 516 that the LocalVideosAdapter formula gives.
        itemHeight = screenWidth / 2 - gridMargin;
    }

    public MyVideo getVideo(int position) {
        return videos.get(position);
    }

    public void removeVideo(MyVideo video) {
        if (video != null && videos != null && videos.size() > 0) {
            for (MyVideo tmp : videos) {
                // Compares file paths, so any MyVideo for the same file matches; returning at once
                // means the list is not iterated after it changes.
                if (TextUtils.equals(tmp.getVideoFilePath(), video.getVideoFilePath())) {
                    videos.remove(tmp);
                    notifyDataSetChanged();
                    return;
                }
            }
        }

    }

    public void setVideos(List<MyVideo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, before setVideos is called, reads as an empty grid.
        return videos == null ? 0: videos.size();
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyVideoViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_videos_grid_item, parent, false);
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.height = itemHeight;
            convertView.setLayoutParams(params);
            holder = new MyVideoViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder =(MyVideoViewHolder) convertView.getTag();
        }
        MyVideo video = getVideo(position);
        // Position modulo eight picks the background, so position 10 uses entry 2.
        int index = position % backgroundDrawables.length;
        holder.thumbnail.setBackgroundResource(backgroundDrawables[index]);
        // Blanks the recycled image before Glide loads, so a stale thumbnail doesn't show in the
        // meantime.
        holder.thumbnail.setImageResource(android.R.color.transparent);
        Glide.with(context).load("file://" + video.getThumbnail()).centerCrop().into(holder.thumbnail);
        return convertView;
    }

}
