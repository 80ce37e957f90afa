/*
 * End-to-end tests run the music picker under Robolectric against a local HTTP API server that
 * serves a folder tree of short AAC files. setUp builds the tree (one rock song, 22 pop songs, a
 * hot dub and a fun dub), points the app's base URL at the server and subscribes to download
 * events. Each test must call start() so that tearDown can close the activity. Loading runs off
 * the main thread, so checks go through waitFor, which polls while draining the main looper. The
 * tests cover the music, dubs and device tabs, category paging, play and stop, download failure, a
 * downed server and choosing a song for use.
 */
package com.prirovik.videomaker.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.android.providers.media.MediaStoreProvider;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.VideoMakerApplication;
import com.prirovik.videomaker.config.ServerConfig;
import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.music.adapter.AudioListAdapter;
import com.prirovik.videomaker.music.download.DownloadEvent;
import com.prirovik.videomaker.music.widgets.MusicDownloadProgressDialog;
import com.prirovik.videomaker.widgets.HeaderGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class MusicPickerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    ApiServer server;
    File root, tone;
    ActivityController<MusicActivity> controller;
    MusicActivity activity;
    /**
     * The last DownloadEvent received from the bus; it stays null until a song is chosen for use.
     */
    DownloadEvent chosen;

    @Before
    public void setUp() throws Exception {
        tone = tmp.newFile("tone.aac");
        // Generates a 0.1-second sine tone as AAC with the ffmpeg command-line tool, which must be
        // on the path; a non-zero exit fails setup.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=0.1",
                "-c:a", "aac", tone.getPath()).inheritIO().start().waitFor());
        root = tmp.newFolder("api");
        List<String> names = new ArrayList<>(List.of("itunes/rock/Rex - Loud.aac", "dubs/hot/Laugh.aac", "dubs/fun/Clap.aac"));
        // Adds 22 pop songs, Song 10 to Song 31, enough for a first page of 20 and a second page
        // of 2.
        for (int i = 10; i < 32; i++) {
            names.add("itunes/pop/Ann - Song " + i + ".aac");
        }
        for (String name : names) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            Files.copy(tone.toPath(), file.toPath());
        }
        // Port 0 lets the server take a free port, which is written into the app's base URL before
        // any activity starts; commit writes it at once.
        server = ApiServer.start(root, 0);
        VideoMakerApplication.getInstance().getSharedPreferences(ServerConfig.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(ServerConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getPort()).commit();
        // Registers this test so that onEvent receives the DownloadEvents posted on the bus.
        Bus.registerSubscriber(this);
    }

    @After
    public void tearDown() {
        Bus.unregisterSubscriber(this);
        // controller is set only by start(), so a test that skips start() fails here.
        controller.pause().stop().destroy();
        server.stop();
    }

    public void onEvent(DownloadEvent event) {
        chosen = event;
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(MusicActivity.class).setup();
        activity = controller.get();
        // The first tab's view appears asynchronously, and the helpers below read their views from
        // it.
        waitFor(() -> tab(0).getView() != null);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls up to 500 times, 10 ms apart (about five seconds), draining the main looper each
        // time so posted results are applied; fails if the condition never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    private Fragment tab(int i) {
        return ((FragmentPagerAdapter) pager().getAdapter()).getItem(i);
    }

    private Fragment detail() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.music_container)
                .getChildFragmentManager().findFragmentById(R.id.music_detail_container);
    }

    private static View find(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static int rows(ListView list) {
        // Leaves out footer rows such as the load-more view and counts only data rows.
        return list.getCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i, int id) {
        return list.getChildAt(i).findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Taps the category cell showing this name. */
    private static void openCategory(Fragment tab, String name) throws Exception {
        HeaderGridView grid = (HeaderGridView) find(tab, R.id.category_grid_view);
        // Waits until the grid holds more than two children, then clicks each TextView cell whose
        // text equals the name.
        waitFor(() -> grid.getChildCount() > 2);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof TextView && text(grid.getChildAt(i)).equals(name)) {
                grid.getChildAt(i).performClick();
            }
        }
    }

    private void backToTabs(int tab) throws Exception {
        // The detail's back button removes the detail fragment and shows the tab view again, on
        // the tab it left.
        find(detail(), R.id.back).performClick();
        waitFor(() -> detail() == null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.music_tab_view).getVisibility());
        assertEquals(tab, pager().getCurrentItem());
    }

    private ListView hotList(int tab) throws Exception {
        ListView hot = (ListView) find(tab(tab), R.id.hot_list_view);
        waitFor(() -> hot.getChildCount() > 0);
        return hot;
    }

    @Test
    public void musicTabShowsHotSongsAndCategoriesAndPagesACategory() throws Exception {
        start();
        ListView hot = hotList(0);
        // The hot list shows 5 rows, and the first one has the artist Ann.
        assertEquals(5, rows(hot));
        assertEquals("Ann", text(row(hot, 0, R.id.audio_subtitle)));
        openCategory(tab(0), "pop");
        waitFor(() -> detail() != null && detail().getView() != null);
        assertEquals("pop", text(find(detail(), R.id.text)));
        ListView list = (ListView) find(detail(), R.id.music_list_view);
        // The pop category has 22 songs, and the first page holds 20 of them.
        waitFor(() -> rows(list) == 20);
        // a next page that fails leaves the rows in view; the next scroll asks again
        int port = server.getPort();
        // The port is kept so the server can come back at the address the app already stores.
        server.stop();
        list.setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 20 is the footer just past the 20 data rows.
        View more = list.getAdapter().getView(20, null, list);
        // An idle scroll state at the bottom asks for the next page; the footer shows while it
        // loads and turns invisible once the request fails.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.VISIBLE, more.getVisibility());
        waitFor(() -> more.getVisibility() == View.INVISIBLE);
        // Rows are already shown, so the full-screen network error view stays gone.
        assertEquals(View.GONE, find(detail(), R.id.network_error_view).getVisibility());
        server = ApiServer.start(root, port);
        list.setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // With the server back, the same scroll fetches the last 2 songs.
        waitFor(() -> rows(list) == 22);
        backToTabs(0);
    }

    @Test
    public void dubsTabShowsHotDubsAndOpensACategory() throws Exception {
        start();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("Laugh", text(row(hotList(1), 0, R.id.audio_title)));
        openCategory(tab(1), "fun");
        waitFor(() -> detail() != null && detail().getView() != null);
        ListView list = (ListView) find(detail(), R.id.music_list_view);
        // The fun category holds only Clap.
        waitFor(() -> rows(list) == 1);
        assertEquals("Clap", text(row(list, 0, R.id.audio_title)));
        backToTabs(1);
        // the cell chosen through the grid, as with a keyboard, opens its category too
        HeaderGridView grid = (HeaderGridView) find(tab(1), R.id.category_grid_view);
        // The fun cell sits second from the end of the grid's children, as the next check
        // confirms.
        View fun = grid.getChildAt(grid.getChildCount() - 2);
        assertEquals("fun", text(fun));
        // performItemClick goes through the grid's item click handler, not the cell's own click.
        grid.performItemClick(fun, grid.getPositionForView(fun), 0);
        waitFor(() -> detail() != null && detail().getView() != null);
    }

    @Test
    public void localTabListsDeviceAudio() throws Exception {
        // Registers a media store provider so the app's audio query returns the rows inserted
        // below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        for (String title : new String[]{"Zed", "Bird"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, title);
            values.put(MediaStore.Audio.Media.ARTIST, "Device");
            values.put(MediaStore.Audio.Media.DATA, tone.getPath());
            VideoMakerApplication.getInstance().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        start();
        pager().setCurrentItem(2);
        ListView list = (ListView) find(tab(2), R.id.music_list_view);
        waitFor(() -> rows(list) == 2 && list.getChildCount() > 1);
        // Rows are sorted by title, so Bird comes before Zed even though it was inserted second.
        assertEquals("Bird", text(row(list, 0, R.id.audio_title)));
        assertEquals("Zed", text(row(list, 1, R.id.audio_title)));
    }

    @Test
    public void tapDownloadsAndPlaysTapAgainStops() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer the app creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        start();
        ListView hot = hotList(0);
        String url = ((AudioListAdapter) hot.getAdapter()).getAudio(0).getDownloadUrl();
        // Registers media info (a 60-second length and no preparation delay) under the song's URL
        // so the shadow player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        row(hot, 0, R.id.audio_preview).performClick();
        waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // A progress dialog was created for the download, and it is closed by the time playback
        // starts.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MusicDownloadProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> text(row(hot, 0, R.id.audio_preview)).equals("Stop"));
        // A second tap on the button, now reading Stop, releases the player, which reaches END,
        // and the label then returns to Play.
        row(hot, 0, R.id.audio_preview).performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        waitFor(() -> text(row(hot, 0, R.id.audio_preview)).equals("Play"));
    }

    @Test
    public void serverDownShowsErrorViewAndFailedDownloadTheToast() throws Exception {
        start();
        ListView hot = hotList(0);
        // Row 2 is Song 12, so deleting its file makes that download fail.
        assertTrue(new File(root, "itunes/pop/Ann - Song 12.aac").delete());
        row(hot, 2, R.id.audio_preview).performClick();
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog is closed after a failure too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.stop();
        // With the server down, switching to the dubs tab shows the network error view and adds no
        // grid headers.
        pager().setCurrentItem(1);
        waitFor(() -> find(tab(1), R.id.network_error_view).getVisibility() == View.VISIBLE);
        assertEquals(0, ((HeaderGridView) find(tab(1), R.id.category_grid_view)).getHeaderViewCount());
    }

    @Test
    public void useDownloadsTheSongPostsDownloadEventAndClosesThePicker() throws Exception {
        start();
        // Use on row 1 (Song 11) downloads the song, posts a DownloadEvent carrying it and closes
        // the picker.
        row(hotList(0), 1, R.id.audio_use).performClick();
        waitFor(() -> chosen != null);
        assertEquals("Song 11", chosen.getAudio().getTitle());
        // The downloaded file must match the tone byte for byte.
        assertArrayEquals(Files.readAllBytes(tone.toPath()), Files.readAllBytes(new File(chosen.getAudio().getDownloadPath()).toPath()));
        assertTrue(activity.isFinishing());
    }
}
