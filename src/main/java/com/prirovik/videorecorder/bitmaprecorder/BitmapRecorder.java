/*
 * Records a video of one Bitmap by repainting it into an encoder on a dedicated thread while the
 * timeline advances. The loop steps currentTime by frameInterval until the timeline's duration is
 * reached or stop is called. It then flushes and releases the encoder and moves the temporary file
 * to the output path. Listener callbacks are posted to the main looper. stopRequested is volatile
 * and stop is synchronized, so a stop from any thread ends the loop.
 */
package com.prirovik.videorecorder.bitmaprecorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.prirovik.videorecorder.gl.encoder.Encoder;
import com.prirovik.videorecorder.gl.encoder.LegacyVideoEncoder;
import com.prirovik.videorecorder.gl.encoder.VideoEncoder;
import com.prirovik.zenutilis.SLogger;
import com.brilano.video.medialib.MediaApi;

import java.io.File;

public class BitmapRecorder extends BaseRecorder{
    Encoder encoder;
    boolean keepOutput;
    /**
     * Written by stop and read by the encoding thread on every loop pass.
     */
    volatile boolean stopRequested;
    private Handler handler;
    private String outputPath;
    private String tempPath;

    private Paint paint;

    public BitmapRecorder(String path, Bitmap bitmap, int frameRate, int bitRate) {
        super(bitmap, frameRate, bitRate);
        outputPath = path;
        // Encoding goes to a sibling temporary file. For example, "a.mp4" becomes "a.mp4.tmp.mp4",
        // which finishRecording later turns into the output.
        tempPath = path + ".tmp.mp4";
        paint = new Paint();
        handler = new Handler(Looper.getMainLooper());
    }

    final synchronized void notifyProgress(int currentTime, int totalDuration) {
        // Progress posted before a stop but delivered after it is dropped here.
        if (!stopRequested) {
            if (listener != null) {
                listener.onProgress(currentTime, totalDuration);
            }
        }
    }

    @Override
    protected void onProgress(final int currentTime, final int totalDuration) {
        handler.post(new Runnable() {
            @Override
            public void run()
            {
                notifyProgress(currentTime, totalDuration);
            }
        });
    }

    @Override
    protected void onStart() {
        SLogger.debug("BitmapRecorder start");
        stopRequested = false;
        // drain encoder in another thread
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
                startEncoder();
                notifyStarted();
                // Each pass encodes the current bitmap and then advances the timeline, which may
                // change the bitmap before the next pass. The last frame is drawn at a time at or
                // beyond the duration and is followed by stop(true).
                while (!stopRequested) {
                    final int time = getCurrentTime();
                    final int totalDuration = getTimeline().getDuration();
                    drawFrame(time, totalDuration);
                    if (time >= totalDuration) {
                        stop(true);
                    }
                    else {
                        currentTime += frameInterval;
                        advance(currentTime);
                    }
                }

                // Runs after the loop exits, and the loop exits only once stopRequested is true,
                // so onStopped is always posted from here.
                notifyStopped();
                releaseEncoder();
                finishRecording();
            }
        });

        thread.setPriority(Thread.MAX_PRIORITY - 1);
        thread.start();
    }

    final void notifyStarted() {
        SLogger.debug("BitmapRecorder onStarted");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStarted();
                }
            }
        });
    }

    final synchronized void notifyStopped() {
        if (stopRequested) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStopped();
                    }
                }
            });
        }
    }

    final void finishRecording() {
        SLogger.debug("BitmapRecorder onStopped");

        // With keepOutput false no onFinished is posted.
        if (keepOutput) {
            if (isMuxerSupported()) {
                // The temporary file is deleted only when the call returns zero. On failure it is
                // kept and onFinished(false) is posted.
                boolean error = new MediaApi().videoAdjusting(tempPath, outputPath, frameInterval, 1000) != 0;
                if (!error) {
                    new File(tempPath).delete();
                }
                notifyFinished(!error);
            }
            else {
                // On older APIs the encoder's file becomes the output directly by renaming.
                boolean success = new File(tempPath).renameTo(new File(outputPath));
                notifyFinished(success);
            }
        }
    }

    private boolean isMuxerSupported() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    final void notifyFinished(final boolean success) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished(success);
                }
            });
        }
    }

    final void startEncoder() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Integer division. For example, 30 fps gives a multiplier of 4, so 2,000,000
                // becomes 8,000,000, while 50 fps gives 2. This branch passes 120 where the legacy
                // branch passes frameRate.
                int bitRateMultiply = 120 / frameRate;
                encoder = new VideoEncoder(width, height, bitRateMultiply * bitRate, new File(tempPath), 120, 0);
            }
            else {
                encoder = new LegacyVideoEncoder(width, height, bitRate, new File(tempPath), frameRate);
            }
        }
        catch (Exception e) {
            // Encoder construction failures surface as an unchecked exception on the encoding
            // thread.
            throw new RuntimeException(e);
        }
    }

    final void drawFrame(int currentTime, int totalDuration) {
        Canvas canvas = encoder.lockCanvas();
        try {
            // lockCanvas may return null. The frame is then skipped but the encoder is still
            // drained.
            if (canvas != null) {
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
        }
        finally {
            if (canvas != null) {
                encoder.unlockCanvas(canvas);
            }
        }

        // A non-final drain after each frame. releaseEncoder does the final drain before release.
        encoder.drainEncoder(false);
    }

    final void releaseEncoder() {
        encoder.drainEncoder(true);
        encoder.release();
        encoder = null;
    }

    @Override
    public synchronized void stop(boolean keepOutput) {
        SLogger.debug("BitmapRecorder stop");
        super.stop(keepOutput);

        // Only the first stop records keepOutput. Later calls, such as the loop's own stop(true)
        // after a caller's stop(false), change nothing.
        if (!stopRequested) {
            stopRequested = true;
            this.keepOutput = keepOutput;
        }
    }

}
