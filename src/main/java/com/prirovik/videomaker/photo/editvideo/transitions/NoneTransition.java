/*
 * Keeps the current photo unchanged for the transition's duration and then ends, so the next photo
 * takes its place; reset() has nothing to undo.
 */
package com.prirovik.videomaker.photo.editvideo.transitions;

import android.animation.ValueAnimator;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.photo.editvideo.EditVideoActivity;

/**
 * Changes nothing on screen: waits for the duration, then the next photo shows.
 */
public class NoneTransition extends Transition {

    public NoneTransition(EditVideoActivity context) {
        super(context);
    }

    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_default;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_default;
    }

    @Override
    public void reset() {
    }

    @Override
    public void start() {
        // A ValueAnimator with no target only measures getDuration(); play() ends the transition
        // when it finishes.
        play(ValueAnimator.ofFloat(0f, 1f));
    }
}
