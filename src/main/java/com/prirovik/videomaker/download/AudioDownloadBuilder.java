/*
 * Builds a MainThreadDownloadTask from an audio item or from explicit settings. fromAudio sets
 * no-overwrite, a target path in the storage audio directory, and the audio's download URL. build
 * checks that a URL and some destination are present, fills in a path from the directory and file
 * name when no path is set, and then creates the task.
 */
package com.prirovik.videomaker.download;

import android.text.TextUtils;

import com.prirovik.videomaker.FileStorage;
import com.prirovik.videomaker.api.beans.Audio;

import java.io.File;

public class AudioDownloadBuilder {
    private String url, filePath, directory, fileName;
    private boolean overwrite;
    private DownloadCallback listener;

    public static AudioDownloadBuilder fromAudio(Audio audio) {
        return new AudioDownloadBuilder().setOverwrite(false)
                .setFilePath(buildFilePath(audio))
                .setUrl(audio.getDownloadUrl());
    }

    protected static String buildFilePath(Audio audio) {
        String directory = FileStorage.getInstance().getAudioDirectory();
        // The file name comes from the download URL with ".aac" appended.
        String fileName =  FileStorage.toFileName(audio.getDownloadUrl()) + ".aac";
        return  directory + File.separator + fileName;
    }

    public MainThreadDownloadTask build() {
        // TextUtils.isEmpty counts null as empty. A missing URL, or a missing path together with a
        // missing directory, throws before any task exists.
        if (TextUtils.isEmpty(url)
                || (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(directory))) {
            throw new RuntimeException("Missing parameter.");
        }
        if (TextUtils.isEmpty(filePath)) {
            // Without an explicit name, the name is derived from the URL, the same way
            // buildFilePath does it.
            if(TextUtils.isEmpty(fileName)) {
                fileName = FileStorage.toFileName(url);
            }
            filePath = new File(new File(directory), fileName).getAbsolutePath();
        }
        return new MainThreadDownloadTask(url, overwrite, filePath, listener);
    }

    public AudioDownloadBuilder setListener(DownloadCallback listener) {
        this.listener = listener;
        return this;
    }

    public AudioDownloadBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public AudioDownloadBuilder setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
        return this;
    }

    public AudioDownloadBuilder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }
}
