package com.prirovik.videorecorder.gl.encoder;

import com.brilano.video.medialib.MediaApi;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Writes RGBA frames of one size into an MP4 file through the media library, at 30 frames a
 * second. The file is opened here; release() closes it.
 */
public class FileVideoEncoder {
    public final int width;
    public final int height;
    private final File file;
    private final ByteBuffer buffer;
    private final MediaApi mediaApi = new MediaApi();
    private int frameIndex;

    public FileVideoEncoder(File file, int width, int height, int bufferSize) {
        this.file = file;
        this.width = width;
        this.height = height;
        buffer = ByteBuffer.allocate(bufferSize);
        if (mediaApi.openOutputVideo(file.getAbsolutePath()) != 0) {
            throw new RuntimeException("FileVideoEncoder: could not open " + file);
        }
    }

    /**
     * The buffer the next frame is read into, from its start.
     */
    public ByteBuffer getBuffer() {
        buffer.clear();
        return buffer;
    }

    /**
     * Writes the buffer as the next frame.
     */
    public void writeFrame() {
        mediaApi.writeFrame(buffer.array(), frameIndex++);
    }

    /**
     * Closes the file; true when it holds frames.
     */
    public boolean release() {
        mediaApi.releaseRecorder();
        return frameIndex > 0 && file.isFile();
    }
}
