// Stands for the native libraries zenffmpeg and mediaapi behind MediaApi: the static initializer
// loads nothing and each native method does its work with Debian's ffmpeg/ffprobe, calling back
// into MediaApi where the native side did. Negative results mean failure.
package com.brilano.video.medialib;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ProcessBuilder.Redirect;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.DoubleConsumer;

@Implements(MediaApi.class)
public class ShadowMediaApi {
    @RealObject MediaApi self;
    private volatile Process running;
    private String recordPath;
    private Process recorder;
    private int recorded;

    /**
     * This empty method replaces MediaApi's whole static initializer under Robolectric, so none of
     * the real class's static setup runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Runs ffmpeg (overwriting, with progress lines); 0 on success, else a negative code. */
    static int ffmpeg(ShadowMediaApi owner, DoubleConsumer progress, String... args) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-v", "error", "-progress", "pipe:1"));
        cmd.addAll(Arrays.asList(args));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            if (owner != null) owner.running = p;
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
            for (String line; (line = out.readLine()) != null; ) {
                if (line.startsWith("out_time_us=") && progress != null && !line.endsWith("A")) {
                    progress.accept(Long.parseLong(line.substring(12).trim()) / 1e6);
                }
            }
            int code = p.waitFor();
            return code == 0 ? 0 : -Math.abs(code);
        } catch (IOException | InterruptedException e) {
            return -1;
        }
    }

    /** ffprobe's key=value lines for one stream ("v:0", "a:0") and the format; null if unreadable. */
    static Map<String, String> probe(String path, String stream, String entries) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", stream,
                    "-show_entries", entries, "-of", "default=nw=1", path).redirectError(Redirect.DISCARD).start();
            Map<String, String> map = new HashMap<>();
            for (String line : new String(p.getInputStream().readAllBytes()).split("\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) map.putIfAbsent(line.substring(0, eq), line.substring(eq + 1).trim());
            }
            return p.waitFor() == 0 ? map : null;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    static double duration(String path) {
        Map<String, String> m = probe(path, "v:0", "format=duration");
        return m == null ? -1 : num(m.get("duration"));
    }

    static double num(String s) {
        try {
            String[] q = s.split("/");
            return q.length == 2 ? Double.parseDouble(q[0]) / Double.parseDouble(q[1]) : Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Clockwise degrees that turn the stored frame upright (ffprobe gives them counter-clockwise). */
    static int rotation(Map<String, String> stream) {
        return ((int) -num(stream.getOrDefault("rotation", "0")) % 360 + 360) % 360;
    }

    interface FrameSink {
        void frame(Bitmap bitmap, int rotation, int index);
    }

    /** Decodes frames from startSec on (at most max) as unrotated bitmaps; the count or -1. */
    static int decode(String path, double startSec, int max, FrameSink sink) {
        Map<String, String> v = probe(path, "v:0", "stream=width,height:stream_side_data=rotation");
        if (v == null || !v.containsKey("width")) return -1;
        int w = (int) num(v.get("width")), h = (int) num(v.get("height")), n = 0;
        int rotation = rotation(v);
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-noautorotate",
                "-ss", String.valueOf(startSec), "-i", path, "-f", "rawvideo", "-pix_fmt", "rgba"));
        if (max > 0) cmd.addAll(Arrays.asList("-frames:v", String.valueOf(max)));
        cmd.add("pipe:1");
        try {
            Process p = new ProcessBuilder(cmd).redirectError(Redirect.DISCARD).start();
            DataInputStream in = new DataInputStream(p.getInputStream());
            byte[] rgba = new byte[w * h * 4];
            int[] px = new int[w * h];
            try {
                while (true) {
                    in.readFully(rgba);
                    for (int i = 0; i < px.length; i++) {
                        px[i] = (rgba[4 * i + 3] & 255) << 24 | (rgba[4 * i] & 255) << 16
                                | (rgba[4 * i + 1] & 255) << 8 | (rgba[4 * i + 2] & 255);
                    }
                    sink.frame(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888), rotation, n++);
                }
            } catch (EOFException end) {
                // no more frames
            }
            return p.waitFor() == 0 && n > 0 ? n : -1;
        } catch (IOException | InterruptedException e) {
            return -1;
        }
    }

    static byte[] rgba(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        byte[] b = new byte[px.length * 4];
        for (int i = 0; i < px.length; i++) {
            b[4 * i] = (byte) (px[i] >> 16);
            b[4 * i + 1] = (byte) (px[i] >> 8);
            b[4 * i + 2] = (byte) px[i];
            b[4 * i + 3] = (byte) (px[i] >>> 24);
        }
        return b;
    }

    private static int ok(int count) {
        return count < 0 ? count : 0;
    }

    @Implementation
    protected int getVideoThumb(MediaApi api, String filePath) {
        return ok(decode(filePath, 0, 1, (bitmap, rotation, i) -> api.saveFrameToPath(bitmap, rotation)));
    }

    @Implementation
    protected int extractVideoFrame(MediaApi api, String filePath, double time) {
        return ok(decode(filePath, time, 0, (bitmap, rotation, i) ->
                api.saveFrameToPath(bitmap, bitmap.getWidth(), bitmap.getHeight(), i)));
    }

    /** Every frame goes through saveFrameToPath into outputPath as 0.jpg, 1.jpg, ... */
    @Implementation
    protected int fullFrameExtractor(String inputPath, String outputPath) {
        ReflectionHelpers.setField(self, "destDir", outputPath);
        return ok(decode(inputPath, 0, 0, (bitmap, rotation, i) -> self.saveFrameToPath(bitmap, rotation)));
    }

    @Implementation
    protected int getMediaInfo(MediaInfo info, String filePath) {
        Map<String, String> v = probe(filePath, "v:0",
                "stream=width,height,r_frame_rate,codec_name,pix_fmt:stream_side_data=rotation");
        if (v == null || getAudioInfo(info, filePath) < 0) return -1;
        info.setWidth((int) num(v.get("width")));
        info.setHeight((int) num(v.get("height")));
        info.setFps((int) Math.round(num(v.get("r_frame_rate"))));
        info.setRotate(rotation(v));
        if (v.containsKey("pix_fmt")) info.setPixelFormat(MediaInfo.PixelFormat.NONE);
        if ("prores".equals(v.get("codec_name"))) info.setVideoCodec(MediaInfo.VideoCodec.PRODRES);
        return 0;
    }

    @Implementation
    protected int getAudioInfo(MediaInfo info, String filePath) {
        Map<String, String> a = probe(filePath, "a:0",
                "stream=sample_rate,channel_layout,sample_fmt:format=duration:format_tags=major_brand");
        if (a == null) return -1;
        info.setDuration(num(a.get("duration")));
        if (!a.containsKey("sample_rate")) return 0;
        info.setSampleRate((int) num(a.get("sample_rate")));
        info.setChannelLayout(layoutMask(a.getOrDefault("channel_layout", "")));
        String fmt = a.getOrDefault("sample_fmt", "");
        info.setSampleFormat(fmt.equals("s16") ? MediaInfo.SampleFormat.S16
                : fmt.endsWith("p") ? MediaInfo.SampleFormat.PLANAR : MediaInfo.SampleFormat.NONE);
        String brand = a.getOrDefault("TAG:major_brand", "").trim();
        info.setAudioFormat(brand.startsWith("M4") ? MediaInfo.AudioFormat.IPOD
                : brand.equals("qt") ? MediaInfo.AudioFormat.IPHONE : MediaInfo.AudioFormat.NONE);
        return 0;
    }

    /** FFmpeg's channel-layout bit mask, from the names `ffmpeg -layouts` lists. */
    static int layoutMask(String layout) {
        try {
            String[] parts = new String(new ProcessBuilder("ffmpeg", "-hide_banner", "-layouts").start()
                    .getInputStream().readAllBytes()).split("Standard channel layouts:");
            List<String> channels = new ArrayList<>();
            for (String line : parts[0].split("\n")) {
                if (line.matches("[A-Z0-9]+ +.*") && !line.startsWith("NAME")) channels.add(line.split(" ")[0]);
            }
            int mask = 0;
            for (String line : parts[1].split("\n")) {
                String[] t = line.trim().split(" +");
                if (t.length == 2 && t[0].equals(layout)) {
                    for (String c : t[1].split("\\+")) mask |= 1 << channels.indexOf(c);
                }
            }
            return mask;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected double getMediaDuration(String path) {
        return duration(path);
    }

    @Implementation
    protected int mergeVideo(MediaApi api, String leftVideoPath, String rightVideoPath, String outputVideoPath) {
        return mergeVideoEx(leftVideoPath, rightVideoPath, outputVideoPath, MediaApi.MERGE_STRATEGY_AUDIO_CIRCULATION);
    }

    /** The left file's video with the right file's audio, looped (circulation) or padded with silence (adjust), cut to the video's length. */
    @Implementation
    protected int mergeVideoEx(String leftVideo, String rightVideo, String outputVideoPath, int strategy) {
        double total = duration(leftVideo);
        if (total < 0) return -1;
        boolean loop = strategy == MediaApi.MERGE_STRATEGY_AUDIO_CIRCULATION;
        int code = ffmpeg(this, sec -> self.onMergeProgress(Math.min(sec, total), total), "-i", leftVideo,
                "-stream_loop", loop ? "-1" : "0", "-i", rightVideo, "-map", "0:v:0", "-map", "1:a:0",
                "-af", "apad", "-t", String.valueOf(total), "-c:v", "copy", "-c:a", "aac", outputVideoPath);
        if (code == 0) self.mergeSuccess();
        return code;
    }

    @Implementation
    protected int splitMedia(MediaApi api, String sourceVideoPath, String outputVideoPath, double startSec, double endSec) {
        return ffmpeg(this, sec -> api.splitProgressCallback(Math.min(1, sec / (endSec - startSec))),
                "-ss", String.valueOf(startSec), "-to", String.valueOf(endSec), "-i", sourceVideoPath, outputVideoPath);
    }

    /** outPutCount equal parts of startSec..endSec, named by the numbered pattern outputVideoPath (e.g. part%d.mp4). */
    @Implementation
    protected int videoSpliteEx(String sourceVideoPath, String outputVideoPath, double startSec, double endSec, int outPutCount) {
        double part = (endSec - startSec) / outPutCount;
        int code = 0;
        for (int i = 0; i < outPutCount && code == 0; i++) {
            code = ffmpeg(this, null, "-ss", String.valueOf(startSec + i * part), "-t", String.valueOf(part),
                    "-i", sourceVideoPath, String.format(outputVideoPath, i));
        }
        return code;
    }

    @Implementation
    protected int transcode(MediaApi api, String inputFilePath, String outputElementPath) {
        int code = ffmpeg(this, null, "-i", inputFilePath, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", outputElementPath);
        if (code == 0) api.transcodeSucess();
        return code;
    }

    /** Transcodes with the watermark image laid over the bottom right corner. */
    @Implementation
    protected int processVideo(MediaApi api, String inputFilePath, String outputElementFilePath, String waterMarkFilePath) {
        return ffmpeg(this, null, "-i", inputFilePath, "-i", waterMarkFilePath, "-filter_complex",
                "[0:v][1:v]overlay=W-w:H-h", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", outputElementFilePath);
    }

    @Implementation
    protected void terminationTranscode(MediaApi mediaApi) {
        Process p = running;
        if (p != null) p.destroy();
    }

    /** duration in seconds; negative for the whole input. */
    @Implementation
    protected int toMP4(String inputVideoPath, String outVideoFileName, double duration) {
        List<String> args = new ArrayList<>(Arrays.asList("-i", inputVideoPath, "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-f", "mp4", outVideoFileName));
        if (duration >= 0) args.addAll(2, Arrays.asList("-t", String.valueOf(duration)));
        return ffmpeg(this, null, args.toArray(new String[0]));
    }

    @Implementation
    protected int gifReEncode(String inputPath, String outputPath) {
        return ffmpeg(this, null, "-i", inputPath, "-filter_complex", "split[a][b];[a]palettegen[p];[b][p]paletteuse",
                "-f", "gif", outputPath);
    }

    /** Each frame is shown for time/factor seconds. */
    @Implementation
    protected int videoAdjusting(String path, String outputPath, int time, int factor) {
        double frame = (double) time / factor;
        return ffmpeg(this, null, "-i", path, "-an", "-vf", "setpts=N*" + frame + "/TB", "-r", factor + "/" + time,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", outputPath);
    }

    /** Frames and sound speedTimes as fast, at speedTimes the frame rate. */
    @Implementation
    protected int videoSpeedy(String path, String outputPath, double speedTimes) {
        Map<String, String> v = probe(path, "v:0", "stream=r_frame_rate"), a = probe(path, "a:0", "stream=index");
        if (v == null || a == null) return -1;
        List<String> args = new ArrayList<>(Arrays.asList("-i", path, "-vf", "setpts=PTS/" + speedTimes,
                "-r", String.valueOf(num(v.get("r_frame_rate")) * speedTimes), "-c:v", "libx264", "-pix_fmt", "yuv420p"));
        if (a.containsKey("index")) args.addAll(Arrays.asList("-af", "atempo=" + speedTimes));
        args.add(outputPath);
        return ffmpeg(this, null, args.toArray(new String[0]));
    }

    @Implementation
    protected synchronized int openOutputVideo(String path) {
        releaseRecorder();
        recordPath = path;
        recorded = 0;
        return new File(path).getAbsoluteFile().getParentFile().isDirectory() ? 0 : -1;
    }

    /**
     * RGBA frames at 30 per second, frame frameIndex at frameIndex / 30 s (a gap repeats the frame).
     * The size comes from the first frame's byte count: the landscape size of a common aspect ratio.
     */
    @Implementation
    protected synchronized void writeFrame(byte[] data, int frameIndex) {
        try {
            if (recorder == null) {
                int[] size = frameSize(data.length / 4);
                if (recordPath == null || size == null) return;
                recorder = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "rawvideo", "-pix_fmt", "rgba",
                        "-s", size[0] + "x" + size[1], "-r", "30", "-i", "pipe:0", "-c:v", "libx264",
                        "-pix_fmt", "yuv420p", recordPath).redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD).start();
            }
            OutputStream out = recorder.getOutputStream();
            for (; recorded <= frameIndex; recorded++) out.write(data);
        } catch (IOException e) {
            releaseRecorder();
        }
    }

    static int[] frameSize(int pixels) {
        for (int[] r : new int[][] {{4, 3}, {16, 9}, {3, 2}, {1, 1}, {5, 3}, {11, 9}, {5, 4}, {2, 1}}) {
            int h = (int) Math.round(Math.sqrt(pixels * (double) r[1] / r[0])), w = pixels / Math.max(h, 1);
            if (w * h == pixels && w * r[1] == h * r[0]) return new int[] {w, h};
        }
        return null;
    }

    @Implementation
    protected synchronized void releaseRecorder() {
        if (recorder == null) return;
        try {
            recorder.getOutputStream().close();
            recorder.waitFor();
        } catch (IOException | InterruptedException e) {
            recorder.destroy();
        }
        recorder = null;
    }
}
