/*
 * Shared base for the music tab fragments. It owns one AudioPreviewer, which downloads an item
 * when needed and then plays it, and reacts to the previewer's callbacks by showing or dismissing
 * a download progress dialog and refreshing the subclass's list. Subclasses supply onItemSelected
 * and refreshList, and taps usually end in togglePreview, which stops a playing item, starts
 * download-and-play for another, and ignores an item still downloading. The previewer and the bus
 * subscription are created in onActivityCreated and released in onDestroyView, so previewer calls
 * without a null check belong between those two. The preview stops when the fragment pauses,
 * becomes hidden, or receives a DownloadEvent.
 */
package com.prirovik.videomaker.music.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.api.beans.Audio;
import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.music.adapter.AudioViewHolder;
import com.prirovik.videomaker.music.adapter.FragmentCallback;
import com.prirovik.videomaker.music.download.AudioDownloadTask;
import com.prirovik.videomaker.music.download.DownloadEvent;
import com.prirovik.videomaker.music.preview.AudioPreviewListener;
import com.prirovik.videomaker.music.preview.AudioPreviewer;
import com.prirovik.videomaker.music.widgets.MusicDownloadProgressDialog;
import com.prirovik.videomaker.widgets.tab.TabFragment;
import com.prirovik.videomaker.util.toast.ToastUtils;

public abstract class BaseFragment extends TabFragment implements FragmentCallback, AudioPreviewListener {

    /**
     * Set by showDownloadProgress and cleared by dismissDownloadProgress; showing a new dialog
     * first dismisses the old one, so at most one dialog is tracked.
     */
    private MusicDownloadProgressDialog progressDialog;
    private AudioPreviewer previewer;

    public abstract void onItemSelected(int position);

    public abstract void refreshList();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPreviewer();
    }

    private void initPreviewer() {
        Bus.registerSubscriber(this);
        previewer = new AudioPreviewer(this);
    }

    /**
     * Dismissing first keeps a second onDownloadStart from leaving an earlier dialog on screen.
     * Cancelling the dialog stops the preview, and AudioPreviewer.stop then cancels the pending
     * download.
     */
    private void showDownloadProgress() {
        dismissDownloadProgress();
        progressDialog = new MusicDownloadProgressDialog(getActivity());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopPreview();
            }
        });
        progressDialog.show();
    }

    private void dismissDownloadProgress() {
        // Dismisses only while the dialog is showing and the host activity is present and not
        // finishing; in every other case the field keeps its reference.
        if (progressDialog != null && progressDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * autoPlay true makes the previewer play the file once it is local. The refresh lets rows
     * redraw from isDownloading and isPlaying.
     */
    protected void downloadAndPlay(Audio audio) {
        previewer.play(audio, true);
        refreshList();
    }

    @Override
    public void startDownload(Audio audio) {
        dismissDownloadProgress();
        new AudioDownloadTask(audio).start();
    }

    public void stopPreview() {
        if (previewer != null) {
            previewer.stop();
        }
        refreshList();
    }

    /**
     * Stops the current preview, then calls play with autoPlay false, so once the file is local
     * the previewer calls startDownload rather than playing it.
     */
    public void downloadAndUse(Audio audio) {
        if (previewer != null) {
            previewer.stop();
        }
        previewer.play(audio, false);
    }

    /**
     * Example: tapping the playing row stops it; tapping another row makes play stop the old one
     * and start the new one; tapping a row whose download is pending does nothing.
     */
    public void togglePreview(Audio audio) {
        if (!isDownloading(audio)) {
            if (isPlaying(audio)) {
                stopPreview();
            } else {
                downloadAndPlay(audio);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bus.unregisterSubscriber(this);
        previewer.release();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean isPlaying(Audio audio) {
        return previewer.isPlaying(audio);
    }

    /**
     * Delivered through the Bus subscription made in initPreviewer; any DownloadEvent ends the
     * current preview.
     */
    public void onEventMainThread(DownloadEvent event) {
        stopPreview();
    }

    @Override
    public boolean isDownloading(Audio audio) {
        return previewer.isDownloading(audio);
    }

    @Override
    public void onLoadFinished() {
        // The previewer reports when the download ends, which can be after the activity has gone,
        // so the list is refreshed only while the activity is alive.
        if (getActivity() != null && !getActivity().isFinishing()) {
            refreshList();
        }
    }

    @Override
    public void onPlaybackStarted() {
        // Playback has begun, so the download dialog is no longer needed.
        dismissDownloadProgress();
        if (getActivity() != null && !getActivity().isFinishing()) {
            refreshList();
        }
    }

    @Override
    public void onDownloadStart() {
        showDownloadProgress();
    }

    @Override
    public void onDownloadFailed() {
        // The previewer also calls this when a download task is stopped, not only when it fails.
        ToastUtils.show(R.string.music_download_failed);

        dismissDownloadProgress();

        if (getActivity() != null && !getActivity().isFinishing()) {
            refreshList();
        }
    }

    @Override
    public void bindItemClick(AudioViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSelected(position);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // A paused fragment never keeps a preview playing.
        stopPreview();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Switching away from this tab stops its preview.
        if (!isVisibleToUser) {
            stopPreview();
        }
    }
}
