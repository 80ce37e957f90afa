package com.prirovik.videomaker.music.widgets;

import android.app.ProgressDialog;
import android.content.Context;

import com.luo.lwy.adbanner.R;

/**
 * Shown while a previewed audio downloads; cancelling it stops the download.
 */
public class MusicDownloadProgressDialog extends ProgressDialog {

    public MusicDownloadProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setCancelable(true);
        setMessage(context.getString(R.string.music_downloading));
    }
}
