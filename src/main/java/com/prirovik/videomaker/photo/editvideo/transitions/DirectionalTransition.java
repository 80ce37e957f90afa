package com.prirovik.videomaker.photo.editvideo.transitions;

import android.animation.ObjectAnimator;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.photo.editvideo.EditVideoActivity;

/**
 * The current image closes in from two edges or two corners, picked at random by
 * CurrentImageView's direction 1 to 4, as its delta goes from 0 to 1, uncovering the next image.
 */
public class DirectionalTransition extends Transition {

    public DirectionalTransition(EditVideoActivity context) {
        super(context);
    }

    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_dynamic;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_dynamic;
    }

    @Override
    public void reset() {
        images.getCurrentImage().setDelta(0);
    }

    @Override
    public void start() {
        images.getCurrentImage().setDirection((int) (Math.random() * 4) + 1);
        play(ObjectAnimator.ofFloat(images.getCurrentImage(), "delta", 0f, 1f));
    }
}
