/*
 * Builds the default transition, in which both stickers move in parallel by one relative unit
 * along a randomly chosen axis and sign. The back sticker's pair runs from the offset to zero
 * while the front sticker's runs from zero to the negated offset. The ParallelGroup holding the
 * two moves is the first child of the returned SequentialGroup, and a DelayStep on the back
 * sticker follows it.
 */
package com.prirovik.videomaker.photo.video.transition;

import com.luo.lwy.adbanner.R;
import com.prirovik.videorecorder.bitmaprecorder.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.composite.ParallelGroup;
import com.prirovik.videorecorder.bitmaprecorder.timeline.composite.SequentialGroup;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.DelayStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.MoveStep;

public class DefaultTransition extends Transition {
    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_default;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_default;
    }

    @Override
    public TimelineStep buildTransition(Sticker frontSticker, Sticker backSticker) {
        SequentialGroup result = new SequentialGroup();
        ParallelGroup container;

        // These are unit offsets rather than the 60 used by the other transitions, because they
        // are passed to setRelativeTranslation instead of setTranslation.
        float offsetX=1f;
        float offsetY=0f;
        // Offset along x or y at random, then flip its sign at random.
        int xOrY = (int) (Math.random() * 2);
        if (xOrY != 0) {
            offsetX = 0f;
            offsetY = 1f;
        }

        // Example: a first draw of 0 keeps (1, 0), and a second draw of 0 negates it to (-1, 0).
        // Only the nonzero component changes sign, because the zero one fails the > 0 test.
        xOrY = (int) (Math.random() * 2);
        if (xOrY == 0) {
            if (offsetX > 0) {
                offsetX = -offsetX;
            }
            if (offsetY > 0) {
                offsetY = -offsetY;
            }
        }

        container = new ParallelGroup();
        MoveStep translateIn = new MoveStep(backSticker);
        translateIn.setRelativeTranslation(offsetX, offsetY, 0, 0);
        translateIn.setDuration(2000);
        container.add(translateIn);

        MoveStep translateOut = new MoveStep(frontSticker);
        // The back sticker's pairs are the offset then zero, and the front's are zero then minus
        // the offset, so both shift by the same amount. With offset (1, 0), the back goes from (1,
        // 0) to (0, 0) and the front from (0, 0) to (-1, 0): each is a change of -1 in x.
        translateOut.setRelativeTranslation(0, 0, -offsetX, -offsetY);
        translateOut.setDuration(2000);
        container.add(translateOut);
        result.add(container);

        DelayStep delayAction = new DelayStep(backSticker);
        delayAction.setDuration(500);
        result.add(delayAction);

        return result;
    }
}
