package com.prirovik.videorecorder.gl.encoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brilano.video.medialib.FrameToMp4;

import java.io.File;

/**
 * For devices below API 18, which have no muxer: each frame is drawn on a bitmap and written
 * into the MP4 through FrameToMp4 as it comes.
 */
public class LegacyVideoEncoder implements Encoder {
    private final FrameToMp4 frameToMp4;
    private final Bitmap frame;

    public LegacyVideoEncoder(int width, int height, int bitRate, File file, int frameRate) {
        frameToMp4 = new FrameToMp4(file.getPath(), frameRate, bitRate);
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public Canvas lockCanvas() {
        return new Canvas(frame);
    }

    @Override
    public void unlockCanvas(Canvas canvas) {
        frameToMp4.writeFrame(frame);
    }

    @Override
    public void drainEncoder(boolean endOfStream) {
    }

    @Override
    public void release() {
        frameToMp4.release();
    }
}
