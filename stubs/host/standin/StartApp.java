// The host's part of the app's start: Robolectric stands for the device (see the class comment).
package standin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.View;

import com.android.providers.media.MediaStoreProvider;
import com.prirovik.videomaker.config.ServerConfig;
import com.prirovik.videomaker.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this host, where Robolectric stands for the device: starts the stand-in API
 * server on loopback over a folder of audio (-Daudio=DIR, -Dport=N, default 8080), points the
 * app's base URL setting at it, launches the home screen and writes its window as a PNG
 * (-Dpng=FILE, default target/home.png). Run: mvn test -Dtest=StartApp -Daudio=DIR
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(new File(System.getProperty("audio", "audio")), Integer.getInteger("port", 8080));
        RuntimeEnvironment.getApplication().getSharedPreferences(ServerConfig.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(ServerConfig.KEY_BASE_URL, "http://localhost:" + server.getPort()).commit();
        // The device: a back camera and a media store.
        Camera.CameraInfo camera = new Camera.CameraInfo();
        camera.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, camera);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Not attached to a window: the host measures and draws it itself, in software.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        View window = home.getActionBarView();
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "target/home.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
