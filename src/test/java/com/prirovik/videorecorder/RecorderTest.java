/*
 * Robolectric tests of the video recorders and their timeline steps, checked against the real
 * files they write. BitmapRecorder tests build a timeline of a red photo held for 500 ms followed
 * by a step, start the recorder, and collect listener callbacks into events until await sees the
 * end; ffprobe and ffmpeg then inspect the output. SurfaceRecorder tests drive the drawer by
 * advancing main-looper time and check the sped-up duration and the refused speeds. The last test
 * has steps draw straight into a bitmap through pixelAfter and samples pixels at chosen times.
 */
package com.prirovik.videorecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.prirovik.videomaker.VideoMakerApplication;
import com.prirovik.videomaker.photo.video.transition.Transition;
import com.prirovik.videomaker.photo.video.transition.TransitionFactory;
import com.prirovik.videorecorder.bitmaprecorder.BitmapRecorder;
import com.prirovik.videorecorder.bitmaprecorder.SequenceTimeline;
import com.prirovik.videorecorder.bitmaprecorder.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.timeline.TimelineStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.composite.CircleMaskStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.composite.FenceMaskStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.composite.ParallelGroup;
import com.prirovik.videorecorder.bitmaprecorder.timeline.composite.SequentialGroup;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.DelayStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.DynamicStep;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.MoveStep;
import com.prirovik.videorecorder.gl.FrameSource;
import com.prirovik.videorecorder.gl.RecorderListener;
import com.prirovik.videorecorder.surface.SurfaceRecorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoMakerApplication.class)
public class RecorderTest {
    /**
     * Each test's output files and folders go here and are deleted afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Listener and callback methods append here; tests assert the order and contents, and await
     * prints them on timeout. The transition loop clears the list before each recording.
     */
    final List<String> events = new ArrayList<>();

    /**
     * A 64x64 bitmap filled with one colour, the same size as the frames used throughout.
     */
    static Sticker sticker(int color) {
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return new Sticker(photo);
    }

