/*
 * Builds a cross-fade transition. Inside a ParallelGroup, the back sticker moves from a random
 * 60-unit offset to zero while the front sticker fades from alpha 1 to 0, both set to 2000. The
 * returned SequentialGroup then adds a 500 DelayStep on the back sticker.
 */
package com.prirovik.videomaker.photo.video.transition;

import com.luo.lwy.adbanner.R;
import com.prirovik.videorecorder.bitmaprecorder.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.composite.ParallelGroup;
import com.prirovik.videorecorder.bitmaprecorder.timeline.composite.SequentialGroup;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.DelayStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.MoveStep;

public class XFadeTransition extends Transition {
    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_x_fade;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_x_fade;
    }

    @Override
    public TimelineStep buildTransition(Sticker frontSticker, Sticker backSticker) {
        int maxOffset = 60;
        int xOffset = maxOffset;
        int yOffset = 0;

        SequentialGroup container = new SequentialGroup();
        ParallelGroup fadeGroup = new ParallelGroup();

        MoveStep translateIn = new MoveStep(
                backSticker);
        // Offset along x or y at random, then flip its sign at random.
        int xOrY = (int) (Math.random() * 2);
        if (xOrY != 0) {
            yOffset = maxOffset;
            xOffset = 0;
        }

        // Example: draws of 0 then 0 give (-60, 0), and draws of 1 then 1 give (0, 60).
        xOrY = (int) (Math.random() * 2);
        if (xOrY == 0) {
            if (xOffset > 0) {
                xOffset = -xOffset;
            }
            if (yOffset > 0) {
                yOffset = -yOffset;
            }
        }
        // The offset is the first pair and (0, 0) the second. The four possible first pairs are
        // (-60, 0), (60, 0), (0, -60) and (0, 60).
        translateIn.setTranslation(xOffset, yOffset, 0, 0);
        translateIn.setDuration(2000);
        fadeGroup.add(translateIn);

        MoveStep fadeOut = new MoveStep(
                frontSticker);
        // Only alpha and duration are set on the front sticker's step; no translation call is made
        // on it.
        fadeOut.setAlpha(1f, 0f);
        fadeOut.setDuration(2000);
        fadeGroup.add(fadeOut);
        container.add(fadeGroup);

        DelayStep delayAction = new DelayStep(backSticker);
        delayAction.setDuration(500);
        container.add(delayAction);

        return container;
    }
}
