/*
 * Asks for camera, microphone and storage access and, once all are granted, sets up the GL camera
 * view in portrait with no filter and a touch controller. The record button stops a running
 * recording or, while previewing, starts one to a new file from FileStorage, whose path is kept in
 * CameraConfig. The view's callbacks enable and label the button, show errors, and insert a
 * successful recording into the database.
 */
package com.prirovik.videomaker.record;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.FileStorage;
import com.prirovik.videomaker.api.beans.MyVideo;
import com.prirovik.videomaker.base.BaseAppCompatActivity;
import com.prirovik.videomaker.db.DatabaseTask;
import com.prirovik.videomaker.exceptions.FileStorageException;
import com.prirovik.videomaker.permission.PermissionRequester;
import com.prirovik.videomaker.permission.listener.PermissionDeniedListener;
import com.prirovik.videomaker.record.filters.NoneFilter;
import com.prirovik.videorecorder.gl.FrameSource;
import com.prirovik.zenutilis.log.ExceptionLogger;

/**
 * The camera screen: once the camera, microphone and storage are granted it previews through a
 * filter (a swipe changes it) and records; a finished recording in the video folder is added to
 * My videos.
 */
public class RecordActivity extends BaseAppCompatActivity implements CameraViewCallback, FrameSource,
        PermissionDeniedListener {
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * All three must be granted before the camera starts; the request passes one explanation
     * string for each, in the same order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private GLCameraView cameraView;
    private TextView messageView;
    private Button recordButton;
    private RecordPermissionRequester permissionRequester;
    /**
     * Created in startCamera and passed to the view's setup; toggleRecording writes the output
     * path into it, and onRecordFinish reads it back.
     */
    private CameraConfig config;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        cameraView = (GLCameraView) findViewById(R.id.camera_view);
        messageView = (TextView) findViewById(R.id.record_message);
        recordButton = (Button) findViewById(R.id.record_button);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecording();
            }
        });

        permissionRequester = new RecordPermissionRequester();
        permissionRequester.request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void startCamera() {
        config = new CameraConfig(NoneFilter.INSTANCE);
        cameraView.setCameraViewCallback(this);
        // This activity takes both the preview-state callbacks and the recording start and finish
        // callbacks.
        cameraView.setVideoRecorderCallback(this);
        cameraView.setPortrait(true);
        cameraView.setup(config);
        cameraView.setOnTouchListener(new FilterController(cameraView));
    }

    private void toggleRecording() {
        // A click while recording stops it, while only previewing starts a new recording, and
        // otherwise does nothing.
        if (cameraView.isRecording()) {
            cameraView.stopRecording(false);
        } else if (cameraView.isPreviewing()) {
            try {
                // Named from the current time in milliseconds, so each recording gets a new file;
                // the path goes into config before startRecording, and onRecordFinish reads it
                // from there.
                config.outputPath = FileStorage.getPath("record_" + System.currentTimeMillis() + ".mp4");
                cameraView.startRecording(true);
            } catch (FileStorageException e) {
                // If no storage path can be had, recording does not start and the failure is only
                // logged.
                ExceptionLogger.log(e);
            }
        }
    }

    private void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateChanged(boolean previewing, boolean recording) {
        // The button works whenever the camera previews or records, and its label names the action
        // a click would take.
        recordButton.setEnabled(previewing || recording);
        recordButton.setText(recording ? R.string.record_stop : R.string.record_start);
    }

    @Override
    public void onError(Exception e) {
        showMessage(getString(R.string.record_camera_error));
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordFinish(boolean success) {
        if (success) {
            // Only a recording that finished well is added, under the path set when it started.
            DatabaseTask.insert(new MyVideo.VideoRecord(config.outputPath));
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, String message) {
        showMessage(message);
    }

    /**
     * Starts the camera once everything is granted. A refusal asks again, which reaches
     * onPermissionDenied once the permissions are refused for good.
     */
    private class RecordPermissionRequester extends PermissionRequester {
        RecordPermissionRequester() {
            super(RecordActivity.this, RecordActivity.this);
        }

        void request() {
            // When every permission is already held the camera starts at once; otherwise the
            // request goes through requestPermissionsIfNeeded with one explanation per permission.
            if (hasPermissions(PERMISSIONS)) {
                startCamera();
            } else {
                requestPermissionsIfNeeded(PERMISSIONS, new String[] {getString(R.string.record_permission_camera),
                        getString(R.string.record_permission_microphone),
                        getString(R.string.record_permission_storage)}, REQUEST_PERMISSIONS);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results with other request codes are ignored; for this code, request() checks the
            // permissions again.
            if (requestCode == REQUEST_PERMISSIONS) {
                request();
            }
        }
    }
}
