/*
 * Robolectric tests of the videos screen's two tabs and of the local video loader. setUp clears
 * the database singletons left by earlier tests, registers an in-memory media store provider and
 * has ffmpeg render a short 64x64 clip. Each test then copies that clip (or an empty file) into
 * folders under a temporary root, lists it in the media store, and checks what a tab's adapter or
 * the loader returns. Loading ends asynchronously, so the tests poll with await, which also drains
 * the main looper so that posted results reach the views.
 */
package com.prirovik.videomaker.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.providers.media.MediaStoreProvider;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.api.beans.LocalVideo;
import com.prirovik.videomaker.api.beans.MyVideo;
import com.prirovik.videomaker.db.DatabaseTask;
import com.prirovik.videomaker.db.VideoDatabase;
import com.prirovik.videomaker.db.VideoDatabaseManager;
import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.orm.DatabaseHelper;
import com.prirovik.videomaker.videos.adapter.LocalVideosAdapter;
import com.prirovik.videomaker.videos.adapter.MyVideosAdapter;
import com.prirovik.videomaker.videos.loader.LocalVideoLoader;
import com.prirovik.videomaker.videos.loader.LocalVideosFragment;
import com.prirovik.videomaker.videos.loader.MyVideosFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideosActivityTest {
    /**
     * The rule deletes the folder after each test, so clips and seeded folders never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Source clip rendered by setUp for each test; addToMediaStore copies it so that listed videos
     * have real frames to make thumbnails from.
     */
    private File mp4;

    @Before
    public void setUp() throws Exception {
        // the database singletons outlive a test; this test's app gets its own
        Object db = ReflectionHelpers.getStaticField(VideoDatabaseManager.class, "instance");
        // A manager left by an earlier test is unsubscribed from the bus before being dropped, so
        // it cannot also pick up database tasks posted in this test.
        if (db != null) {
            Bus.unregisterSubscriber(db);
            ReflectionHelpers.setStaticField(VideoDatabaseManager.class, "instance", null);
        }
        ((Map<?, ?>) ReflectionHelpers.getStaticField(DatabaseHelper.class, "helpers")).clear();
        // Without this registration, inserts and queries on MediaStore URIs would have no provider
        // to reach.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        mp4 = tmp.newFile("src.mp4");
        // 0.4 s at 5 fps gives a two-frame 64x64 clip in yuv420p; -y lets ffmpeg overwrite the
        // empty file that newFile just created.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=64x64:rate=5", "-t", "0.4", "-pix_fmt", "yuv420p", mp4.getPath()).inheritIO().start();
        // A non-zero exit code means ffmpeg failed, so the test stops here instead of later on an
        // unreadable clip.
        assertEquals(0, p.waitFor());
    }

    /** A copy of the test clip (or an empty file) at folder/name, listed in the media store. */
    private String addToMediaStore(String folder, String name, long dateAdded, boolean empty) throws Exception {
        // The folder is relative to the temporary root, e.g. "DCIM/Camera" gives
        // root/DCIM/Camera/name; missing parent directories are created.
        File file = new File(tmp.getRoot(), folder + "/" + name);
        file.getParentFile().mkdirs();
        // Empty files let a test check that zero-length videos are left out of the lists.
        if (empty) {
            file.createNewFile();
        } else {
            Files.copy(mp4.toPath(), file.toPath());
        }
        ContentValues values = new ContentValues();
        // Only path, display name and date_added are stored; the tests pass small date_added
        // values to set the order they expect.
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    /**
     * Polls up to 500 times, sleeping 20 ms and running pending main-looper tasks each round, so
     * it waits about 10 s; the final assertTrue fails the test if the condition never held.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Opens the videos screen and returns the tab's adapter once its load task has ended. */
    private <T> T openTab(Class<? extends Fragment> tab) throws Exception {
        VideosActivity activity = Robolectric.setupActivity(VideosActivity.class);
        for (final Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                // The loading view stays visible until the fragment's load task ends, so its
                // hiding marks the adapter as filled.
                await(() -> f.getView().findViewById(R.id.loading).getVisibility() != android.view.View.VISIBLE);
                // The adapter is a private field, read by reflection and returned as whatever type
                // the caller assigns it to.
                return ReflectionHelpers.getField(f, "adapter");
            }
        }
        // Reached when no fragment of the requested class is attached to the activity.
        throw new AssertionError(tab + " not shown");
    }

    @Test
    public void myVideosListsSavedRecordsWhoseFileExistsWithThumbnail() throws Exception {
        String kept = addToMediaStore("made", "kept.mp4", 1, false);
        // The database is created before the tasks are posted on the bus; await then polls its
        // record count until both creates have run.
        VideoDatabase.getInstance();
        // One record points at the listed clip, the other at a path under the root where no file
        // is ever written.
        for (final String path : new String[] {kept, new File(tmp.getRoot(), "gone.mp4").getPath()}) {
            Bus.getDefaultBus().post(new DatabaseTask() {
                @Override
                public void execute(VideoDatabase database) throws java.sql.SQLException {
                    database.getRecordDao().create(new MyVideo.VideoRecord(path));
                }
            });
        }
        await(() -> VideoDatabase.getInstance().getRecordDao().countOf() == 2);

        MyVideosAdapter adapter = openTab(MyVideosFragment.class);
        // Only the record whose file exists is shown, and its thumbnail file must be non-empty.
        assertEquals(1, adapter.getCount());
        assertEquals(kept, adapter.getVideo(0).getVideoFilePath());
        assertTrue(new File(adapter.getVideo(0).getThumbnail()).length() > 0);
    }

    @Test
    public void localVideosGroupsMp4FilesByFolderCameraFirst() throws Exception {
        // Dates set the order: WhatsApp (30) is newer than Movies (20), yet Camera (10) comes
        // first; film.mkv is not an mp4, and the empty Camera file is skipped though it is the
        // newest.
        String camera = addToMediaStore("DCIM/Camera", "cam.mp4", 10, false);
        String whatsApp = addToMediaStore("WhatsApp Video", "chat.mp4", 30, false);
        String movies = addToMediaStore("Movies", "film.mp4", 20, false);
        addToMediaStore("Movies", "film.mkv", 40, false);
        addToMediaStore("Camera", "empty.mp4", 50, true);

        LocalVideosAdapter adapter = openTab(LocalVideosFragment.class);
        assertEquals(3, adapter.getCount());
        // Each kept video is alone in its folder, so the rows map to headers 0, 1 and 2; the
        // header label is the folder's last segment, e.g. "Camera" for DCIM/Camera.
        String[][] expected = {{camera, "Camera"}, {whatsApp, "WhatsApp Video"}, {movies, "Movies"}};
        // WhatsApp gets its own icon, while Camera and Movies share the generic one.
        int[] icons = {R.mipmap.other_header_icon, R.mipmap.share_whatsapp, R.mipmap.other_header_icon};
        for (int i = 0; i < 3; i++) {
            LocalVideo video = adapter.getVideo(i);
            assertEquals(expected[i][0], video.getVideoFilePath());
            assertEquals(i, adapter.getHeaderId(i));
            assertEquals(icons[i], video.getHeaderIcon());
            assertTrue(new File(video.getThumbnail()).length() > 0);
        }
        // Header views are built by position; position 1 is the WhatsApp row.
        TextView name = (TextView) adapter.getHeaderView(1, null, null).findViewById(R.id.name);
        assertEquals("WhatsApp Video", name.getText().toString());
    }

    @Test
    public void localVideoRulesForNamesFilesAndFolders() throws Exception {
        String older = addToMediaStore("videoMaker", "a.mp4", 10, false);
        // b.MP4 shows that the extension check ignores case; noext has no extension and d.mp4 is
        // listed but deleted from disk, so both are dropped.
        String newer = addToMediaStore("videoMaker", "b.MP4", 40, false);
        String insta = addToMediaStore("Instagram", "c.mp4", 30, false);
        addToMediaStore("Instagram", "noext", 50, false);
        addToMediaStore("Instagram", "d.mp4", 60, false);
        new File(tmp.getRoot(), "Instagram/d.mp4").delete();

        // The loader is called directly with the application context, without the activity.
        List<LocalVideo> videos = new LocalVideoLoader().loadLocalVideos(RuntimeEnvironment.getApplication());
        assertEquals(3, videos.size());
        // no Camera videos, yet Camera keeps header 0; folders follow their newest video
        String[] paths = {newer, older, insta};
        long[] headers = {1, 1, 2};
        // The videoMaker folder gets the app icon, and Instagram gets its share icon.
        int[] icons = {R.mipmap.app_icon, R.mipmap.app_icon, R.mipmap.share_instagram};
        for (int i = 0; i < 3; i++) {
            assertEquals(paths[i], videos.get(i).getVideoFilePath());
            assertEquals(headers[i], videos.get(i).getHeaderId());
            assertEquals(icons[i], videos.get(i).getHeaderIcon());
        }
    }
}
