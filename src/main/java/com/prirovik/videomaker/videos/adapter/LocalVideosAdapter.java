/*
 * Feeds local videos into a sticky-header grid. Each cell shows a Glide-loaded thumbnail over a
 * background color that cycles with position, and each header shows the folder icon and name
 * carried by its videos. Headers work because consecutive videos of one folder share a header id,
 * which LocalVideoLoader assigns in group order. Views are inflated once and reused through
 * holders kept as tags. setVideos replaces the list and refreshes the grid, and removeVideo drops
 * the first entry with a matching file path.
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
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.prirovik.videomaker.api.beans.LocalVideo;
import com.prirovik.videomaker.api.beans.MyVideo;
import com.prirovik.videomaker.util.ScreenUtils;

import java.util.List;

public class LocalVideosAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * Picked by position modulo its length, so with eight entries items 0 and 8 get the same
     * background.
     */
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
    private List<LocalVideo> videos;
    private LayoutInflater inflater;
    private int gridMargin;
    private Context context;

    public LocalVideosAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // For a 1080 px screen and a 16 px margin, itemHeight is (1080 - 48) / 2 = 516, which
        // makes each cell as tall as its column is wide.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        gridMargin = context.getResources().getDimensionPixelOffset(R.dimen.my_video_grid_margin);
        // two columns with three margins around and between them
        itemHeight = (screenWidth - gridMargin * 3) / 2;
    }

    @Override
    public long getHeaderId(int position) {
        // Videos from the same folder share a header id, so the grid draws one header above each
        // run of them.
        return getVideo(position).getHeaderId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.local_videos_header, parent, false);
            holder = new HeaderViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        LocalVideo video =getVideo(position);
        holder.icon.setImageResource(video.getHeaderIcon());
        holder.name.setText(video.getHeaderName());
        return convertView;
    }

    public void removeVideo(MyVideo video) {
        // Matches by file path rather than identity, so a MyVideo can remove the LocalVideo of the
        // same file; returning right after the removal means the loop never steps again over the
        // changed list.
        if (video != null && videos != null && videos.size() > 0) {
            for (LocalVideo tmp : videos) {
                if (TextUtils.equals(tmp.getVideoFilePath(), video.getVideoFilePath())) {
                    videos.remove(tmp);
                    notifyDataSetChanged();
                    return;
                }
            }
        }

    }

    public void setVideos(List<LocalVideo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public LocalVideo getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public int getCount() {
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
        LocalVideoViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_videos_grid_item, parent, false);
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            // The height is set only on newly inflated views, and recycled views keep the height
            // they were given here.
            params.height = itemHeight;
            convertView.setLayoutParams(params);
            holder = new LocalVideoViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder =(LocalVideoViewHolder) convertView.getTag();
        }
        LocalVideo video = getVideo(position);
        int index = position % backgroundDrawables.length;
        holder.thumbnail.setBackgroundResource(backgroundDrawables[index]);
        // Clears a recycled view's old image so the previous thumbnail doesn't show while Glide
        // loads the new one.
        holder.thumbnail.setImageResource(android.R.color.transparent);
        // The thumbnail is a filesystem path, so the file scheme is prefixed to form a URI that
        // Glide can load.
        Glide.with(context).load("file://" + video.getThumbnail()).centerCrop().into(holder.thumbnail);
        return convertView;
    }

}
