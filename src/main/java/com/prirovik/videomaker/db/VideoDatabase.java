/*
 * Wraps one ORMLite database of MyVideo.VideoRecord rows and runs DatabaseTask work against it
 * inside SQLite transactions. init must run before any other use, because it subscribes the object
 * to the event bus and opens the database file, which fills helper and recordDao. Tasks posted on
 * the bus reach onEventBackgroundThread and go to runInTransaction, and callers holding the object
 * can also call runInTransaction directly.
 */
package com.prirovik.videomaker.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.prirovik.videomaker.VideoMakerApplication;
import com.prirovik.videomaker.api.beans.MyVideo;
import com.prirovik.videomaker.events.Bus;
import com.prirovik.videomaker.orm.DatabaseHelper;
import com.prirovik.zenutilis.SLogger;
import com.prirovik.zenutilis.log.ExceptionLogger;

public class VideoDatabase
{
    private static int counter = 0;
    private String dbName;
    private DatabaseHelper helper;
    private Dao<MyVideo.VideoRecord, String> recordDao;


    protected VideoDatabase()
    {
    }

    /**
     * Static access goes through VideoDatabaseManager with the application instance, not through
     * this class's constructor.
     */
    public static VideoDatabaseManager getInstance()
    {
        return VideoDatabaseManager.getInstance(VideoMakerApplication.getInstance());
    }

    private void open(String name)
    {
        dbName = name;

        SLogger.verboseFormatted("db name is %d, %s", 1, name);

        helper = DatabaseHelper.getHelper(name);
        recordDao = helper.getDao(MyVideo.VideoRecord.class);
    }

    /**
     * The transaction is marked successful only if execute returns normally, so a throwing task is
     * rolled back, and endTransaction runs in finally either way. Any exception, including one
     * from opening the writable database, is logged and not rethrown, so the caller gets no
     * failure back.
     */
    public void runInTransaction(DatabaseTask event)
    {
        try
        {
            SQLiteDatabase database = helper.getWritableDatabase();
            database.beginTransaction();
            try
            {
                event.execute(this);
                database.setTransactionSuccessful();
            } finally
            {
                database.endTransaction();
            }
        } catch (Exception e)
        {
            ExceptionLogger.log(e);
        }
    }

    /**
     * Calling runInTransaction or getRecordDao before this leaves helper and recordDao null.
     */
    protected void init()
    {
        Bus.registerSubscriber(this);
        open("videoMake.db");
    }

    public Dao<MyVideo.VideoRecord, String> getRecordDao()
    {
        return recordDao;
    }

    /**
     * EventBus finds this method by its name and calls it on a background thread, so database work
     * stays off the thread that posted the task.
     */
    public void onEventBackgroundThread(DatabaseTask event)
    {
        runInTransaction(event);
    }
}
