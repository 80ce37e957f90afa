/*
 * Shrinks the current image view's scaleX and scaleY together from 1 to 0, so the next image
 * underneath shows through; reset() puts both back to 1 before the next pair.
 */
package com.prirovik.videomaker.photo.editvideo.transitions;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.photo.editvideo.EditVideoActivity;

/**
 * The current image scales down to nothing about its centre, uncovering the next image.
 */
public class ZoomTransition extends Transition {

    public ZoomTransition(EditVideoActivity context) {
        super(context);
    }

    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_slide;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_slide;
    }

    @Override
    public void reset() {
        images.getCurrentImage().setScaleX(1.0f);
        images.getCurrentImage().setScaleY(1.0f);
    }

    @Override
    public void start() {
        // One animator drives both axes, so they stay equal throughout; the view scales about its
        // pivot, which by default is its centre.
        play(ObjectAnimator.ofPropertyValuesHolder(images.getCurrentImage(),
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f)));
    }
}
