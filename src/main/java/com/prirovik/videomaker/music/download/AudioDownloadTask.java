package com.prirovik.videomaker.music.download;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.api.beans.Audio;
import com.prirovik.videomaker.api.beans.LocalAudio;
import com.prirovik.videomaker.download.AudioDownloadBuilder;
import com.prirovik.videomaker.download.DownloadTaskAdapter;
import com.prirovik.videomaker.download.MainThreadDownloadTask;
import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.util.toast.ToastUtils;

/**
 * Gets the chosen audio onto the device for keeps (FileStorage's audio folder; a file already
 * there is kept), sets its download path and posts a DownloadEvent. A device audio is already
 * there.
 */
public class AudioDownloadTask {
    private final Audio audio;
    private MainThreadDownloadTask task;

    public AudioDownloadTask(Audio audio) {
        this.audio = audio;
    }

    public void start() {
        if (audio instanceof LocalAudio) {
            audio.setDownloadPath(audio.getAudioFile().getUri());
            Bus.getDefaultBus().post(new DownloadEvent(audio));
            return;
        }
        task = AudioDownloadBuilder.fromAudio(audio).setListener(new DownloadTaskAdapter() {
            @Override
            public void onTaskCompleted() {
                audio.setDownloadPath(task.getSavePath());
                Bus.getDefaultBus().post(new DownloadEvent(audio));
            }

            @Override
            public void onTaskFailed(Exception e) {
                ToastUtils.show(R.string.music_download_failed);
            }
        }).build();
        task.start();
    }
}