    /**
     * Runs ffprobe and returns its CSV output without the section label (p=0), e.g. "64,64" for
     * stream=width,height. With -v error, problems go to stderr, so an unreadable file yields an
     * empty string.
     */
    static String probe(String file, String entries) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file).start();
            return new String(p.getInputStream().readAllBytes()).trim();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Waits against a 30 s wall-clock deadline, sleeping 10 ms and draining the main looper each
     * round, and fails with the events so far in the message.
     */
    void await(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out: " + events, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A 64x64 recorder at 10 fps over a red photo held 500 ms, then the step (red to blue). */
    BitmapRecorder record(String out, boolean stopOnProgress, StepMaker step) {
        // 10 is the frame rate named in the method comment, and the 64x64 bitmap gives the 64x64
        // output size.
        final BitmapRecorder recorder = new BitmapRecorder(out, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), 10, 100000);
        SequenceTimeline timeline = new SequenceTimeline();
        timeline.setRecorder(recorder);
        Sticker front = sticker(Color.RED), back = sticker(Color.BLUE);
        DelayStep hold = new DelayStep(front);
        // The hold lasts 500 ms; the step from the maker follows it and gets the same red front
        // and a blue back.
        hold.setDuration(500);
        timeline.addStep(hold);
        timeline.addStep(step.make(front, back));
        recorder.setTimeline(timeline);
        recorder.setListener(new RecorderListener() {
            public void onStarted() { events.add("started"); }
            public void onProgress(int current, int total) {
                events.add("progress " + total);
                // With stopOnProgress, the first progress report stops the recorder with false
                // (output not kept), which the stop test relies on.
                if (stopOnProgress) recorder.stop(false);
            }
            public void onStopped() { events.add("stopped"); }
            public void onFinished(boolean success) { events.add("finished " + success); }
        });
        // start returns at once and the callbacks arrive later, which is why callers await.
        recorder.start();
        return recorder;
    }

    interface StepMaker { TimelineStep make(Sticker front, Sticker back); }

    @Test
    public void photosJoinedByEachTransitionRecordTheTimeline() throws Exception {
        // Every transition is recorded into a fresh folder, so each one gets its own out.mp4.
        for (final Transition transition : TransitionFactory.listTransitions()) {
            events.clear();
            String out = new File(tmp.newFolder(), "out.mp4").getPath();
            BitmapRecorder recorder = record(out, false, transition::buildTransition);
            await(() -> events.contains("finished true"));
            // The timeline totals 3000 ms, so after the 500 ms hold each transition's step
            // accounts for 2500 ms.
            assertEquals(3000, recorder.getTimeline().getDuration());
            assertEquals("started", events.get(0));
            assertTrue(events.contains("progress 3000"));
            // Exactly one event, after "stopped", ends the list.
            assertEquals("stopped", events.get(events.size() - 2));
            // frames every 100 ms from 0 to 3000 ms
            assertEquals("64,64", probe(out, "stream=width,height"));
            // The tolerance is one frame at 10 fps (0.1 s) plus a millisecond for rounding.
            assertEquals(3.0, Double.parseDouble(probe(out, "format=duration")), 0.1 + 1e-3);
            // the last frame shows the back photo
            byte[] rgb = new ProcessBuilder("ffmpeg", "-v", "error", "-sseof", "-0.15", "-i", out, "-frames:v", "1",
                    "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start().getInputStream().readAllBytes();
            // Byte offset of the centre pixel (32,32): (32*64+32)*3 = 6240, with red at mid and
            // blue at mid+2.
            int mid = (32 * 64 + 32) * 3;
            // Blue above 200 and red below 50 mean the back photo is showing; the message names
            // the failing transition.
            assertTrue(transition.getClass().getSimpleName(), (rgb[mid + 2] & 0xff) > 200 && (rgb[mid] & 0xff) < 50);
        }
    }

    @Test
    public void stopWithoutKeepingLeavesNoOutput() throws Exception {
        String out = new File(tmp.getRoot(), "out.mp4").getPath();
        DelayStep longHold = new DelayStep(sticker(Color.GREEN));
        // A 60 s hold replaces the transition, so the recording is still running when the first
        // progress report stops it.
        longHold.setDuration(60000);
        BitmapRecorder recorder = record(out, true, (front, back) -> longHold);
        // the encoder's file is complete once the recorder's thread is through
        await(() -> !probe(out + ".tmp.mp4", "format=duration").isEmpty());
        // One more drain delivers callbacks posted after that file was finished.
        ShadowLooper.idleMainLooper();
        assertFalse(recorder.isRunning());
        // Stopping with false must leave no final file and no "finished" event.
        assertFalse(new File(out).exists());
        assertFalse(events.toString(), events.toString().contains("finished"));
    }

    @Test
    public void surfaceRecorderSpeedsUpWhatTheDrawerDrew() throws Exception {
        String out = new File(tmp.getRoot(), "fast.mp4").getPath();
        // Output is 64x64 at speed 1.5; the constructor refuses speeds outside 1 to 2, as a later
        // test shows.
        SurfaceRecorder recorder = new SurfaceRecorder(64, 64, 100000, out, 1.5f);
        final Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.YELLOW);
        final int[] draws = {0};
        // The drawer counts its calls, so the loop below knows how many frames have been drawn.
        recorder.setDrawer(canvas -> {
            draws[0]++;
            canvas.drawBitmap(photo, 0, 0, null);
        });
        FrameSource callback = new FrameSource() {
            public void onRecordStart() { events.add("start"); }
            public void onRecordFinish(boolean success) { events.add("finish " + success); }
        };
        recorder.setCallback(callback);
        recorder.start();
        await(() -> events.contains("start"));
        // Each idleFor advances main-looper time by 10 ms, letting the recorder's scheduled
        // drawing run until 45 frames exist.
        while (draws[0] < 45) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        recorder.stop(true);
        await(() -> events.contains("finish true"));
        // Only "start" and "finish true" were reported.
        assertEquals(2, events.size());
        // 45 frames at 45 fps (30 x speed), played 1.5 times as fast
        assertEquals(1 / 1.5, Double.parseDouble(probe(out, "format=duration")), 1 / 67.5 + 1e-3);
        assertEquals("64,64", probe(out, "stream=width,height"));

        // stopped before its first frame: there is nothing to speed up, and the finish says so
        String none = new File(tmp.getRoot(), "none.mp4").getPath();
        // This recorder shares the callback, so its events follow the first recorder's events in
        // the same list.
        SurfaceRecorder empty = new SurfaceRecorder(64, 64, 100000, none, 1.5f);
        empty.setCallback(callback);
        empty.start();
        // Stopping right after start leaves no drawn frame; stop(true) then reports finish false
        // and writes nothing.
        empty.stop(true);
        await(() -> events.contains("finish false"));
        assertFalse(new File(none).exists());
    }

    @Test
    public void speedOutsideOneToTwoIsRefused() {
        // 0.9 and 2.1 lie just outside the accepted range; the bounds 1 and 2 themselves are not
        // tried.
        assertThrows(RuntimeException.class, () -> new SurfaceRecorder(64, 64, 100000, "x.mp4", 0.9f));
        assertThrows(RuntimeException.class, () -> new SurfaceRecorder(64, 64, 100000, "x.mp4", 2.1f));
    }

    /**
     * Each call uses a fresh black 64x64 bitmap, so earlier draws can't show through; the step
     * draws for the given elapsed ms, and the pixel at (x, 8) is returned.
     */
    int pixelAfter(TimelineStep step, int elapsed, int x) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        step.setBitmap(bitmap);
        step.update(elapsed);
        return bitmap.getPixel(x, 8);
    }

    @Test
    public void stepsDrawTheirStickers() {
        Sticker front = sticker(Color.RED), back = sticker(Color.BLUE);
        MoveStep slide = new MoveStep(front);
        // Moves the sticker from x 0 to x 32 over 1000 ms.
        slide.setTranslation(0, 0, 32, 0);
        slide.setDuration(1000);
        DelayStep hold = new DelayStep(back);
        hold.setDuration(500);
        SequentialGroup sequence = new SequentialGroup();
        sequence.add(slide);
        sequence.add(hold);
        // A sequence lasts as long as its parts together: 1000 + 500 ms.
        assertEquals(1500, sequence.getDuration());
        // half way the front has moved 16 px right
        assertEquals(Color.BLACK, pixelAfter(sequence, 500, 8));
        assertEquals(Color.RED, pixelAfter(sequence, 500, 20));
        // At 1200 ms the slide is done, and the hold, 200 ms in, shows blue.
        assertEquals(Color.BLUE, pixelAfter(sequence, 1200, 8));
        // update returns true only once elapsed reaches the full 1500 ms.
        assertFalse(sequence.update(1499));
        assertTrue(sequence.update(1500));

        MoveStep out = new MoveStep(front);
        // A relative x of -0.5 is half the sticker's 64 px width.
        out.setRelativeTranslation(0, 0, -0.5f, 0);
        out.setDuration(1000);
        // After 1000 ms the red covers x 20 but not x 40, which a 32 px shift left (spanning x
        // -32..31) gives.
        assertEquals(Color.BLACK, pixelAfter(out, 1000, 40));
        assertEquals(Color.RED, pixelAfter(out, 1000, 20));

        // masks, fades and shrinking leave only the back at their end
        CircleMaskStep circle = new CircleMaskStep(new DelayStep(back), front);
        circle.setDuration(1000);
        assertEquals(Color.RED, pixelAfter(circle, 0, 0));
        assertEquals(Color.BLUE, pixelAfter(circle, 1000, 0));
        // The fence mask is built with 4; at its end, x 20 shows the back.
        FenceMaskStep fence = new FenceMaskStep(new DelayStep(back), front, 4);
        fence.setDuration(1000);
        assertEquals(Color.BLUE, pixelAfter(fence, 1000, 20));
        // The back is held under a front that fades from opaque to transparent over 1000 ms.
        ParallelGroup fade = new ParallelGroup();
        fade.add(new DelayStep(back));
        DynamicStep shrink = new DynamicStep(front);
        shrink.setAlpha(1f, 0f);
        shrink.setDuration(1000);
        fade.add(shrink);
        // The group's duration equals the fading step's 1000 ms.
        assertEquals(1000, fade.getDuration());
        assertEquals(Color.RED, pixelAfter(fade, 0, 20));
        assertEquals(Color.BLUE, pixelAfter(fade, 1000, 20));
        // The group reports that it has finished at 1000 ms.
        assertTrue(fade.update(1000));
    }
}
