/*
 * Robolectric tests of MediaApi and FrameToMp4 that make real media with the ffmpeg command line
 * and check the results through ffprobe and decoded raw samples, so both tools must be on the
 * PATH. setUp builds a fresh one-second 64×48 test video at 10 fps with a mono tone in a temporary
 * folder. It also registers a callback that appends one string per event to events. The tests
 * assert on return codes, lengths, frame counts, pixel colours and the exact sequence of events.
 */
package com.brilano.video.medialib;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaApiTest {
    /**
     * Every input and output file lives here and is removed after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final List<String> events = new ArrayList<>();
    MediaApi api;
    String video;

    @Before
    public void setUp() throws Exception {
        // Each callback appends one entry; a thumbnail success records only the file name, so the
        // temporary path never enters an assertion.
        api = new MediaApi(new MediaApi.MediaOperationCallback() {
            public void crash(Exception e) { events.add("crash"); }
            public void getVideoThumbError() { events.add("thumbError"); }
            public void getVideoThumbSuccess(String name) { events.add("thumb " + new File(name).getName()); }
            public void mergeError() { events.add("mergeError"); }
            public void mergeSuccess() { events.add("merged"); }
            public void transcodeError() { events.add("transcodeError"); }
            public void transcodeSuccess() { events.add("transcoded"); }
        });
        // 1 s, 64x48 at 10 fps, with a mono tone
        video = ff("v.mp4", "-f", "lavfi", "-i", "testsrc=s=64x48:r=10:d=1", "-f", "lavfi", "-i", "sine=d=1",
                "-pix_fmt", "yuv420p", "-shortest");
    }

    String path(String name) { return new File(tmp.getRoot(), name).getPath(); }

    /**
     * Builds the command ffmpeg -y -v error, then the arguments, then the output path. It fails
     * the test unless ffmpeg exits with 0, and returns that path.
     */
    String ff(String out, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(path(out));
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return path(out);
    }

    static String probe(String file, String entries) throws Exception {
        // -count_frames makes nb_read_frames available, and csv=p=0 prints values without the
        // section name. Each output line is one stream, and the lines are joined with ';', so an
        // MP4 with both streams gives video;audio.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-show_entries", entries,
                "-of", "csv=p=0", file).start();
        return new String(p.getInputStream().readAllBytes()).trim().replace("\n", ";");
    }

    static byte[] raw(String file, String... args) throws Exception {
        // Decodes to standard output and returns the bytes. The exit code is not checked, so a
        // failure shows up as short or empty data.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-i", file));
        cmd.addAll(Arrays.asList(args));
        cmd.add("-");
        return new ProcessBuilder(cmd).start().getInputStream().readAllBytes();
    }

    static double length(String file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    @Test
    public void thumbnailIsTheFirstFrameTurnedUpright() throws Exception {
        String rotated = ff("r.mp4", "-i", video, "-c", "copy", "-metadata:s:v:0", "rotate=90");
        api.getVideoThumb(rotated, path("t.jpg"));
        assertEquals(Arrays.asList("thumb t.jpg"), events);
        // Width and height come out swapped from the 64×48 source, so the thumbnail was turned
        // upright.
        assertEquals("48,64", probe(path("t.jpg"), "stream=width,height"));
        // turned clockwise by 270 degrees, as ffmpeg shows it
        assertEquals(270, api.getMediaInfo(rotated).getRotate());
    }

    @Test
    public void mediaAndAudioInfo() throws Exception {
        MediaInfo info = api.getMediaInfo(video);
        // Expected values are 64 wide, 48 high, 10 fps, no rotation, 44100 Hz and channel layout 4
        // for the mono tone.
        assertEquals(Arrays.asList(64, 48, 10, 0, 44100, 4), Arrays.asList(info.getWidth(), info.getHeight(),
                info.getFps(), info.getRotate(), info.getSampleRate(), info.getChannelLayout()));
        assertEquals(1.0, info.getDuration(), 0.05);
        assertEquals(MediaInfo.VideoFormat.MP4, info.getVideoFormat());
        assertEquals(MediaInfo.SampleFormat.PLANAR, info.getSampleFormat());
        assertEquals(1.0, api.getMediaDuration(video), 0.05);

        MediaInfo audio = api.getAudioInfo(ff("a.m4a", "-f", "lavfi", "-i", "sine=d=0.5:r=22050", "-ac", "2"));
        // The stereo tone at 22050 Hz reads layout 3, against 4 for mono above.
        assertEquals(Arrays.asList(22050, 3), Arrays.asList(audio.getSampleRate(), audio.getChannelLayout()));
        assertEquals(0.5, audio.getDuration(), 0.05);
        assertEquals(MediaInfo.AudioFormat.IPOD, audio.getAudioFormat());
    }

    @Test
    public void mergeLaysTheAudioUnderTheVideo() throws Exception {
        List<Double> progress = new ArrayList<>();
        // Each progress report is stored as a fraction; the last one must be about 1.
        api.setMergeCallback((current, total) -> progress.add(current / total));
        // circulation: a 0.3 s tone loops under the whole 1 s video
        api.merge(video, ff("s.m4a", "-f", "lavfi", "-i", "sine=d=0.3"), path("m1.mp4"));
        assertEquals("video;audio", probe(path("m1.mp4"), "stream=codec_type"));
        assertEquals(1.0, Double.parseDouble(probe(path("m1.mp4"), "stream=duration").split(";")[1]), 0.1);
        // Takes 50 ms of mono 16-bit samples from 0.65 s, past where the 0.3 s tone ends, so sound
        // there shows the audio was looped.
        byte[] late = raw(path("m1.mp4"), "-ss", "0.65", "-t", "0.05", "-f", "s16le", "-ac", "1");
        int peak = 0;
        // Each little-endian byte pair forms a signed sample: bytes 0x10 and 0xF0 give 0xF010,
        // which is -4080, magnitude 4080.
        for (int i = 0; i < late.length; i += 2) peak = Math.max(peak, Math.abs((short) (late[i] & 255 | late[i + 1] << 8)));
        // A tone stays well above 2000 out of 32767, while silence stays near 0.
        assertTrue(peak > 2000);
        // adjust: a 3 s tone is cut to the video's length
        assertEquals(0, api.mergeVideoEx(video, ff("l.m4a", "-f", "lavfi", "-i", "sine=d=3"), path("m2.mp4"),
                MediaApi.MERGE_STRATEGY_ADJUST));
        assertEquals(1.0, length(path("m2.mp4")), 0.1);
        // merge and mergeVideoEx each report success once.
        assertEquals(Arrays.asList("merged", "merged"), events);
        assertEquals(1.0, progress.get(progress.size() - 1), 0.1);
    }

    @Test
    public void splitCutsTheRangeAndParts() throws Exception {
        List<Double> progress = new ArrayList<>();
        api.setSplitProgressCallback(progress::add);
        assertEquals(0, api.splitVideo(video, path("s.mp4"), 0.2, 0.7));
        // The range 0.2 to 0.7 s leaves 0.5 s.
        assertEquals(0.5, length(path("s.mp4")), 0.05);
        assertEquals(1.0, progress.get(progress.size() - 1), 0.1);
        // The %d pattern numbers the parts: 0 to 1 s in 2 parts gives p0 and p1, each 0.5 s long.
        assertEquals(0, api.videoSpliteEx(video, path("p%d.mp4"), 0, 1, 2));
        assertEquals(0.5, length(path("p0.mp4")), 0.1);
        assertEquals(0.5, length(path("p1.mp4")), 0.1);
    }

    @Test
    public void transcodeAndWatermark() throws Exception {
        String avi = ff("v.avi", "-i", video);
        assertEquals(0, api.transCodeFile(avi, path("t.mp4")));
        assertEquals("h264", probe(path("t.mp4"), "stream=codec_name").split(";")[0]);
        api.transcodeWatermark(video, path("w.mp4"), ff("w.png", "-f", "lavfi", "-i", "color=red:s=16x16", "-frames:v", "1"));
        assertTrue(api.transCodeWatermarkSync(video, path("w2.mp4"), path("w.png")));
        assertEquals(Arrays.asList("transcoded", "transcoded"), events);
        // the bottom right corner of the first frame is the red mark
        byte[] px = raw(path("w.mp4"), "-frames:v", "1", "-vf", "crop=4:4:60:44", "-f", "rawvideo", "-pix_fmt", "rgb24");
        // crop=4:4:60:44 takes the last four columns and rows of the 64×48 frame. rgb24 puts red
        // first and green second.
        assertTrue((px[0] & 255) > 200 && (px[1] & 255) < 60);

        // a transcode that waits on its input ends negative, with no success, once terminated
        String fifo = path("in.fifo");
        // Opening a FIFO for reading blocks until a writer appears, and none does, so the
        // transcode waits on its input.
        new ProcessBuilder("mkfifo", fifo).start().waitFor();
        int[] code = {0};
        Thread t = new Thread(() -> code[0] = api.transCodeFile(fifo, path("x.mp4")));
        t.start();
        // Termination is sent again every 50 ms, since a single call could land before the
        // transcode has begun.
        while (t.isAlive()) {
            api.terminationTranscode();
            t.join(50);
        }
        assertTrue(code[0] < 0);
        // The count is still the two earlier events: a terminated transcode reports neither
        // success nor error.
        assertEquals(2, events.size());
    }

    @Test
    public void toMp4WholeOrCut() throws Exception {
        String mkv = ff("v.mkv", "-i", video);
        assertEquals(0, api.toMP4(mkv, path("a.mp4")));
        assertEquals(1.0, length(path("a.mp4")), 0.05);
        // The extra argument gives a 0.5 s file from the 1 s source here.
        assertEquals(0, api.toMP4(mkv, path("b.mp4"), 0.5));
        assertEquals(0.5, length(path("b.mp4")), 0.05);
    }

    @Test
    public void speedAndAdjust() throws Exception {
        assertEquals(0, api.videoSpeedy(video, path("f.mp4"), 2.0));
        // Speed 2 halves the one-second video.
        assertEquals(0.5, length(path("f.mp4")), 0.05);
        // 12 frames encoded at 120 fps become 33 ms each
        String fast = ff("e.mp4", "-f", "lavfi", "-i", "testsrc=s=64x48:r=120:d=0.1", "-pix_fmt", "yuv420p");
        // Each of the 12 frames gets 33 ms, so the file lasts 12 × 33 = 396 ms.
        assertEquals(0, api.videoAdjusting(fast, path("j.mp4"), 33, 1000));
        assertEquals("12", probe(path("j.mp4"), "stream=nb_read_frames"));
        assertEquals(0.396, length(path("j.mp4")), 0.02);
    }

    @Test
    public void gifReEncode() throws Exception {
        String gif = ff("a.gif", "-f", "lavfi", "-i", "testsrc=s=64x48:r=10:d=0.5");
        assertEquals(0, api.gifReEncode(gif, path("b.gif")));
        // 0.5 s at 10 fps makes 5 frames, and the size is kept.
        assertEquals("gif,64,48,5", probe(path("b.gif"), "stream=codec_name,width,height,nb_read_frames"));
    }

    @Test
    public void frameExtraction() throws Exception {
        List<String> frames = new ArrayList<>();
        api.extractVideoStep(video, 0.5, (bitmap, w, h, i) -> frames.add(i + ":" + w + "x" + h));
        // Five frames at full size, indexed from 0.
        assertEquals(Arrays.asList("0:64x48", "1:64x48", "2:64x48", "3:64x48", "4:64x48"), frames);
        File dir = tmp.newFolder("frames");
        assertEquals(0, api.fullFrameExtractor(video, dir.getPath()));
        // One thumb event per frame of the 10-frame video, with files named 0.jpg to 9.jpg.
        assertEquals(10, events.size());
        assertEquals("thumb 9.jpg", events.get(9));
        assertEquals("64,48", probe(new File(dir, "9.jpg").getPath(), "stream=width,height"));
    }

    @Test
    public void framesToMp4() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FrameToMp4 fixed = new FrameToMp4(path("a.mp4"), 10);
        for (int i = 0; i < 5; i++) fixed.writeFrame(bitmap);
        fixed.release();
        assertEquals("64,48,5", probe(path("a.mp4"), "stream=width,height,nb_read_frames"));
        byte[] px = raw(path("a.mp4"), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24");
        // rgb24 order is red, green, blue, so low red and high blue mean the blue bitmap.
        assertTrue((px[0] & 255) < 60 && (px[2] & 255) > 200);
        FrameToMp4 timed = new FrameToMp4(path("b.mp4"));
        // Frames written with 300 and 200 make 0.5 s in all.
        timed.writeFrame(bitmap, 300);
        timed.writeFrame(bitmap, 200);
        timed.release();
        assertEquals(0.5, length(path("b.mp4")), 0.02);
        FrameToMp4 untimed = new FrameToMp4(path("d.mp4"));
        for (int i = 0; i < 15; i++) untimed.writeFrame(bitmap);
        untimed.release();
        // 15 frames written with no time given last 0.5 s, which is 30 fps.
        assertEquals(0.5, length(path("d.mp4")), 0.02);

        // raw RGBA frames from another thread, as the camera recorder writes them
        byte[] rgba = ShadowMediaApi.rgba(bitmap);
        // openOutputVideo, writeFrame with indices 0 to 5 and releaseRecorder all run on one other
        // thread; join waits for it before probing.
        Thread t = new Thread(() -> {
            api.openOutputVideo(path("c.mp4"));
            for (int i = 0; i < 6; i++) api.writeFrame(rgba, i);
            api.releaseRecorder();
        });
        t.start();
        t.join();
        assertEquals("64,48,6", probe(path("c.mp4"), "stream=width,height,nb_read_frames"));
    }

    @Test
    public void missingInputFails() throws Exception {
        String none = path("none.mp4");
        api.getVideoThumb(none, path("t.jpg"));
        api.transcodeWatermark(none, path("w.mp4"), none);
        api.merge(video, none, path("m.mp4"));
        // A missing output directory reports crash rather than thumbError.
        api.getVideoThumb(video, path("no/dir/t.jpg"));
        // Events keep call order, one per failing call above.
        assertEquals(Arrays.asList("thumbError", "transcodeError", "mergeError", "crash"), events);
        assertNull(api.getMediaInfo(none));
        assertNull(api.getAudioInfo(none));
        assertTrue(api.splitVideo(none, path("s.mp4"), 0, 1) < 0);
        FrameToMp4 toMp4 = new FrameToMp4(path("no/dir/x.mp4"), 10);
        toMp4.writeFrame(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Neither the constructor nor writeFrame throws for a missing directory; release does.
        assertThrows(RuntimeException.class, toMp4::release);
    }
}
