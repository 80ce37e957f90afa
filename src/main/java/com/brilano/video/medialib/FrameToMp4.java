/*
 * Encodes a sequence of Bitmaps into an MP4 file at output through native code loaded in the
 * static block. The native session is opened lazily: the first writeFrame call sizes it from that
 * bitmap and keeps the handle in ptr, and each later call reuses it. release completes the session
 * and clears ptr, so a later writeFrame would open a new session.
 */
package com.brilano.video.medialib;

import android.graphics.Bitmap;

public class FrameToMp4
{

    static
    {
        System.loadLibrary("zenffmpeg");
        System.loadLibrary("mediaapi");
    }

    private String output;
    private int frameRate;
    private int bitrate;
    private long ptr;

    public FrameToMp4(String filename){
        output = filename;
        frameRate = 30;
        bitrate = 0;
    }

    public FrameToMp4(String filename, int fps){
        output = filename;
        frameRate = fps;
        bitrate = 0;
    }

    public FrameToMp4(String filename, int fps, int bitsPerSecond){
        output = filename;
        frameRate = fps;
        bitrate = bitsPerSecond;
    }

    private native long prepare(String output, int width, int height, int bottomQuality, int topQuality);

    private void prepare(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Without a bitrate the fixed pair 10 and 26 is passed. Otherwise one value is derived
        // from bits per pixel. For example, 2,000,000 over 1280x720 gives about 2.17, and 51 /
        // 2.17^0.3 is about 40.4, so 39 and 40 are passed as bottomQuality and topQuality.
        if (bitrate == 0){
            ptr = prepare(output, width, height, 10, 26);
        }else{
            float bpp = (float)bitrate / (width*height);
            int crf = (int)(51.0 / Math.pow(bpp, 0.3f));
            ptr = prepare(output, width, height, crf - 1, crf);
        }
    }

    private native void writeFrame(long ptr, Bitmap bitmap, int tick, int tickBase);

    private native void complete(long ptr);

    public void release(){
        if (ptr != 0){
            // ptr is cleared before complete, so a repeated release call does nothing.
            long ptr = this.ptr;
            this.ptr = 0;
            complete(ptr);
        }
    }

    public void writeFrame(Bitmap bitmap) {
        if (ptr == 0){
            prepare(bitmap);
        }

        // Frame duration in milliseconds, e.g. 33 at 30 fps, the one-argument constructor's rate.
        int tick = 1000 / frameRate;
        int tickBase = 1000;
        writeFrame(ptr, bitmap, tick, tickBase);
    }

    public void writeFrame(Bitmap bitmap, int duration) {
        if (ptr == 0){
            prepare(bitmap);
        }
        // duration is counted in the same base of 1000 ticks per second, that is milliseconds.
        int tickBase = 1000;
        writeFrame(ptr, bitmap, duration, tickBase);
    }

    public void exception(int code){
        throw new RuntimeException("frame to mp4 error "+code);
    }

}
