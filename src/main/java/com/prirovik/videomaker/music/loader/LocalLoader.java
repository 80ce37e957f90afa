/*
 * Lists the device's audio by querying MediaStore on a background thread and handing the whole
 * result to the DataSource base on the main thread. The loader observes itself, so the base's
 * start, data and finish events become onLoadStart, onDataUpdated and onDataLoaded on the
 * DetailCallback. Because the query returns everything at once, the source is disabled before the
 * data is set, and hasMore then reports false.
 */
package com.prirovik.videomaker.music.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prirovik.videomaker.api.beans.LocalAudio;
import com.prirovik.videomaker.list.data.DataObserver;
import com.prirovik.videomaker.list.data.DataSource;
import com.prirovik.videomaker.music.model.AudioPagedModel;
import com.prirovik.videomaker.music.view.DetailCallback;
import com.prirovik.videomaker.util.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio on the device, read from MediaStore in the background in one go.
 */
public class LocalLoader extends DataSource<LocalAudio> implements DataLoader, DataObserver {
    private final Context context;
    private final DetailCallback callback;

    public LocalLoader(Context context, DetailCallback callback) {
        // Keeps the application context rather than the caller's, since the background query can
        // still be running after the screen that made the loader is gone.
        this.context = context.getApplicationContext();
        this.callback = callback;
        addObserver(this);
    }

    @Override
    protected void onLoadStarted() {
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<LocalAudio> audios = query();
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // All audio came in one go, so there is no next page.
                        disable();
                        setData(audios);
                    }
                });
            }
        });
    }

    private List<LocalAudio> query() {
        List<LocalAudio> audios = new ArrayList<>();
        // The columns are read by index below: 0 is the title, 1 the artist and 2 the file path;
        // rows come sorted by title.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA},
                null, null, MediaStore.Audio.Media.TITLE);
        // A null cursor leaves the list empty instead of failing the load.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                audios.add(new LocalAudio(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
        }
        return audios;
    }

    @Override
    public void load() {
        tryLoad();
    }

    @Override
    public void cancel() {
        // No observer is left, so a query still running reports to nobody.
        destroy();
    }

    @Override
    public boolean hasMore() {
        return isEnabled();
    }

    @Override
    public void onLoadStarted(DataSource source) {
        callback.onLoadStart();
    }

    @Override
    public void onDataLoaded(DataSource source) {
        callback.onDataUpdated(new AudioPagedModel(getItems()));
    }

    @Override
    public void onLoadFinished(DataSource source) {
        callback.onDataLoaded(new AudioPagedModel(getItems()));
    }
}
