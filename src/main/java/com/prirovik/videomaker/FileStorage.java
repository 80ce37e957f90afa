/*
 * Hands out absolute paths of the audio, thumbnail and video folders under one root, and creates
 * each folder on request. The root is picked once, on the first getInstance call. getPath builds
 * on the video folder and throws a FileStorageException when that folder is not a directory.
 */
package com.prirovik.videomaker;

import com.prirovik.videomaker.exceptions.FileStorageException;
import com.prirovik.videomaker.util.Md5Util;

import java.io.File;

/**
 * The app's folders under its external files dir (internal files dir when there is none).
 */
public class FileStorage {

    private static FileStorage instance;

    private final File root;

    private FileStorage(File root) {
        this.root = root;
    }

    /**
     * synchronized so that two callers racing on first use still build one instance. It relies on
     * VideoMakerApplication.onCreate having run; before that the application instance is null and
     * this call fails.
     */
    public static synchronized FileStorage getInstance() {
        if (instance == null) {
            VideoMakerApplication app = VideoMakerApplication.getInstance();
            File root = app.getExternalFilesDir(null);
            instance = new FileStorage(root != null ? root : app.getFilesDir());
        }
        return instance;
    }

    private String directory(String name) {
        File dir = new File(root, name);
        // The result of mkdirs is ignored, so the path comes back whether or not the folder
        // exists; getPath checks isDirectory afterwards.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getAudioDirectory() {
        return directory("audio");
    }

    public String getThumbnailDir() {
        return directory("thumbnail");
    }

    public String getVideoDirectory() {
        return directory("video");
    }

    /**
     * The same URL always gives the same name.
     */
    public static String toFileName(String url) {
        return Md5Util.md5(url);
    }

    /**
     * A file of that name in the video folder.
     */
    public static String getPath(String name) throws FileStorageException {
        File dir = new File(getInstance().getVideoDirectory());
        if (!dir.isDirectory()) {
            throw new FileStorageException("No video folder: " + dir);
        }
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * "temp_" plus the current milliseconds, so two calls in the same millisecond give the same
     * name.
     */
    public static String getTempVideoName() {
        return "temp_" + System.currentTimeMillis() + ".mp4";
    }
}
