/*
 * Robolectric tests of the API request layer against a local ApiServer that serves a temp folder
 * of generated audio: four iTunes songs in pop and rock and one dubs clip. Each test points the
 * app's base URL preference at that server. It sends requests through DelayedRequest and waits,
 * sleeping and draining the main looper, until a callback or listener has reported. The tests
 * cover parsed pages, categories and search, cursor paging in ApiListLoader, JSON log posts and
 * error statuses. They also cover MainThreadDownloadTask's progress, existing-file, empty-body and
 * pause behaviour, whose listener calls are logged as strings in events.
 */
package com.prirovik.videomaker.request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirovik.videomaker.VideoMakerApplication;
import com.prirovik.videomaker.api.beans.Audio;
import com.prirovik.videomaker.api.beans.AudioCategory;
import com.prirovik.videomaker.api.beans.BaseLog;
import com.prirovik.videomaker.api.model.ListResponse;
import com.prirovik.videomaker.config.ServerConfig;
import com.prirovik.videomaker.download.AudioDownloadBuilder;
import com.prirovik.videomaker.download.DownloadCallback;
import com.prirovik.videomaker.download.MainThreadDownloadTask;
import com.prirovik.videomaker.list.ApiListLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    ApiServer server;
    File root;
    /**
     * What recorder saw, in order: "start", each progress percentage as text, then "aborted" or
     * "done".
     */
    final List<String> events = new ArrayList<>();
    final DownloadCallback recorder = new DownloadCallback() {
        public void onStart() { events.add("start"); }
        public void onProgress(int p) { events.add("" + p); }
        public void onAborted() { events.add("aborted"); }
        public void onDone() { events.add("done"); }
    };

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder("audio");
        // Names follow Artist - Title under itunes/<category>; the tests expect artist, title and
        // category names such as fun_clips to be read from these paths.
        for (String name : new String[]{"itunes/pop/Ann - One.aac", "itunes/pop/Bob - Two.aac",
                "itunes/pop/Cid - Three.aac", "itunes/rock/Dan - Four.aac", "dubs/fun_clips/Laugh.aac"}) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            // Dan - Four is 1 MiB (1 << 20 bytes), so its download reports in-between progress
            // such as 50; the others are 100 bytes. Seeding Random with the name's length makes
            // the bytes the same on every run.
            byte[] data = new byte[name.contains("Four") ? 1 << 20 : 100];
            new Random(name.length()).nextBytes(data);
            Files.write(file.toPath(), data);
        }
        // The server is given port 0, and the base URL uses the port it reports back.
        server = ApiServer.start(root, 0);
        setBaseUrl("http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setBaseUrl(String url) {
        // commit writes synchronously, so the new base URL is stored by the time the call returns.
        VideoMakerApplication.getInstance().getSharedPreferences(ServerConfig.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(ServerConfig.KEY_BASE_URL, url).commit();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up without failing after 1000 tries, about ten seconds; the caller's assertions
        // then show what was missing.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ApiResponse run(DelayedRequest request) throws InterruptedException {
        // A one-element array lets the lambda store the response; it stays null until the callback
        // runs.
        final ApiResponse[] out = new ApiResponse[1];
        request.setCallback((r, response) -> out[0] = response).execute();
        waitFor(() -> out[0] != null);
        return out[0];
    }

    /**
     * Fetches an iTunes category page and returns the song at index, which supplies a real
     * download URL.
     */
    private Audio audio(String category, int index) throws Exception {
        ListResponse<Audio> page = run(ApiRequests.createAudioPageRequest(
                ApiUrls.getInstance().getItunesCategoryUrl(category), null)).getBody();
        return page.getItems().get(index);
    }

    @Test
    public void pagesCategoriesAndSearchArriveParsed() throws Exception {
        ApiUrls urls = ApiUrls.getInstance();
        ListResponse<Audio> top = run(ApiRequests.createAudioPageRequest(urls.getItunesTopSongsUrl(), null)).getBody();
        // All four iTunes songs fit on one page, so there is no cursor for a next page.
        assertEquals(4, top.getItems().size());
        assertNull(top.getCursor());
        Audio first = top.getItems().get(0);
        assertEquals("Ann/One", first.getArtist() + "/" + first.getTitle());
        // The spaces in the file path are percent-encoded in the download URL.
        assertTrue(first.getDownloadUrl().endsWith("/vm/v1/files/itunes/pop/Ann%20-%20One.aac"));

        ListResponse<AudioCategory> dubs = run(ApiRequests.createAudioCategoryPageRequest(urls.getDubsCategoriesUrl(), null)).getBody();
        assertEquals("fun_clips", dubs.getItems().get(0).getName());
        // The display name turns the underscore into a space, while name keeps it.
        assertEquals("fun clips", dubs.getItems().get(0).getDisplayName());

        // Searching for "two" matches only Bob - Two.
        List<Audio> found = run(ApiRequests.createAudioListRequest("two", null)).getBody();
        assertEquals(1, found.size());
        assertEquals("Two", found.get(0).getTitle());
    }

    @Test
    public void secondPageFollowsTheCursor() throws Exception {
        ApiListLoader<Audio> loader = new ApiListLoader<Audio>() {
            protected DelayedRequest createRequest(String url, ResponseListener listener) {
                return ApiRequests.createAudioPageRequest(url, listener);
            }

            protected String defaultUrl() {
                // &count=2 splits the three pop songs into a page of two and a page of one.
                return ApiUrls.getInstance().getItunesCategoryUrl("pop") + "&count=2";
            }
        };
        loader.tryLoad();
        // a second try while the page is on its way asks for nothing
        assertFalse(loader.tryLoad());
        waitFor(() -> loader.size() == 2);
        // After the first page a cursor remains; after the second, canLoad turns false.
        assertTrue(loader.canLoad());
        loader.tryLoad();
        waitFor(() -> loader.size() == 3);
        assertEquals("Three", loader.getItem(2).getTitle());
        assertFalse(loader.canLoad());
    }

    @Test
    public void logPostArrivesAsJson() throws Exception {
        // The non-ASCII "café" must arrive intact, so the body's character encoding is checked
        // too.
        ApiResponse response = run(ApiRequests.createLogRequest(new BaseLog("share", "café"), null));
        assertTrue(response.isSuccess());
        JsonObject log = JsonParser.parseString(server.getLogs().get(0)).getAsJsonObject();
        assertEquals("share", log.get("type").getAsString());
        assertEquals("café", log.get("message").getAsString());

        // a POST with no header at all is sent too, with no type
        DelayedRequest bare = new DelayedRequest();
        // The tag supplies the raw POST body here, and the server logs it as it arrived.
        bare.usePost().setUrl(ApiUrls.getInstance().getLogsUrl()).setTag("{}".getBytes());
        assertTrue(run(bare).isSuccess());
        assertEquals("{}", server.getLogs().get(1));
    }

    @Test
    public void unknownHostAnd404ComeBackAsLoadErrors() throws Exception {
        // The server has no jazz folder, so the request comes back 404 and not successful.
        ApiResponse missing = run(ApiRequests.createAudioPageRequest(ApiUrls.getInstance().getItunesCategoryUrl("jazz"), null));
        assertEquals(404, missing.getStatusCode());
        assertFalse(missing.isSuccess());

        // The .invalid top-level domain is reserved and never resolves, so the lookup fails and
        // the status is UNKNOWN_HOST.
        setBaseUrl("http://no-such-host.invalid");
        assertSame(LoadError.UNKNOWN_HOST, run(ApiRequests.createAudioListRequest("two", null)).getStatus());
    }

    @Test
    public void downloadReportsProgressAndEndsInTheFile() throws Exception {
        MainThreadDownloadTask task = AudioDownloadBuilder.fromAudio(audio("rock", 0)).setListener(recorder).build();
        // Deleted first because a file already at the save path makes the task skip the download,
        // as the last test shows.
        new File(task.getSavePath()).delete();
        task.start();
        waitFor(() -> events.contains("done") || events.contains("aborted"));
        assertEquals("start", events.get(0));
        // The 1 MiB body is large enough for 50 to be reported between start and 100.
        assertTrue(events.contains("50") && events.contains("100"));
        assertEquals("done", events.get(events.size() - 1));
        assertArrayEquals(Files.readAllBytes(new File(root, "itunes/rock/Dan - Four.aac").toPath()),
                Files.readAllBytes(new File(task.getSavePath()).toPath()));

        // without a listener the file still arrives; an empty body ends done, at 100
        File saved = new File(task.getSavePath());
        saved.delete();
        // The finished task is started again with no listener and still writes the whole 1 MiB.
        task.setListener(null).start();
        waitFor(saved::exists);
        assertEquals(1 << 20, saved.length());
        // A bare HttpServer answers every path with 200 and length -1, which sends no body at all.
        // The task then reports start, 100 and done, and nothing else.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
        empty.start();
        events.clear();
        new AudioDownloadBuilder().setUrl("http://127.0.0.1:" + empty.getAddress().getPort() + "/e")
                .setFilePath(tmp.getRoot() + "/e.aac").setListener(recorder).build().start();
        waitFor(() -> events.contains("done") || events.contains("aborted"));
        empty.stop(0);
        assertEquals("[start, 100, done]", events.toString());
    }

    @Test
    public void pauseAndExistingFileFollowDownloadTask() throws Exception {
        MainThreadDownloadTask kept = AudioDownloadBuilder.fromAudio(audio("pop", 0)).setListener(recorder).build();
        // With a file already at the save path, the task reports only start then done, with no
        // progress, and keeps the old contents.
        Files.write(new File(kept.getSavePath()).toPath(), "old".getBytes());
        kept.start();
        waitFor(() -> events.contains("done"));
        assertEquals("[start, done]", events.toString());
        assertEquals("old", new String(Files.readAllBytes(new File(kept.getSavePath()).toPath())));
        kept.setListener(null).start();

        events.clear();
        MainThreadDownloadTask paused = AudioDownloadBuilder.fromAudio(audio("rock", 0)).setListener(recorder).build();
        // The partial download lives at the save path plus .temp.
        File saved = new File(paused.getSavePath()), temp = new File(saved + ".temp");
        saved.delete();
        paused.start();
        paused.pause();
        // Waits until no .temp file remains after the pause.
        waitFor(() -> !temp.exists());
        // The extra 300 ms and main-looper drain give any late callback time to arrive, so the
        // check that neither done nor aborted came is meaningful.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("start", events.get(0));
        assertFalse(events.contains("done") || events.contains("aborted"));
        // A paused download leaves neither the finished file nor its temp part.
        assertFalse(saved.exists() || temp.exists());
    }
}
