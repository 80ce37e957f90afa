package com.prirovik.videomaker.photo.editvideo.transitions;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.photo.editvideo.EditVideoActivity;

/**
 * The current image thins out in six stripes, across or along, picked at random by
 * CurrentImageView's direction 1 to 4, as its delta goes from 0 to 1, uncovering the next image.
 * It runs as DirectionalTransition does; CurrentImageView draws it as stripes.
 */
public class StripeTransition extends DirectionalTransition {

    public StripeTransition(EditVideoActivity context) {
        super(context);
    }

    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_fence;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_fence;
    }
}
