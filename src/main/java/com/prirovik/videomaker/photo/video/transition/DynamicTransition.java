/*
 * Builds a transition in which the back sticker moves in from a random 60-unit offset. In
 * parallel, a DynamicStep on the front sticker, given one of four randomly chosen anchors, fades
 * it from alpha 1 to 0. Both steps are set to 2000 inside a ParallelGroup. In the returned
 * SequentialGroup, that group is followed by a 500 DelayStep on the back sticker.
 */
package com.prirovik.videomaker.photo.video.transition;

import com.luo.lwy.adbanner.R;
import com.prirovik.videorecorder.bitmaprecorder.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.composite.ParallelGroup;
import com.prirovik.videorecorder.bitmaprecorder.timeline.composite.SequentialGroup;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.Anchor;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.DelayStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.DynamicStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.MoveStep;

public class DynamicTransition extends Transition {
    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_dynamic;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_dynamic;
    }

    @Override
    public TimelineStep buildTransition(Sticker frontSticker, Sticker backSticker) {
        int maxOffset = 60;
        int xOffset = maxOffset;
        int yOffset = 0;

        SequentialGroup container = new SequentialGroup();
        ParallelGroup group = new ParallelGroup();

        // The step is created before the offset is drawn and only receives the offset later,
        // through setTranslation.
        MoveStep translateIn = new MoveStep(backSticker);
        // Offset along x or y at random, then flip its sign at random.
        int xOrY = (int) (Math.random() * 2);
        if (xOrY != 0) {
            yOffset = maxOffset;
            xOffset = 0;
        }

        // Example: draws of 0 then 0 give (-60, 0), and draws of 1 then 1 give (0, 60). Only the
        // nonzero component can become negative.
        xOrY = (int) (Math.random() * 2);
        if (xOrY == 0) {
            if (xOffset > 0) {
                xOffset = -xOffset;
            }
            if (yOffset > 0) {
                yOffset = -yOffset;
            }
        }
        translateIn.setTranslation(xOffset, yOffset, 0, 0);
        translateIn.setDuration(2000);
        group.add(translateIn);

        DynamicStep frontDynamic = new DynamicStep(frontSticker);
        // Math.random() is below 1, so (int) (Math.random() * 4) is always 0 to 3. One of the four
        // cases therefore always sets an anchor, each with a one-in-four chance, and the switch
        // needs no default.
        switch ((int) (Math.random() * 4)) {
            case 0:
                frontDynamic.setAnchor(Anchor.Left);
                break;
            case 1:
                frontDynamic.setAnchor(Anchor.Top);
                break;
            case 2:
                frontDynamic.setAnchor(Anchor.LeftTop);
                break;
            case 3:
                frontDynamic.setAnchor(Anchor.RightTop);
                break;
        }
        // Alpha and duration are set on the front sticker's step; the anchor chosen above is the
        // only random part of it.
        frontDynamic.setAlpha(1f, 0f);
        frontDynamic.setDuration(2000);
        group.add(frontDynamic);
        container.add(group);

        DelayStep delayAction = new DelayStep(backSticker);
        delayAction.setDuration(500);
        container.add(delayAction);

        return container;
    }
}
