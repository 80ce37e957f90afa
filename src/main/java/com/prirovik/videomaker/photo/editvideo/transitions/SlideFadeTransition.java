/*
 * Runs a transition in which the next image slides back into place from a random 50-pixel offset
 * while the current image fades out, both over the same time. start builds an AnimatorSet that
 * plays the two animations together and calls end() when it finishes. stop cancels that set and
 * drops it, and reset puts alpha and translation back to their resting values. computeDuration
 * sets the length from the image count and fast mode, and getDuration returns the same value, so
 * the reported length matches the animation.
 */
package com.prirovik.videomaker.photo.editvideo.transitions;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.photo.editvideo.EditVideoActivity;

public class SlideFadeTransition extends Transition {

    /**
     * Kept so stop can cancel the running animation; null before start and after stop.
     */
    private AnimatorSet animatorSet;

    public SlideFadeTransition(EditVideoActivity context) {
        super(context);
    }

    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_x_fade;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_x_fade;
    }

    @Override
    public void reset() {
        images.getCurrentImage().setAlpha(1.0F);
        images.getNextImage().setTranslationX(0.0f);
        images.getNextImage().setTranslationY(0.0f);
    }

    // Shorter for many images, shortened further in fast mode
    private int computeDuration(){
        // Worked values: with 10 or fewer images the result is 3000 ms, or 2000 ms in fast mode
        // (3000 / 1.5); with more than 10 it is 2000 ms, or 1000 ms in fast mode (2000 / 2.0).
        int duration = 3000;
        float scalar = 1.5f;
        if (images.getImageCount() > 10) {
            duration = 2000;
            scalar = 2.0f;
        }
        if (activity.isFastMode()){
            duration = (int) (duration / scalar);
        }
        return duration;
    }

    @Override
    public void start() {
        // Picks 1 to 4, so the slide is horizontal one time in four and vertical otherwise.
        int random = (int) (Math.random() * 4) + 1;
        String property = "translationY";
        if (random == 1) {
            property = "translationX";
        }
        // Picks 1 or 2 with equal odds, giving an offset of +50 or -50.
        random = (int) (Math.random() * 2) + 1;
        int destination = -50;
        if (random == 1) {
            destination = 50;
        }
        // Starts the next image offset by the chosen amount and animates it back to its current
        // translation, so it settles where it began.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(images.getNextImage(), property, images.getNextImage().getTranslationX() + destination, images.getNextImage().getTranslationX());
        slideIn.setDuration(computeDuration());
        slideIn.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(images.getCurrentImage(), "alpha", 1.0F, 0.0F);
        fadeOut.setDuration(computeDuration());

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(slideIn, fadeOut);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Android also calls this after cancel(), so stopping the transition reaches end()
                // as well.
                end();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    @Override
    public void stop() {
        if (animatorSet != null) {
            // Cleared after cancelling, so a second stop call does nothing.
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    public int getDuration() {
        return computeDuration();
    }
}
