/*
 * Builds a circle-mask transition between two stickers. The back sticker gets a move step with a
 * random 60-unit offset along one axis. That move step is wrapped, together with the front
 * sticker, in a CircleMaskStep that fades alpha from 1 to 0. The returned SequentialGroup holds
 * the mask step followed by a DelayStep on the back sticker.
 */
package com.prirovik.videomaker.photo.video.transition;

import com.luo.lwy.adbanner.R;
import com.prirovik.videorecorder.bitmaprecorder.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.composite.CircleMaskStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.composite.SequentialGroup;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.DelayStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.MoveStep;

public class CircleInTransition extends Transition {
    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_circle_in;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_circle_in;
    }

    @Override
    public TimelineStep buildTransition(Sticker frontSticker, Sticker backSticker) {
        SequentialGroup container = new SequentialGroup();
        int maxOffset = 60;
        int xOffset = maxOffset;
        int yOffset = 0;
        // Offset along x or y at random, then flip its sign at random.
        int xOrY = (int) (Math.random() * 2);
        if (xOrY != 0) {
            yOffset = maxOffset;
            xOffset = 0;
        }

        // Example: a first draw of 1 gives (0, 60), and a second draw of 0 then negates it to (0,
        // -60), while a 1 keeps it. Each cast of Math.random() * 2 is 0 or 1, so the four
        // axis-and-sign outcomes are equally likely.
        xOrY = (int) (Math.random() * 2);
        if (xOrY == 0) {
            if (xOffset > 0) {
                xOffset = -xOffset;
            }
            if (yOffset > 0) {
                yOffset = -yOffset;
            }
        }



        MoveStep translateIn = new MoveStep(backSticker);
        // The offset fills the first coordinate pair and (0, 0) the second. This step is given no
        // duration itself; only the mask that wraps it is.
        translateIn.setTranslation(xOffset, yOffset, 0, 0);
        CircleMaskStep circleMask = new CircleMaskStep(translateIn, frontSticker);
        // Duration and alpha are set on the mask step, which is what the group holds, so
        // translateIn reaches the timeline only through it.
        circleMask.setDuration(2000);
        circleMask.setAlpha(1.0f, 0f);
        container.add(circleMask);

        DelayStep delayAction = new DelayStep(backSticker);
        delayAction.setDuration(500);
        container.add(delayAction);

        return container;
    }
}
