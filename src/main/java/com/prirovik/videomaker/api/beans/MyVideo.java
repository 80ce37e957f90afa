package com.prirovik.videomaker.api.beans;

import com.j256.ormlite.field.DatabaseField;

/**
 * A video the app made; the thumbnail is filled in when the list is loaded.
 */
public class MyVideo {
    private String videoFilePath;
    private String thumbnail;

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * The saved row of a made video, keyed by its file path. Save one with
     * DatabaseTask.insert(new MyVideo.VideoRecord(path)).
     */
    public static class VideoRecord {
        @DatabaseField(id = true)
        private String videoFilePath;
        @DatabaseField
        private long createTime;

        VideoRecord() {
        }

        public VideoRecord(String videoFilePath) {
            this.videoFilePath = videoFilePath;
            createTime = System.currentTimeMillis();
        }

        public String getVideoFilePath() {
            return videoFilePath;
        }

        public MyVideo extract() {
            MyVideo video = new MyVideo();
            video.setVideoFilePath(videoFilePath);
            return video;
        }
    }
}
