/*
 * Unit tests, run under Robolectric, pin down how the app's core helpers behave: promise chaining
 * and cancellation, tag-gated logging, file copy and delete rules, MD5 and RSA output, Gson date
 * handling, background and main-thread dispatch, permission requests and the two paged list types.
 * Work handed to the main looper runs only when a test drains it through idle(), so each assertion
 * about callbacks comes after such a drain. Two small subclasses give the abstract bases something
 * concrete to drive: a camera permission requester and a page list that adds one item per load.
 */
package com.prirovik.videomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.prirovik.videomaker.list.BaseDataList;
import com.prirovik.videomaker.list.ListChangeListener;
import com.prirovik.videomaker.list.data.DataSource;
import com.prirovik.videomaker.permission.PermissionRequester;
import com.prirovik.videomaker.permission.listener.PermissionDeniedListener;
import com.prirovik.videomaker.promise.Deferred;
import com.prirovik.videomaker.promise.Promise;
import com.prirovik.videomaker.request.LoadError;
import com.prirovik.videomaker.util.GsonHolder;
import com.prirovik.videomaker.util.Md5Util;
import com.prirovik.videomaker.util.ThreadHelper;
import com.prirovik.videomaker.util.crypto.RsaEncryptor;
import com.prirovik.zenutilis.FileUtils;
import com.prirovik.zenutilis.SLogger;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * Runs every task queued on the main looper; posted callbacks stay queued until this drains
     * them, so an assertion made before it sees none of their effects.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promiseChainPassesValuesOnAndTurnsThrowsIntoRejections() {
        final List<Object> seen = new ArrayList<>();
        // The first deferred turns 1 into 2 by resolving with value + 1, and that value reaches
        // the next then() as its argument.
        Promise chain = Promise.resolved(1).then(new Deferred<Integer>() {
            @Override
            public void onResolved(Integer value) {
                resolve(value + 1);
            }
        });
        chain.then(new Deferred<Integer>() {
            @Override
            public void onResolved(Integer value) {
                seen.add(value);
                // A throw inside onResolved is expected to arrive at this same deferred's
                // onRejected, so seen ends as [2, "boom"].
                throw new IllegalStateException("boom");
            }

            @Override
            public void onRejected(Throwable t) {
                seen.add(t.getMessage());
            }
        });
        idle();
        assertEquals(Arrays.asList(2, "boom"), seen);

        Promise cancelled = Promise.resolved(3);
        cancelled.then(new Deferred<Integer>() {
            @Override
            public void onResolved(Integer value) {
                seen.add(value);
            }
        });
        // Cancelling before the looper is drained means the queued onResolved never runs: seen
        // keeps its two entries and the promise still reports pending rather than settled.
        cancelled.cancel();
        idle();
        assertEquals(2, seen.size());
        assertTrue(cancelled.isPending());
    }

    @Test
    public void sLoggerWritesOnlyWhenEnabled() {
        // With logging off, info() writes nothing under the composed tag "slogger/<app>/<tag>".
        SLogger.configure("app", false);
        SLogger.info("x", "hidden");
        assertTrue(ShadowLog.getLogsForTag("slogger/app/x").isEmpty());
        SLogger.configure("app", true);
        SLogger.info("x", "shown");
        SLogger.error("plain");
        assertEquals("shown", ShadowLog.getLogsForTag("slogger/app/x").get(0).msg);
        // error() called without a tag of its own is logged under the tag name nullTag.
        assertEquals("plain", ShadowLog.getLogsForTag("slogger/app/nullTag").get(0).msg);
    }

    @Test
    public void fileUtilsCopyDeleteAndProtectedPaths() throws Exception {
        File root = Files.createTempDirectory("core").toFile();
        File from = new File(root, "a.txt");
        Files.write(from.toPath(), "hello".getBytes());
        File to = new File(root, "deep/er/b.txt");
        // The target's parent folders deep/er do not exist yet, so copyFile is expected to create
        // them.
        FileUtils.copyFile(from, to);
        assertEquals("hello", new String(Files.readAllBytes(to.toPath())));

        // With false as the second argument only the contents are removed: the root folder stays
        // and is left empty.
        FileUtils.deleteRecursively(root.getPath(), false);
        assertTrue(root.exists());
        assertEquals(0, root.list().length);

        // Both a storage root path and a DCIM folder path are reported as not deletable.
        assertFalse(com.prirovik.videomaker.util.FileUtils.isDeletable("/storage/mysdcard"));
        assertFalse(com.prirovik.videomaker.util.FileUtils.isDeletable("/x/DCIM/"));
        // deleteFile reports false for a path that does not exist, and true once it removes the
        // now-empty root folder.
        assertFalse(com.prirovik.videomaker.util.FileUtils.deleteFile(new File(root, "missing").getPath()));
        assertTrue(com.prirovik.videomaker.util.FileUtils.deleteFile(root.getPath()));
    }

    @Test
    public void md5AndRsa() throws Exception {
        // The expected digest is uppercase hex, so the helper's output must keep that case for
        // string comparisons to match.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util.md5("abc"));
        // toFileName must be deterministic: the same URL maps to the same name on every call.
        assertEquals(FileStorage.toFileName("http://a/b"), FileStorage.toFileName("http://a/b"));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // The public key is handed over as Base64 of its X.509 encoding with no line breaks, which
        // is the form encryptToBase64 takes.
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String sealed = RsaEncryptor.encryptToBase64("secret".getBytes(), key);
        // Decrypting with RSA/ECB/PKCS1Padding and the private key must give back the plain bytes,
        // which fixes the padding the encryptor has to produce.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("secret", new String(cipher.doFinal(Base64.decode(sealed, Base64.NO_WRAP))));
    }

    @Test
    public void appGsonWritesAndReadsDateTimes() {
        DateTime time = new DateTime(2016, 3, 4, 5, 6, 7);
        String json = GsonHolder.getGson().toJson(time);
        // A DateTime is written as a JSON string holding its toString() form, not as an object of
        // fields.
        assertEquals('"' + time.toString() + '"', json);
        // Only the instant is compared, so the round trip still passes if it returns a different
        // zone or chronology.
        assertEquals(time.getMillis(), GsonHolder.getGson().fromJson(json, DateTime.class).getMillis());
    }

    @Test
    public void threadHelperRunsInBackgroundInOrderAndOnMain() throws Exception {
        final List<String> order = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        // This task runs off the main thread, so it records background.
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                order.add(ThreadHelper.isMainThread() ? "main" : "background");
            }
        });
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                order.add("second");
                done.countDown();
            }
        });
        // Waits up to five seconds for the second task; background coming before second in the
        // list means the two tasks ran in the order they were queued.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // runOnMain posts to the main looper, so this task runs during idle() and sees the main
        // thread.
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                order.add(ThreadHelper.isMainThread() ? "main" : "background");
            }
        });
        idle();
        assertEquals(Arrays.asList("background", "second", "main"), order);
    }

    @Test
    public void permissionRequesterAsksFirstThenReportsRefusal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> messages = new ArrayList<>();
        // The listener joins the request code and the message, so a refusal reads as the code
        // followed by the text.
        CameraRequester requester = new CameraRequester(activity, (code, message) -> messages.add(code + message));
        String[] camera = {Manifest.permission.CAMERA};
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        // With the permission already granted, no system request is made at all.
        requester.request();
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity).denyPermissions(Manifest.permission.CAMERA);
        // Once the permission is denied, the first request asks the system for the camera
        // permission and does not call the listener.
        requester.request();
        assertArrayEquals(camera, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(messages.isEmpty());
        // Asking again while the permission is still denied calls the listener once instead, with
        // code 7 and a message ending in the display name plus a period.
        requester.request();
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("7") && messages.get(0).endsWith("Camera."));
    }

    /**
     * Concrete requester for the camera permission that passes request code 7 and the display name
     * Camera; the result callback is required but left empty, since no grant results are fed back.
     */
    static class CameraRequester extends PermissionRequester {
        CameraRequester(Activity activity, PermissionDeniedListener listener) {
            super(activity, listener);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        void request() {
            requestPermissionsIfNeeded(new String[]{Manifest.permission.CAMERA}, new String[]{"Camera"}, 7);
        }
    }

    /**
     * Test list in which each load adds one item named from the current size (p0, p1, …), or
     * reports the stored failure instead when one is set.
     */
    static class PageList extends BaseDataList<String> {
        LoadError failure;

        @Override
        protected void onStartLoad() {
            if (failure != null) {
                onError(failure);
            } else {
                onLoaded(Arrays.asList("p" + size()));
            }
        }
    }

    @Test
    public void baseDataListAppendsReloadsReplacesAndReportsErrors() {
        PageList list = new PageList();
        final List<String> events = new ArrayList<>();
        list.addListener(new ListChangeListener() {
            @Override
            public void onLoadStarted(BaseDataList l) {
                events.add("start");
            }

            @Override
            public void onDataLoaded(BaseDataList l) {
                events.add("loaded" + l.size());
            }

            @Override
            public void onLoadError(BaseDataList l, LoadError error) {
                events.add("error" + error.getCode());
            }
        });
        // Two loads run before the drain: p0 and p1 are both appended before the listener events
        // are delivered, so each loaded event sees size 2.
        list.tryLoad();
        list.tryLoad();
        idle();
        assertEquals("p1", list.getItem(1));
        // reload drops the current items and loads again from size 0, leaving only p0 and
        // producing a loaded1 event.
        list.reload();
        idle();
        assertEquals(1, list.size());
        // TIMEOUT makes the next load fail, and its code shows up as error-2 in the event list.
        list.failure = LoadError.TIMEOUT;
        list.tryLoad();
        idle();
        assertEquals(Arrays.asList("start", "loaded2", "start", "loaded2", "start", "loaded1", "start", "error-2"), events);
        // A timeout counts as retryable, while a 404 error does not.
        assertTrue(LoadError.TIMEOUT.isRetryable());
        assertFalse(new LoadError(404, "Not Found").isRetryable());
        // After disableLoad, tryLoad refuses and returns false.
        list.disableLoad();
        assertFalse(list.tryLoad());
    }

    @Test
    public void dataSourceAppendsRefreshReplacesAndDisabledSkips() {
        final List<String> loads = new ArrayList<>();
        // Records load starts so the test can count how many the calls below trigger.
        DataSource<String> source = new DataSource<String>() {
            @Override
            protected void onLoadStarted() {
                loads.add("load");
            }
        };
        source.setData(Arrays.asList("a"));
        // A second setData appends to the data already held, giving [a, b].
        source.setData(Arrays.asList("b"));
        assertEquals(Arrays.asList("a", "b"), source.getItems());
        // After refresh, the next setData replaces the items instead of appending.
        source.refresh();
        source.setData(Arrays.asList("c"));
        assertEquals(Arrays.asList("c"), source.getItems());
        source.disable();
        assertFalse(source.tryLoad());
        // Exactly one load start is recorded over the whole sequence.
        assertEquals(1, loads.size());
        source.reset();
        assertTrue(source.getItems().isEmpty());
    }
}
