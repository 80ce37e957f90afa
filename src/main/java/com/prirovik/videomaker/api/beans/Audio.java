package com.prirovik.videomaker.api.beans;

/**
 * A song or dub of the API; its audio file's URI is where it is downloaded from.
 */
public class Audio {
    private String title;
    private String artist;
    private String cover;
    private AudioFile audioFile;
    private transient String downloadPath;

    public Audio() {
    }

    protected Audio(String title, String artist, AudioFile audioFile) {
        this.title = title;
        this.artist = artist;
        this.audioFile = audioFile;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getCover() {
        return cover;
    }

    public AudioFile getAudioFile() {
        return audioFile;
    }

    public String getDownloadUrl() {
        return audioFile.getUri();
    }

    /**
     * The local file the audio was downloaded to.
     */
    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public static class AudioFile {
        private String uri;

        public AudioFile(String uri) {
            this.uri = uri;
        }

        public String getUri() {
            return uri;
        }
    }
}
