package com.prirovik.videomaker.db;

import com.prirovik.videomaker.api.beans.MyVideo;
import com.prirovik.videomaker.events.Bus;

import java.sql.SQLException;

/**
 * Database work posted on the Bus; VideoDatabase runs it on a background thread in a transaction.
 */
public abstract class DatabaseTask
{
    public abstract void execute(VideoDatabase database) throws SQLException;

    /**
     * Saves a made video: opens the database (so it listens on the Bus), then posts a task that
     * inserts the record.
     */
    public static void insert(final MyVideo.VideoRecord record)
    {
        VideoDatabase.getInstance();
        Bus.getDefaultBus().post(new DatabaseTask()
        {
            @Override
            public void execute(VideoDatabase database) throws SQLException
            {
                database.getRecordDao().create(record);
            }
        });
    }
}
