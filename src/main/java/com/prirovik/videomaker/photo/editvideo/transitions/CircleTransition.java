package com.prirovik.videomaker.photo.editvideo.transitions;

import android.animation.ObjectAnimator;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.photo.editvideo.EditVideoActivity;

/**
 * The current image shrinks to a circle in the middle (CurrentImageView's delta 0 to 1),
 * uncovering the next image.
 */
public class CircleTransition extends Transition {

    public CircleTransition(EditVideoActivity context) {
        super(context);
    }

    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_circle_in;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_circle_in;
    }

    @Override
    public void reset() {
        images.getCurrentImage().setDelta(0);
    }

    @Override
    public void start() {
        play(ObjectAnimator.ofFloat(images.getCurrentImage(), "delta", 0f, 1f));
    }
}
