/*
 * Full-screen dialog that shows a percentage while recording runs. updateProgress stores the
 * reported value and, when audio is given, adds an extra share for it, then schedules a text
 * update 100 ms later on the main handler. Each of those updates calls postProgressRefresh, which
 * keeps raising the total every 100 ms while audioOffset is positive and the dialog is showing.
 * Every step adds less than the one before, and the loop stops once the next value would pass 100.
 * startTime is shared by updateProgress and the refresh loop as the base for elapsed time.
 */
package com.prirovik.videomaker.photo.editvideo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.api.beans.Audio;
import com.prirovik.videomaker.api.beans.LocalAudio;
import com.prirovik.videomaker.util.ThreadHelper;

public class RecordingDialog extends Dialog {

    TextView progressText;

    float progress;

    float audioOffset;

    float totalProgress;

    /**
     * Time of the last progress change; each refresh step measures from here.
     */
    long startTime = 0;

    public RecordingDialog(Context context) {
        super(context, R.style.FullScreenDialogStyle);
        initView();
    }

    private void initView() {
        setContentView(R.layout.photo_edit_video_done);

        progressText = (TextView) findViewById(R.id.progress);
    }

    final void postUpdateNoAudio() {
        ThreadHelper.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()){
                    progressText.setText((int) progress + "%");
                    postProgressRefresh();
                }
            }
        }, 100);

    }

    final void postUpdateWithAudio(){
        ThreadHelper.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()){
                    // Caps the display when the added share overshoots; progress 90 with
                    // LocalAudio gives 90 + 27 = 117, shown as 100%.
                    if (totalProgress >= 100) {
                        totalProgress = 100;
                    }
                    progressText.setText((int) totalProgress + "%");
                    postProgressRefresh();
                }
            }
        }, 100);
    }

    final void postProgressRefresh() {
        // Only updateProgress with audio sets a positive offset, and without one no creeping
        // refresh is scheduled.
        if (audioOffset <= 0) {
            return;
        }

        if (!isShowing()) {
            return;
        }

        ThreadHelper.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()){
                    long endTime = System.currentTimeMillis();
                    int duration = (int) (endTime - startTime);

                    // Decays by 10% per step, so an offset of 27 becomes 24.3, then 21.87, and
                    // each step adds less.
                    audioOffset = audioOffset * 0.9f;

                    // Adds the elapsed share of 3 seconds times the offset; 100 ms with offset 9
                    // adds 0.3 points.
                    float calculateProgress = (duration / 3000.0f) * audioOffset + totalProgress;
                    // Once the next value would pass 100 the loop ends without rescheduling,
                    // leaving the last shown value.
                    if (calculateProgress <= 100) {
                        totalProgress = calculateProgress;
                        progressText.setText((int) totalProgress + "%");
                        // Moving the base forward makes each step count only the time since the
                        // previous step.
                        startTime = endTime;
                        postProgressRefresh();
                    }
                }
            }
        }, 100);
    }

    public void updateProgress(int progress, Audio audio) {
        startTime = System.currentTimeMillis();
        this.progress = progress;

        if (audio == null) {
            this.totalProgress = progress;
            postUpdateNoAudio();
        } else {
            // Extra share of progress reserved for mixing in the audio
            if (audio instanceof LocalAudio) {
                // For example, progress 50 gives an offset of 15 with LocalAudio, for a total of
                // 65, or 5 otherwise, for a total of 55.
                this.audioOffset = progress * 0.3f;
            } else {
                this.audioOffset = progress * 0.1f;
            }

            this.totalProgress = progress + audioOffset;

            postUpdateWithAudio();
        }
    }
}
