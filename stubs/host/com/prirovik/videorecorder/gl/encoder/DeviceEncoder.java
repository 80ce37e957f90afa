// Stands for the device's hardware video encoder behind MediaCodec's input surface, and for the
// MP4 muxer it feeds: Robolectric's MediaCodec fake has no input surface and no end of stream, and
// its MediaMuxer writes raw samples. Frames drawn on the input surface go to Debian's ffmpeg at the
// configured size and frame rate; the codec hands out a small sample per frame so the caller's drain
// loop runs as on a device, and the muxer's file becomes ffmpeg's MP4 when the muxer stops.
package com.prirovik.videorecorder.gl.encoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceEncoder {
    /** Output format key that tells the muxer where the encoded MP4 is. */
    static final String KEY_MP4 = "x-stand-in-mp4";

    @Implements(MediaCodec.class)
    public static class Codec extends ShadowMediaCodec {
        @RealObject MediaCodec codec;
        private Bitmap frame;
        private Process ffmpeg;
        private File mp4;
        private int frameRate;
        private int frames;

        @Implementation
        protected Surface createInputSurface() {
            MediaFormat format = getInputFormat();
            int width = format.getInteger(MediaFormat.KEY_WIDTH), height = format.getInteger(MediaFormat.KEY_HEIGHT);
            frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // KEY_FRAME_RATE may be a float on a device encoder, but reading it here with
            // getInteger throws for a float value, so a test format must store it as an integer.
            try {
                mp4 = File.createTempFile("encoder", ".mp4");
                ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "rawvideo", "-pix_fmt", "rgba",
                        "-s", width + "x" + height, "-r", String.valueOf(frameRate), "-i", "pipe:0",
                        "-c:v", "libx264", "-pix_fmt", "yuv420p", mp4.getPath())
                        .redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD).start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Surface surface = new Surface(new SurfaceTexture(0));
            ((InputSurface) Shadow.extract(surface)).codec = this;
            return surface;
        }

        /** One frame drawn on the input surface: its RGBA pixels to ffmpeg, a sample out of the codec. */
        void post() {
            int width = frame.getWidth(), height = frame.getHeight();
            int[] argb = new int[width * height];
            frame.getPixels(argb, 0, width, 0, 0, width, height);
            ByteBuffer rgba = ByteBuffer.allocate(argb.length * 4);
            for (int c : argb) {
                rgba.putInt(c << 8 | c >>> 24);
            }
            try {
                ffmpeg.getOutputStream().write(rgba.array());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Each output sample is the 4-byte frame number, timed from the frame count and the
            // frame rate. A device encoder instead gives compressed video timed by the surface's
            // presentation time.
            queue(4, 0);
        }

        private void queue(int size, int flags) {
            int index = codec.dequeueInputBuffer(-1);
            codec.getInputBuffer(index).putInt(frames);
            codec.queueInputBuffer(index, 0, size, frames++ * 1000000L / frameRate, flags);
        }

        @Implementation
        protected void signalEndOfInputStream() {
            try {
                ffmpeg.getOutputStream().close();
                ffmpeg.waitFor();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            queue(0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        @Override
        @Implementation
        protected MediaFormat getOutputFormat() {
            MediaFormat format = super.getOutputFormat();
            if (mp4 != null) {
                format.setString(KEY_MP4, mp4.getPath());
            }
            return format;
        }
    }

    /** Robolectric's surface; an encoder's input surface draws on the encoder's frame. */
    @Implements(Surface.class)
    public static class InputSurface extends ShadowSurface {
        Codec codec;

        @Override
        @Implementation
        protected Canvas lockCanvas(Rect dirty) {
            Canvas canvas = super.lockCanvas(dirty);
            if (codec != null) {
                canvas.setBitmap(codec.frame);
            }
            return canvas;
        }

        @Override
        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
            // Only Canvas drawing posted here reaches the encoder; frames rendered onto the
            // surface with EGL, which a device encoder takes, produce nothing.
            if (codec != null) {
                codec.post();
            }
            super.unlockCanvasAndPost(canvas);
        }
    }

    @Implements(MediaMuxer.class)
    public static class Muxer extends ShadowMediaMuxer {
        private static final Map<Long, String> paths = new ConcurrentHashMap<>();
        private static final Map<Long, String> encoded = new ConcurrentHashMap<>();
        @RealObject MediaMuxer muxer;

        @Override
        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            super.__constructor__(path, format);
            paths.put(ReflectionHelpers.<Long>getField(muxer, "mNativeObject"), path);
        }

        @Implementation
        protected static int nativeAddTrack(long nativeObject, String[] keys, Object[] values) {
            int i = Arrays.asList(keys).indexOf(KEY_MP4);
            if (i >= 0) {
                encoded.put(nativeObject, (String) values[i]);
            }
            return ShadowMediaMuxer.nativeAddTrack(nativeObject, keys, values);
        }

        @Implementation
        protected static void nativeStop(long nativeObject) {
            ShadowMediaMuxer.nativeStop(nativeObject);
            String mp4 = encoded.remove(nativeObject);
            if (mp4 != null) {
                try {
                    // The muxed file is replaced by ffmpeg's video-only MP4, so audio tracks
                    // written to the muxer are lost, unlike on a device.
                    Files.move(Paths.get(mp4), Paths.get(paths.remove(nativeObject)), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
