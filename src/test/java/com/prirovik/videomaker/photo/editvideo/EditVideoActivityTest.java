/*
 * Robolectric tests of the photo-to-video screen. They write three solid-colour PNG photos, open
 * PhotoVideoActivity with them, pick transitions and step a paused Choreographer frame by frame to
 * check which photo the preview shows. Saving taps the title bar's text and follows the progress
 * dialog until the activity finishes. The test then inspects the single new file in the video
 * folder with the external ffprobe and ffmpeg tools, so both must be on the PATH. The progress
 * field gathers the distinct percentages seen during a save.
 */
package com.prirovik.videomaker.photo.editvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.providers.media.MediaStoreProvider;
import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.FileStorage;
import com.prirovik.videomaker.api.beans.Audio;
import com.prirovik.videomaker.api.beans.MyVideo;
import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.music.MusicActivity;
import com.prirovik.videomaker.music.download.DownloadEvent;
import com.prirovik.videomaker.photo.editvideo.transitions.DirectionalTransition;
import com.prirovik.videomaker.photo.editvideo.transitions.StripeTransition;
import com.prirovik.videomaker.photo.editvideo.transitions.Transition;
import com.prirovik.videomaker.photo.editvideo.widgets.CurrentImageView;
import com.prirovik.videomaker.photo.pickphoto.PhotoActivity;
import com.prirovik.videomaker.photo.pickphoto.beans.Photo;
import com.prirovik.videomaker.photo.video.transition.TransitionFactory;
import com.prirovik.videomaker.photo.video.views.PhotoVideoActivity;
import com.prirovik.videomaker.videos.loader.MyVideoLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w160dp-h320dp")
public class EditVideoActivityTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards; it holds the photos
     * and the tone.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Distinct percentages in the order the save dialog showed them; save appends to it and the
     * first test asserts that they rise.
     */
    final List<Integer> progress = new ArrayList<>();

    @Before
    public void setUp() {
        // animation frames only as the test moves the clock (the preview loops for ever)
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Writes three 64x64 PNGs, red, green and blue in that order, each named after its colour's
     * int value, and wraps each as a Photo tagged "Camera". The preview checks rely on this order:
     * red first, then green, then blue.
     */
    ArrayList<Photo> photos() throws Exception {
        ArrayList<Photo> photos = new ArrayList<>();
        for (int color : new int[] {Color.RED, Color.GREEN, Color.BLUE}) {
            Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            b.eraseColor(color);
            File f = tmp.newFile(color + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(new Photo(f.getPath(), "Camera"));
        }
        return photos;
    }

    /** Moves the clock by frames (a paused Choreographer draws one frame per idleFor). */
    static void idle(long ms) {
        // Each 16 ms idleFor runs one paused Choreographer frame, and the loop rounds up. For
        // example, idle(1500) runs 94 frames, which is 1504 ms.
        for (long t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /**
     * Reads the pixel at (1,1) of the bitmap in current_image; because every photo is a single
     * colour, that pixel names the photo on screen. It throws ClassCastException if the drawable
     * is not a BitmapDrawable.
     */
    static int shown(EditVideoActivity screen) {
        ImageView current = screen.findViewById(R.id.current_image);
        return ((BitmapDrawable) current.getDrawable()).getBitmap().getPixel(1, 1);
    }

    static String probe(File file, String entries) throws Exception {
        // With csv=p=0 each value comes out bare, one stream per line and fields joined by commas,
        // e.g. "video\naudio" or "160,160". Reading stdout to end of stream waits for ffprobe to
        // finish writing.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath()).start();
        return new String(p.getInputStream().readAllBytes()).trim();
    }

    static void await(BooleanSupplier done) throws Exception {
        // Polls every 10 ms and also runs 100 ms of frames per round, so main-thread work the
        // condition waits on can progress. It fails with "timed out" after 60 s of wall time.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(100);
        }
    }

    /** Taps Save and waits until the screen closes; gives the new video in the video folder. */
    File save(ActivityController<PhotoVideoActivity> c) throws Exception {
        // The folder's contents before saving let the new file be told apart from older ones.
        File dir = new File(FileStorage.getInstance().getVideoDirectory());
        List<String> before = Arrays.asList(dir.list());
        // The title bar's text view is the Save control; it opens a dialog whose progress TextView
        // shows a value such as "42%".
        c.get().findViewById(R.id.title_bar).findViewById(R.id.text).performClick();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.progress);
        await(() -> {
            int p = Integer.parseInt(text.getText().toString().replace("%", ""));
            // Adds a value only when it differs from the last one, so progress holds changes
            // rather than every poll.
            if (progress.isEmpty() || progress.get(progress.size() - 1) != p) progress.add(p);
            return c.get().isFinishing();
        });
        c.pause().stop().destroy();
        // Leaves out names present before saving and names starting with temp_; exactly one file
        // must remain.
        File[] made = dir.listFiles((d, name) -> !before.contains(name) && !name.startsWith("temp_"));
        assertEquals(Arrays.toString(made), 1, made.length);
        return made[0];
    }

    @Test
    public void previewsThePhotosAndSavesThemWithTheSongToMyVideos() throws Exception {
        // Registers the media provider so the picker and the My videos loader have a MediaStore to
        // query.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ActivityController<PhotoActivity> picker = Robolectric.buildActivity(PhotoActivity.class).setup();
        // Starting through the picker records the intent that the screen is then built from, so
        // the test also covers how start packs the photos.
        PhotoVideoActivity.start(picker.get(), photos());
        ActivityController<PhotoVideoActivity> c = Robolectric.buildActivity(PhotoVideoActivity.class,
                shadowOf(picker.get()).getNextStartedActivity()).setup();
        PhotoVideoActivity screen = c.get();

        // circle: the preview moves on to the next photo after the transition's 3000 ms
        ((LinearLayout) screen.findViewById(R.id.transition_list)).getChildAt(1).performClick();
        assertEquals(Color.RED, shown(screen));
        idle(1500);
        assertEquals(Color.RED, shown(screen));
        idle(1600);
        assertEquals(Color.GREEN, shown(screen));

        // the music control opens the picker; the chosen song comes back as its DownloadEvent
        screen.findViewById(R.id.music).performClick();
        assertEquals(MusicActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        File tone = tmp.newFile("tone.m4a");
        // ffmpeg's lavfi sine source writes a one-second 440 Hz tone; exit code 0 confirms the
        // file was made.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                tone.getPath()).start().waitFor());
        Audio song = new Audio();
        song.setDownloadPath(tone.getPath());
        // Posting the DownloadEvent on the default bus hands the song to the screen without
        // MusicActivity running.
        Bus.getDefaultBus().post(new DownloadEvent(song));

        File video = save(c);
        // At least three distinct values, with the last above the first, show that progress was
        // reported during the save.
        assertTrue(progress.toString(), progress.size() > 2 && progress.get(0) < progress.get(progress.size() - 1));
        // Stream types are listed in file order: the video first, then the song's audio.
        assertEquals("video\naudio", probe(video, "stream=codec_type"));
        assertEquals("160,160", probe(video, "stream=width,height"));
        // 500 ms on the first photo, then two transitions of 2500 ms
        assertEquals(5.5, Double.parseDouble(probe(video, "format=duration")), 0.15);
        // frame 0, the My videos thumbnail, already shows the first photo
        byte[] rgb = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1",
                "-vf", "crop=2:2:80:80", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start().getInputStream().readAllBytes();
        // The bytes come from ffmpeg decoding only frame 0, cropped to the 2x2 block at (80,80),
        // which is the centre of a 160x160 frame, as raw rgb24. The first pixel needs R above 200
        // with G and B under 60, bounds loose enough for lossy encoding.
        assertTrue(Arrays.toString(rgb), (rgb[0] & 0xff) > 200 && (rgb[1] & 0xff) < 60 && (rgb[2] & 0xff) < 60);
        // Saving also finishes the picker that started the screen.
        assertTrue(picker.get().isFinishing());
        // The video reaches My videos asynchronously, so the loader is polled until an entry's
        // path matches the saved file.
        await(() -> {
            for (MyVideo v : new MyVideoLoader().loadMyVideos()) if (v.getVideoFilePath().equals(video.getPath())) return true;
            return false;
        });
        picker.pause().stop().destroy();
    }

    @Test
    public void listPairsTheTransitionsAndFastModeShortensTheirTime() throws Exception {
        // Built straight from an intent carrying EXTRA_PHOTOS, which skips the picker and the
        // media provider.
        ActivityController<PhotoVideoActivity> c = Robolectric.buildActivity(PhotoVideoActivity.class,
                new Intent().putExtra(PhotoVideoActivity.EXTRA_PHOTOS, photos())).setup();
        PhotoVideoActivity screen = c.get();
        LinearLayout list = screen.findViewById(R.id.transition_list);
        // Each of the six preview entries must show the title of TransitionFactory's transition at
        // the same index, so the two lists stay in step.
        assertEquals(6, list.getChildCount());
        for (int i = 0; i < 6; i++) {
            // the preview's transition at i is named as the recording one at i
            assertEquals(screen.getString(TransitionFactory.createTransition(i).getTitleRes()),
                    ((TextView) list.getChildAt(i)).getText().toString());
        }

        // slide-fade: 3000 ms; fast mode, from the next photo on, 2000 ms
        list.getChildAt(5).performClick();
        assertTrue(list.getChildAt(5).isSelected());
        idle(2800);
        // Fast mode is switched on at 2800 ms, partway through a step. The red-to-green step keeps
        // its full 3000 ms, so green shows at 3104 ms. Only the next step takes 2000 ms: still
        // green after 1808 ms, blue after 2112 ms.
        screen.findViewById(R.id.fast_mode).performClick();
        assertEquals(Color.RED, shown(screen));
        idle(300);
        assertEquals(Color.GREEN, shown(screen));
        idle(1800);
        assertEquals(Color.GREEN, shown(screen));
        idle(300);
        assertEquals(Color.BLUE, shown(screen));

        // a tall image: direction 2 closes the sides by half the width, and stripes split the width
        List<Float> xs = new ArrayList<>();
        // A Canvas that only records each drawRect's left and right edges, so the transitions'
        // geometry can be read without real drawing.
        Canvas canvas = new Canvas() {
            @Override public void drawRect(float l, float t, float r, float b, Paint p) { xs.add(l); xs.add(r); }
        };
        // A 60x120 view, taller than wide, set to direction 2 and delta 0.5, is drawn once with
        // each transition; both append to the same list.
        CurrentImageView tall = new CurrentImageView(screen);
        tall.setWidth(60);
        tall.setHeight(120);
        for (Transition t : new Transition[] {new DirectionalTransition(screen), new StripeTransition(screen)}) {
            tall.setTransition(t);
            tall.setDirection(2);
            tall.setDelta(0.5f);
            tall.draw(canvas);
        }
        // xs holds left, right pairs in draw order for both transitions. 15 to 45 is the middle 30
        // of the 60 width, and the pair at 12 and 13 is a rect 5 wide, from 50 to 55.
        assertEquals("[15.0, 45.0]", xs.subList(0, 2).toString());
        assertEquals("[50.0, 55.0]", xs.subList(12, 14).toString());

        // without a song the video is silent
        assertEquals("video", probe(save(c), "stream=codec_type"));
    }
}
