package com.prirovik.videomaker.photo.editvideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilano.video.medialib.MediaApi;
import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.FileStorage;
import com.prirovik.videomaker.api.beans.Audio;
import com.prirovik.videomaker.api.beans.MyVideo;
import com.prirovik.videomaker.base.BaseAppCompatActivity;
import com.prirovik.videomaker.db.DatabaseTask;
import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.music.MusicActivity;
import com.prirovik.videomaker.music.download.DownloadEvent;
import com.prirovik.videomaker.photo.editvideo.transitions.Transition;
import com.prirovik.videomaker.photo.editvideo.utils.TransitionFactory;
import com.prirovik.videomaker.photo.editvideo.widgets.CurrentImageView;
import com.prirovik.videomaker.photo.editvideo.widgets.PreviewImages;
import com.prirovik.videomaker.photo.editvideo.widgets.RecordingDialog;
import com.prirovik.videomaker.photo.pickphoto.beans.Photo;
import com.prirovik.videomaker.photo.video.events.FinishEvent;
import com.prirovik.videomaker.photo.video.views.PhotoVideoActivity;
import com.prirovik.videomaker.util.ScreenUtils;
import com.prirovik.videomaker.util.ThreadHelper;
import com.prirovik.videomaker.util.toast.ToastUtils;
import com.prirovik.videomaker.widgets.titlebar.BackTitleTextTitleBar;
import com.prirovik.videomaker.widgets.titlebar.TextBarBackClickListener;
import com.prirovik.videomaker.widgets.titlebar.TextClickListener;
import com.prirovik.videorecorder.bitmaprecorder.BitmapRecorder;
import com.prirovik.videorecorder.bitmaprecorder.SequenceTimeline;
import com.prirovik.videorecorder.bitmaprecorder.Sticker;
import com.prirovik.videorecorder.bitmaprecorder.timeline.step.DelayStep;
import com.prirovik.videorecorder.gl.RecorderListener;

import java.io.File;
import java.util.ArrayList;

/**
 * The video screen (started as PhotoVideoActivity): previews the photos one after another with
 * the chosen transition, takes an optional song from the music picker, and saves the video. The
 * video is recorded with the photo.video transition at the same list position as the preview's.
 */
public class EditVideoActivity extends BaseAppCompatActivity {

    private static final int TRANSITION_COUNT = 6;
    private static final int FRAME_RATE = 25;
    private static final int BIT_RATE = 1000000;
    // The first photo is held as long as the transitions hold each next one.
    private static final int FIRST_PHOTO_HOLD = 500;

