/*
 * Robolectric tests of the camera recording screen and its preview view. Each test starts with the
 * database singletons and shadow camera info cleared. It then registers the cameras it needs,
 * grants or refuses the three permissions, and plays the device's part by calling the GL
 * renderer's surface callbacks itself. The main test swipes to a filter, records five hand-drawn
 * frames and stops. It then polls the record table until the video appears and measures the file
 * with ffprobe.
 */
package com.prirovik.videomaker.record;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.FileStorage;
import com.prirovik.videomaker.api.beans.MyVideo;
import com.prirovik.videomaker.db.VideoDatabase;
import com.prirovik.videomaker.db.VideoDatabaseManager;
import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.orm.DatabaseHelper;
import com.prirovik.videomaker.record.gl.CameraGLSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    /**
     * The permissions the screen requests, in the order the refusal test expects.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        // the database singletons outlive a test; this test's app gets its own
        Object db = ReflectionHelpers.getStaticField(VideoDatabaseManager.class, "instance");
        if (db != null) {
            // Unregisters the previous manager from the bus before clearing it, so it no longer
            // receives this test's events.
            Bus.unregisterSubscriber(db);
            ReflectionHelpers.setStaticField(VideoDatabaseManager.class, "instance", null);
        }
        ((Map<?, ?>) ReflectionHelpers.getStaticField(DatabaseHelper.class, "helpers")).clear();
        // Camera info from an earlier test would otherwise remain, and the refusal test relies on
        // there being no back camera.
        ShadowCamera.clearCameraInfo();
    }

    /** What the device does once the screen's GL view has a surface: the renderer's surface callbacks. */
    private static GLSurfaceView.Renderer createSurface(RecordActivity activity) {
        GLCameraView cameraView = activity.findViewById(R.id.camera_view);
        // The GL surface view is the camera view's first child.
        GLSurfaceView.Renderer renderer = ((CameraGLSurfaceView) cameraView.getChildAt(0)).getRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 640);
        // Idles the main looper so work queued by the callbacks runs before callers check the
        // preview and the Record button.
        shadowOf(Looper.getMainLooper()).idle();
        return renderer;
    }

    private static String ffprobeSize(String path) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=p=0", path).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    @Test
    public void previewSwipeFilterRecordAndStopSavesToMyVideos() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        RecordActivity activity = Robolectric.setupActivity(RecordActivity.class);
        Button record = activity.findViewById(R.id.record_button);
        // Record stays disabled until a surface exists and the preview is running.
        assertFalse(record.isEnabled());

        GLSurfaceView.Renderer renderer = createSurface(activity);
        GLCameraView cameraView = activity.findViewById(R.id.camera_view);
        assertTrue(cameraView.isPreviewing() && record.isEnabled());

        // swipe right: from the unfiltered start to the lookup filter before it
        long t = SystemClock.uptimeMillis();
        // The three events make one gesture that moves 300 px to the right in 40 ms at a constant
        // y.
        cameraView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        cameraView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 300, 0));
        cameraView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400, 300, 0));
        assertEquals("Pink", ShadowToast.getTextOfLatestToast());

        record.performClick();
        assertTrue(cameraView.isRecording());
        assertEquals("Stop", record.getText().toString());
        // Nothing else drives the renderer here, so the frames recorded are the five drawn by
        // hand.
        for (int i = 0; i < 5; i++) {
            renderer.onDrawFrame(null);
        }
        record.performClick();
        assertTrue(cameraView.isPreviewing() && !cameraView.isRecording());

        List<MyVideo.VideoRecord> saved = null;
        // Polls the record table every 20 ms, up to 250 times (about 5 s), until a row appears.
        for (int i = 0; i < 250 && (saved == null || saved.isEmpty()); i++) {
            Thread.sleep(20);
            saved = VideoDatabase.getInstance().getRecordDao().queryForAll();
        }
        assertEquals(1, saved.size());
        File video = new File(saved.get(0).getVideoFilePath());
        // The video is written in the shared video folder, and its frames measure 640 by 480.
        assertEquals(FileStorage.getInstance().getVideoDirectory(), video.getParent());
        assertEquals("640,480", ffprobeSize(video.getPath()));
    }

    @Test
    public void refusedPermissionsShowMessageAndMissingCameraReachesOnError() {
        RecordActivity activity = Robolectric.setupActivity(RecordActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Nothing is granted, so all three permissions are asked for in one request.
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        TextView message = activity.findViewById(R.id.record_message);
        assertEquals(View.GONE, message.getVisibility());
        int denied = PackageManager.PERMISSION_DENIED;
        // All three are refused, so the message appears and names each missing permission.
        activity.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[] {denied, denied, denied});
        assertEquals(View.VISIBLE, message.getVisibility());
        assertTrue(message.getText().toString().endsWith("Camera, Microphone, Storage."));

        // granted, but the device has no camera facing back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity = Robolectric.setupActivity(RecordActivity.class);
        // No camera info is registered, so opening the camera when the surface is created fails,
        // the message says so and the preview never starts.
        createSurface(activity);
        message = activity.findViewById(R.id.record_message);
        assertEquals("The camera could not be opened.", message.getText().toString());
        assertFalse(((GLCameraView) activity.findViewById(R.id.camera_view)).isPreviewing());
    }

    @Test
    public void cameraSurfaceViewTakesItsHeightFromThePreviewsAspect() {
        CameraSurfaceView view = new CameraSurfaceView(RuntimeEnvironment.getApplication());
        view.setPreviewSize(Camera.open(0).new Size(1280, 720));
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // An exact 1080 width with an unconstrained height and a 1280x720 preview give
        // 1080*1280/720 = 1920. The view is portrait while the preview size is landscape.
        assertEquals(1920, view.getMeasuredHeight());
    }
}
