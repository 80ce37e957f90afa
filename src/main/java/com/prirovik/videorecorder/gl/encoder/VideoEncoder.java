/*
 * Encodes frames drawn on a Surface to H.264 and writes them into an MP4 through MediaMuxer. The
 * constructor configures and starts the codec with surface input and creates the muxer. Callers
 * draw through lockCanvas and unlockCanvas, call drainEncoder(false) between frames to move
 * finished output into the file, and call drainEncoder(true) once at the end, before release. The
 * muxer starts only when the codec reports its output format, and output before that is not
 * written.
 */
package com.prirovik.videorecorder.gl.encoder;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The device's H.264 encoder, fed by what is drawn on its input surface, into an MP4 file.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoEncoder implements Encoder {
    private static final String MIME_TYPE = "video/avc";
    /**
     * Each dequeueOutputBuffer call waits at most 10 ms.
     */
    private static final int TIMEOUT_USEC = 10000;

    private final MediaCodec encoder;
    private final MediaMuxer muxer;
    private final Surface inputSurface;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Set from addTrack once the codec gives its output format; it stays -1 until then.
     */
    private int trackIndex = -1;
    private boolean muxerStarted;

    public VideoEncoder(int width, int height, int bitRate, File outputFile, int frameRate, int iFrameInterval)
            throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // Input comes from the Surface made below, not from input buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec allows createInputSurface only after configure and before start.
        inputSurface = encoder.createInputSurface();
        encoder.start();
        // The track is added once the encoder gives its output format.
        muxer = new MediaMuxer(outputFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    @Override
    public Canvas lockCanvas() {
        return inputSurface.lockCanvas(null);
    }

    @Override
    public void unlockCanvas(Canvas canvas) {
        inputSurface.unlockCanvasAndPost(canvas);
    }

    /**
     * Writes the encoded output there is into the muxer. With endOfStream the input is ended
     * first and this waits for the last buffer.
     */
    @Override
    public void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            // With surface input, end of stream is signalled on the codec instead of being queued
            // as an empty input buffer.
            encoder.signalEndOfInputStream();
        }

        ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
        while (true) {
            int status = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Without end of stream, no output yet means returning so the caller can draw
                // more. With end of stream, polling goes on until the buffer carrying the end flag
                // arrives.
                if (!endOfStream) {
                    break;
                }
            }
            else if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = encoder.getOutputBuffers();
            }
            else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
                // A muxer can start only after its tracks are added; here there is one track.
                muxer.start();
                muxerStarted = true;
            }
            else if (status >= 0) {
                // The codec config is in the output format already.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                // Output that comes before the muxer has started is released without being
                // written.
                if (bufferInfo.size != 0 && muxerStarted) {
                    ByteBuffer data = outputBuffers[status];
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                // Every dequeued buffer goes back to the codec, written or not; otherwise the
                // codec runs out of output buffers.
                encoder.releaseOutputBuffer(status, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    @Override
    public void release() {
        encoder.stop();
        encoder.release();
        inputSurface.release();
        // A muxer that never got a track cannot be stopped.
        if (muxerStarted) {
            muxer.stop();
        }
        muxer.release();
    }
}
