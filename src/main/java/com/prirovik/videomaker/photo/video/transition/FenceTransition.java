/*
 * Builds a fence-mask transition. The back sticker's move step, offset 60 units on a random axis
 * and sign, is wrapped with the front sticker in a FenceMaskStep. That mask fades alpha from 1 to
 * 0 and takes one of four random directions. The returned SequentialGroup holds exactly two
 * children: the mask step, then a DelayStep on the back sticker.
 */
package com.prirovik.videomaker.photo.video.transition;

import com.luo.lwy.adbanner.R;
import com.prirovik.videorecorder.bitmaprecorder.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.composite.FenceMaskStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.composite.SequentialGroup;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.DelayStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.Direction;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.MoveStep;

public class FenceTransition extends Transition {
    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_fence;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_fence;
    }

    @Override
    public TimelineStep buildTransition(Sticker frontSticker, Sticker backSticker) {
        int maxOffset = 60;
        int xOffset = maxOffset;
        int yOffset = 0;

        SequentialGroup container = new SequentialGroup();
        // Only the wrapping FenceMaskStep is given a duration; this move step is never added to
        // the group directly.
        MoveStep translateClip = new MoveStep(backSticker);
        // Offset along x or y at random, then flip its sign at random.
        int xOrY = (int) (Math.random() * 2);
        if (xOrY != 0) {
            yOffset = maxOffset;
            xOffset = 0;
        }

        // Example: draws of 0 then 1 keep (60, 0), and draws of 1 then 0 give (0, -60).
        xOrY = (int) (Math.random() * 2);
        if (xOrY == 0) {
            if (xOffset > 0) {
                xOffset = -xOffset;
            }
            if (yOffset > 0) {
                yOffset = -yOffset;
            }
        }


        translateClip.setTranslation(xOffset, yOffset, 0, 0);
        // Wraps the back sticker's move step together with the front sticker. Alpha, duration and
        // direction below are all set on this mask, not on translateClip.
        FenceMaskStep fenceBackClip = new FenceMaskStep(translateClip, frontSticker, 6);
        fenceBackClip.setAlpha(1f, 0f);
        fenceBackClip.setDuration(2000);


        // The cast truncates Math.random() * 4 to 0 through 3, so exactly one direction is always
        // set. ToLeft, ToTop, ToRight and ToBottom each have a one-in-four chance.
        switch ((int) (Math.random() * 4)) {
            case 0:
                fenceBackClip.setDirection(Direction.ToLeft);
                break;
            case 1:
                fenceBackClip.setDirection(Direction.ToTop);
                break;
            case 2:
                fenceBackClip.setDirection(Direction.ToRight);
                break;
            case 3:
                fenceBackClip.setDirection(Direction.ToBottom);
                break;
        }
        container.add(fenceBackClip);

        DelayStep delayAction = new DelayStep(backSticker);
        delayAction.setDuration(500);
        container.add(delayAction);


        return container;
    }
}
