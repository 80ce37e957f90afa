/*
 * Gives a plain fade-out as the transition: buildTransition returns a single MoveStep on the front
 * sticker that runs for 500 with alpha going from 1 to 0. The back sticker is not used, and both
 * resource getters return 0.
 */
package com.prirovik.videomaker.photo.video.transition;

import com.prirovik.videorecorder.bitmaprecorder.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.MoveStep;

public class NoneTransition extends Transition {
    @Override
    public int getTitleRes() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public TimelineStep buildTransition(Sticker frontSticker, Sticker backSticker) {
        MoveStep fadeOut = new MoveStep(frontSticker);
        fadeOut.setDuration(500);
        fadeOut.setAlpha(1f,0f);
        return fadeOut;
    }
}
