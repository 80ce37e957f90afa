/*
 * Robolectric tests of the photo picker. Each test seeds a MediaStore provider with copies of one
 * red PNG made by ffmpeg and opens PhotoActivity. It then drives the folder list, the photo grid
 * and the strip of selected photos. A checked photo's number follows selection order, across
 * folders and through unchecks, and Next either starts PhotoVideoActivity with the chosen photos
 * in that order or shows a toast. Every activity opened is kept so tearDown can destroy it.
 */
package com.prirovik.videomaker.photo.pickphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaStoreProvider;
import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.photo.pickphoto.beans.Photo;
import com.prirovik.videomaker.photo.pickphoto.beans.PhotoCategory;
import com.prirovik.videomaker.photo.video.events.FinishEvent;
import com.prirovik.videomaker.photo.video.views.PhotoVideoActivity;
import com.prirovik.videomaker.util.ThreadHelper;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Every controller made by open, so tearDown can take each through pause, stop and destroy,
     * including a second one opened in the same test.
     */
    private final List<ActivityController<PhotoActivity>> opened = new ArrayList<>();
    private File png;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        png = tmp.newFile("src.png");
        // ffmpeg's lavfi colour source renders one 64x64 red frame. Every added image is a copy of
        // this file, so the exit code must be 0.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=64x64",
                "-frames:v", "1", png.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    @After
    public void tearDown() {
        for (ActivityController<PhotoActivity> c : opened) c.pause().stop().destroy();
    }

    /** Camera photos a, b (older) and a newer Download photo c. */
    private void addImages() throws Exception {
        addImage("Camera", "a.png", 1);
        addImage("Camera", "b.png", 2);
        addImage("Download", "c.png", 3);
    }

    /**
     * Copies the source PNG to tmp/folder/name and inserts a MediaStore row with that path as DATA
     * and added as DATE_ADDED. The tests expect the folder name to appear as the category name.
     */
    private void addImage(String folder, String name, long added) throws Exception {
        File dir = new File(tmp.getRoot(), folder);
        // mkdirs does nothing harmful when the folder already exists, as for b.png after a.png.
        dir.mkdirs();
        File f = new File(dir, name);
        Files.copy(png.toPath(), f.toPath());
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getPath());
        v.put(MediaStore.Images.Media.DATE_ADDED, added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    private PhotoActivity open() {
        ActivityController<PhotoActivity> c = Robolectric.buildActivity(PhotoActivity.class).setup();
        opened.add(c);
        // The background handler's looper is drained before the main looper, so work queued on the
        // main thread by the first drain also runs before the views are read.
        shadowOf(ThreadHelper.getBackgroundHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static Photo item(GridView grid, int i) {
        return (Photo) grid.getAdapter().getItem(i);
    }

    private static void next(PhotoActivity a) {
        // The title bar's text view acts as Next.
        a.findViewById(R.id.title_bar).findViewById(R.id.text).performClick();
    }

    @Test
    public void picksTwoPhotosAndOpensTheVideoScreen() throws Exception {
        addImages();
        PhotoActivity a = open();
        ListView categories = a.findViewById(R.id.category_photo_list);
        GridView grid = a.findViewById(R.id.photo_list);
        LinearLayout strip = a.findViewById(R.id.selected_photos_list);

        // There are two folders and Camera is listed first. Its newest photo, b (DATE_ADDED 2),
        // comes first in the grid.
        assertEquals(2, categories.getAdapter().getCount());
        assertEquals("Camera", ((PhotoCategory) categories.getAdapter().getItem(0)).getName());
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(item(grid, 0).getPath().endsWith("Camera/b.png"));

        // Position 1 is a and position 0 is b, so a gets 1 and b gets 2. The number follows tap
        // order, not grid order, and the intent lists a before b.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        assertEquals(2, item(grid, 0).getCheckedIndex());
        assertEquals(1, item(grid, 1).getCheckedIndex());
        assertEquals(2, strip.getChildCount());
        assertEquals("1", ((TextView) strip.getChildAt(0).findViewById(R.id.photo_number)).getText().toString());

        next(a);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoVideoActivity.class.getName(), started.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<Photo> photos = (ArrayList<Photo>) started.getSerializableExtra(PhotoVideoActivity.EXTRA_PHOTOS);
        assertEquals(2, photos.size());
        assertTrue(photos.get(0).getPath().endsWith("a.png"));
        assertTrue(photos.get(1).getPath().endsWith("b.png"));

        // Starting the video screen does not finish the picker; a FinishEvent on the default bus
        // does.
        assertFalse(a.isFinishing());
        Bus.getDefaultBus().post(new FinishEvent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void checkingRules() throws Exception {
        // No images: the no_photo_category toast.
        open();
        // With no images in the provider, opening reports the no_photo_category toast.
        assertEquals(a(R.string.no_photo_category), ShadowToast.getTextOfLatestToast());

        addImages();
        PhotoActivity a = open();
        ListView categories = a.findViewById(R.id.category_photo_list);
        GridView grid = a.findViewById(R.id.photo_list);
        LinearLayout strip = a.findViewById(R.id.selected_photos_list);

        // Check both Camera photos, then one in Download: numbering goes on across folders.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        categories.performItemClick(null, 1, 1);
        assertEquals(1, grid.getAdapter().getCount());
        // Download holds only c, which becomes number 3 after b and a.
        grid.performItemClick(null, 0, 0);
        assertEquals(3, item(grid, 0).getCheckedIndex());

        // Unchecking the first renumbers the rest, here and back in Camera.
        categories.performItemClick(null, 0, 0);
        // Camera position 0 is b, which was checked first as 1. Unchecking it makes a number 1 and
        // c number 2.
        grid.performItemClick(null, 0, 0);
        assertFalse(item(grid, 0).isChecked());
        assertEquals(1, item(grid, 1).getCheckedIndex());
        assertEquals(2, strip.getChildCount());
        categories.performItemClick(null, 1, 1);
        // Download's only photo, c, now reads 2.
        assertEquals(2, item(grid, 0).getCheckedIndex());

        // A tap in the strip unchecks; Next with one photo only shows the toast.
        strip.getChildAt(0).performClick();
        assertEquals(1, strip.getChildCount());
        assertEquals(1, item(grid, 0).getCheckedIndex());
        next(a);
        assertEquals(a(R.string.photo_edit_video_can_not_less_than_two), ShadowToast.getTextOfLatestToast());
        // With fewer than two photos, Next starts nothing and the picker stays open.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    /**
     * Resolves a string resource so toast texts are compared with the app's own wording.
     */
    private static String a(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }
}
