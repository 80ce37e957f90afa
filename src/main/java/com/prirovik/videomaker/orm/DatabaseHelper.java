/*
 * Gives out ORMLite open helpers, one per database name, built on the application instance at
 * schema version 1. getHelper caches each helper in a static map, so repeated calls with the same
 * name share one instance. onCreate makes the video record table when a database file is first
 * created.
 */
package com.prirovik.videomaker.orm;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.prirovik.videomaker.VideoMakerApplication;
import com.prirovik.videomaker.api.beans.MyVideo;
import com.prirovik.zenutilis.log.ExceptionLogger;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * One helper per database file; the database holds the video record table.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
    private static final Map<String, DatabaseHelper> helpers = new HashMap<String, DatabaseHelper>();

    private DatabaseHelper(String name)
    {
        super(VideoMakerApplication.getInstance(), name, null, 1);
    }

    public static synchronized DatabaseHelper getHelper(String name)
    {
        DatabaseHelper helper = helpers.get(name);
        // Because the method is synchronized on the class, two threads cannot both create a helper
        // for the same name.
        if (helper == null)
        {
            helper = new DatabaseHelper(name);
            helpers.put(name, helper);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        try
        {
            // A failure is logged and not rethrown, so opening the database carries on.
            TableUtils.createTable(connectionSource, MyVideo.VideoRecord.class);
        } catch (SQLException e)
        {
            ExceptionLogger.log(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
    }

    /**
     * ORMLite's getDao with its SQLException made unchecked.
     */
    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz)
    {
        try
        {
            return super.getDao(clazz);
        } catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }
}
