/*
 * Builds a slide transition that runs two 2000 move steps in parallel. The back sticker's step is
 * given only a duration. The front sticker's step is a relative move whose second pair is one unit
 * in a random direction. In the returned SequentialGroup, a 500 DelayStep on the back sticker
 * follows the parallel group.
 */
package com.prirovik.videomaker.photo.video.transition;

import com.luo.lwy.adbanner.R;
import com.prirovik.videorecorder.bitmaprecorder.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.composite.ParallelGroup;
import com.prirovik.videorecorder.bitmaprecorder.timeline.composite.SequentialGroup;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.DelayStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.MoveStep;

public class SlideTransition extends Transition {
    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_slide;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_slide;
    }

    @Override
    public TimelineStep buildTransition(Sticker frontSticker, Sticker backSticker) {
        SequentialGroup container = new SequentialGroup();
        ParallelGroup slideGroup = new ParallelGroup();

        MoveStep translateIn = new MoveStep(
                backSticker);
        translateIn.setDuration(2000);
        slideGroup.add(translateIn);

        MoveStep translateOut = new MoveStep(
                frontSticker);
        translateOut.setDuration(2000);
        // The random value is always 0 to 3, so exactly one case runs. Case 0 sets the second pair
        // to (-1, 0), case 1 to (0, -1), case 2 to (1, 0) and case 3 to (0, 1); the first pair
        // stays (0, 0) in all four.
        switch ((int) (Math.random() * 4)) {
            case 0:
                translateOut.setRelativeTranslation(0f, 0f, -1f, 0f);
                break;
            case 1:
                translateOut.setRelativeTranslation(0f, 0f, 0f, -1f);
                break;
            case 2:
                translateOut.setRelativeTranslation(0f, 0f, 1f, 0f);
                break;
            case 3:
                translateOut.setRelativeTranslation(0f, 0f, 0f, 1f);
                break;
        }
        slideGroup.add(translateOut);
        // The slide group is a single child of the sequential container and is added before the
        // delay.
        container.add(slideGroup);

        DelayStep delayAction = new DelayStep(backSticker);
        delayAction.setDuration(500);
        container.add(delayAction);

        return container;
    }
}
