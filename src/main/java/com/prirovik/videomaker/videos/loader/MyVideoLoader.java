/*
 * Reads saved video records from the database, newest first by createTime, and keeps only those
 * whose file still exists. Each kept record is converted to a MyVideo with a cached JPEG thumbnail
 * path. Any exception is logged and the videos gathered so far are returned, so the caller gets a
 * list instead of an error.
 */
package com.prirovik.videomaker.videos.loader;

import com.j256.ormlite.stmt.QueryBuilder;
import com.prirovik.videomaker.FileStorage;
import com.prirovik.videomaker.api.beans.MyVideo;
import com.prirovik.videomaker.api.beans.MyVideo.VideoRecord;
import com.prirovik.videomaker.db.VideoDatabase;
import com.prirovik.zenutilis.log.ExceptionLogger;
import com.brilano.video.medialib.MediaApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyVideoLoader {
    /**
     * Reuses an existing thumbnail with the same file name; otherwise it creates the folder and
     * extracts a frame into it.
     */
    private String createThumbnail(MyVideo video) {
        String thumbDir = FileStorage.getInstance().getThumbnailDir();
        String thumbPath = new File(thumbDir, new File(video.getVideoFilePath()).getName() + ".jpg").getAbsolutePath();
        if (!new File(thumbPath).exists()) {
            new File(thumbPath).getParentFile().mkdirs();
            new MediaApi().getVideoThumb(video.getVideoFilePath(), thumbPath);
        }
        return thumbPath;
    }
    public List<MyVideo> loadMyVideos() {
        List<MyVideo> videos = new ArrayList<MyVideo>();
        try {
            QueryBuilder<VideoRecord, String> builder = VideoDatabase.getInstance().getRecordDao().queryBuilder();
            // newest first
            builder.orderBy("createTime", false);
            List<VideoRecord> records = builder.query();
            for(VideoRecord record:records) {
                // Records whose file no longer exists are skipped.
                if (new File(record.getVideoFilePath()).exists()) {
                    MyVideo video =record.extract();
                    video.setThumbnail(createThumbnail(video));
                    videos.add(video);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        return videos;
    }
}
