package com.prirovik.videomaker.photo.editvideo.transitions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.prirovik.videomaker.photo.editvideo.EditVideoActivity;
import com.prirovik.videomaker.photo.editvideo.widgets.PreviewImages;

/**
 * A preview transition from the current photo to the next one. When it has run, end() tells the
 * screen to move on; the screen then calls reset() and start() again for the next pair.
 */
public abstract class Transition {

    protected EditVideoActivity activity;

    protected PreviewImages images;

    private Animator animator;

    public Transition(EditVideoActivity activity) {
        this.activity = activity;
        images = activity.getImages();
    }

    public abstract int getTitleRes();

    public abstract int getIconRes();

    /**
     * Undoes what start() changes on the image views.
     */
    public abstract void reset();

    public abstract void start();

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * 3000 ms, or 2000 ms with more than 10 images; fast mode divides it by 1.5, or by 2 with more
     * than 10 images.
     */
    public int getDuration() {
        boolean many = images.getImageCount() > 10;
        int duration = many ? 2000 : 3000;
        return activity.isFastMode() ? (int) (duration / (many ? 2.0f : 1.5f)) : duration;
    }

    /**
     * Runs the animator for getDuration() and ends the transition with it. Android also ends an
     * animator on cancel(), so stop() leads to end() as well.
     */
    protected void play(Animator animator) {
        this.animator = animator;
        animator.setDuration(getDuration());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end();
            }
        });
        animator.start();
    }

    protected void end() {
        activity.onTransitionEnd();
    }
}