    private PreviewImages images;
    private Transition transition;
    private int transitionIndex;
    private boolean fastMode;
    private boolean playing;
    private Audio audio;
    private RecordingDialog dialog;
    private TextView musicView;
    private LinearLayout transitionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);

        BackTitleTextTitleBar titleBar = (BackTitleTextTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.photo_edit_video_title);
        titleBar.setText(R.string.photo_edit_video_save);
        titleBar.setBackClickListener(new TextBarBackClickListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        titleBar.setTextClickListener(new TextClickListener() {
            @Override
            public void onTextViewClicked() {
                save();
            }
        });

        // A square preview as wide as the screen; the video has the same size.
        int size = ScreenUtils.getScreenWidth(this);
        findViewById(R.id.preview).getLayoutParams().height = size;
        images = new PreviewImages((ArrayList<Photo>) getIntent().getSerializableExtra(PhotoVideoActivity.EXTRA_PHOTOS),
                (CurrentImageView) findViewById(R.id.current_image), (ImageView) findViewById(R.id.next_image), size);

        ((CheckBox) findViewById(R.id.fast_mode)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                fastMode = checked;
            }
        });
        musicView = (TextView) findViewById(R.id.music);
        musicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EditVideoActivity.this, MusicActivity.class));
            }
        });

        transitionList = (LinearLayout) findViewById(R.id.transition_list);
        for (int i = 0; i < TRANSITION_COUNT; i++) {
            final int position = i;
            Transition item = TransitionFactory.createTransition(this, i);
            TextView view = (TextView) getLayoutInflater().inflate(R.layout.item_edit_video_transition, transitionList, false);
            view.setText(item.getTitleRes());
            view.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopPreview();
                    setTransition(position);
                    startPreview();
                }
            });
            transitionList.addView(view);
        }
        setTransition(0);

        // Registration is what brings the chosen song's DownloadEvent here.
        Bus.registerSubscriber(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.unregisterSubscriber(this);
    }

    public PreviewImages getImages() {
        return images;
    }

    public boolean isFastMode() {
        return fastMode;
    }

    private void setTransition(int position) {
        transitionIndex = position;
        transition = TransitionFactory.createTransition(this, position);
        images.getCurrentImage().setTransition(transition);
        for (int i = 0; i < transitionList.getChildCount(); i++) {
            transitionList.getChildAt(i).setSelected(i == position);
        }
    }

    private void startPreview() {
        playing = true;
        transition.start();
    }

    private void stopPreview() {
        playing = false;
        transition.stop();
        transition.reset();
    }

    /**
     * Called by the transition when it has run: the next photo becomes the current one and the
     * transition starts over. A transition ended by stopPreview() moves nothing.
     */
    public void onTransitionEnd() {
        if (playing) {
            images.next();
            transition.reset();
            transition.start();
        }
    }

    public void onEventMainThread(DownloadEvent event) {
        audio = event.getAudio();
        musicView.setText(audio.getTitle());
    }

    /**
     * Records the photos as stickers, each pair joined by the recording transition of the chosen
     * position, into the cache file while the dialog shows the progress.
     */
    private void save() {
        stopPreview();
        dialog = new RecordingDialog(this);
        dialog.setCancelable(false);
        dialog.show();

        final String cachePath = TransitionFactory.getCachePath();
        // the recorder's bitmap begins as the first photo, so frame 0 already shows it
        Bitmap first = images.load(0);
        BitmapRecorder recorder = new BitmapRecorder(cachePath, first.copy(Bitmap.Config.ARGB_8888, true), FRAME_RATE, BIT_RATE);
        SequenceTimeline timeline = new SequenceTimeline();
        timeline.setRecorder(recorder);
        Sticker front = new Sticker(first);
        DelayStep hold = new DelayStep(front);
        hold.setDuration(FIRST_PHOTO_HOLD);
        timeline.addStep(hold);
        for (int i = 1; i < images.getImageCount(); i++) {
            Sticker back = new Sticker(images.load(i));
            timeline.addStep(com.prirovik.videomaker.photo.video.transition.TransitionFactory
                    .createTransition(transitionIndex).buildTransition(front, back));
            front = back;
        }
        recorder.setTimeline(timeline);
        recorder.setListener(new RecorderListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(int currentTime, int totalDuration) {
                dialog.updateProgress(currentTime * 100 / totalDuration, audio);
            }

            @Override
            public void onStopped() {
            }

            @Override
            public void onFinished(boolean success) {
                if (success) {
                    keep(cachePath);
                } else {
                    onSaved(null);
                }
            }
        });
        recorder.start();
    }

    /**
     * Moves the recording into the video folder, with the song laid under it (looped to the
     * video's length) if one was chosen; without one the video stays silent.
     */
    private void keep(final String cachePath) {
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                final File video = new File(FileStorage.getInstance().getVideoDirectory(), "video_" + System.currentTimeMillis() + ".mp4");
                final boolean saved = audio == null ? new File(cachePath).renameTo(video)
                        : new MediaApi().mergeVideo(cachePath, audio.getDownloadPath(), video.getPath()) == 0;
                new File(cachePath).delete();
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        onSaved(saved ? video.getPath() : null);
                    }
                });
            }
        });
    }

    /**
     * A saved video goes into the database, the photo picker closes on FinishEvent and so does
     * this screen. On failure the preview runs again.
     */
    private void onSaved(String path) {
        dialog.dismiss();
        if (path == null) {
            ToastUtils.show(R.string.photo_edit_video_save_failed);
            startPreview();
            return;
        }
        DatabaseTask.insert(new MyVideo.VideoRecord(path));
        Bus.getDefaultBus().post(new FinishEvent());
        finish();
    }
}
