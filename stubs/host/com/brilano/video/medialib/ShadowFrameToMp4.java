// Stands for the native libraries zenffmpeg and mediaapi behind FrameToMp4: the static initializer
// loads nothing; frames are kept as PAM images with their durations and complete() encodes them to
// an H.264 MP4 with Debian's ffmpeg, the quality range as x264's qmin/qmax. Failures reach exception(code).
package com.brilano.video.medialib;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

@Implements(FrameToMp4.class)
public class ShadowFrameToMp4 {
    private static final AtomicLong handles = new AtomicLong();
    @RealObject FrameToMp4 self;
    private String output;
    private int width, height, bottomQuality, topQuality, frames, tickBase = 1000;
    private long ticks, tickGcd;
    private File dir;
    private final StringBuilder list = new StringBuilder("ffconcat version 1.0\n");

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long prepare(String output, int width, int height, int bottomQuality, int topQuality) {
        try {
            dir = Files.createTempDirectory("frametomp4").toFile();
        } catch (IOException e) {
            self.exception(-1);
        }
        this.output = output;
        this.width = width;
        this.height = height;
        this.bottomQuality = bottomQuality;
        this.topQuality = topQuality;
        return handles.incrementAndGet();
    }

    /** The frame is shown for tick / tickBase seconds. */
    @Implementation
    protected void writeFrame(long ptr, Bitmap bitmap, int tick, int tickBase) {
        String name = frames++ + ".pam";
        String header = "P7\nWIDTH " + bitmap.getWidth() + "\nHEIGHT " + bitmap.getHeight() + "\nDEPTH 4\nMAXVAL 255\nTUPLTYPE RGB_ALPHA\nENDHDR\n";
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(header.getBytes(StandardCharsets.US_ASCII));
            out.write(ShadowMediaApi.rgba(bitmap));
        } catch (IOException e) {
            self.exception(-2);
        }
        this.tickBase = tickBase;
        ticks += tick;
        tickGcd = BigInteger.valueOf(tickGcd).gcd(BigInteger.valueOf(tick)).longValue();
        list.append("file ").append(name).append("\noption framerate ").append(tickBase)
                .append("\nduration ").append((double) tick / tickBase).append('\n');
    }

    /** Frames are scaled to the first one's size; the last is listed twice so that the fps filter fills its whole duration. */
    @Implementation
    protected void complete(long ptr) {
        int code = -3;
        if (frames > 0 && tickGcd > 0) {
            list.append("file ").append(frames - 1).append(".pam\noption framerate ").append(tickBase).append('\n');
            try {
                Files.write(new File(dir, "list.txt").toPath(), list.toString().getBytes(StandardCharsets.UTF_8));
                code = ShadowMediaApi.ffmpeg(null, null, "-f", "concat", "-safe", "0", "-i", new File(dir, "list.txt").getPath(),
                        "-vf", "scale=" + width + ":" + height + ",fps=" + tickBase + "/" + tickGcd, "-t", String.valueOf((double) ticks / tickBase),
                        "-c:v", "libx264", "-qmin", String.valueOf(bottomQuality), "-qmax", String.valueOf(topQuality),
                        "-pix_fmt", "yuv420p", output);
            } catch (IOException e) {
                code = -1;
            }
        }
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
        if (code < 0) self.exception(code);
    }
}
