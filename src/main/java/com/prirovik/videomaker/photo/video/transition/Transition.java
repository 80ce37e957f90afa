/*
 * Defines what each transition supplies: a title resource id, an icon resource id and a builder
 * that turns a front and a back sticker into one TimelineStep. It also holds an enabled flag.
 */
package com.prirovik.videomaker.photo.video.transition;

import com.prirovik.videorecorder.bitmaprecorder.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;

public abstract class Transition {
    /**
     * This is false by Java default until setEnabled is called.
     */
    private boolean enabled;

    public abstract int getTitleRes();

    public abstract int getIconRes();

    public abstract TimelineStep buildTransition(Sticker frontSticker, Sticker backSticker);

    public void setEnabled(boolean enabled){
        this.enabled=enabled;
    }

    public boolean getEnabled(){
        return enabled;
    }

}
