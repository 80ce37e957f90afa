/*
 * Checks the home screen under Robolectric: the action bar shows Video Maker, and each of the four
 * entries, when tapped, starts its own screen and logs one click event naming its type under the
 * Answers tag.
 */
package com.prirovik.videomaker.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.music.MusicActivity;
import com.prirovik.videomaker.photo.pickphoto.PhotoActivity;
import com.prirovik.videomaker.record.RecordActivity;
import com.prirovik.videomaker.videos.VideosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachEntryLogsItsEventAndOpensItsScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Video Maker", ((TextView) home.findViewById(R.id.action_bar_title)).getText().toString());
        // The three arrays line up by index: entry i opens screens[i] and logs types[i].
        int[] entries = {R.id.main_shoot, R.id.main_videos, R.id.main_pick_photo, R.id.main_pick_music};
        Class<?>[] screens = {RecordActivity.class, VideosActivity.class, PhotoActivity.class, MusicActivity.class};
        String[] types = {"ShootFirst", "Videos", "PickPhoto", "PickUpMusic"};
        for (int i = 0; i < entries.length; i++) {
            // Clearing the log first makes the first Answers entry belong to this tap.
            ShadowLog.clear();
            home.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass of the loop
            // reads only its own start.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertEquals("MainFuncClick{Type=" + types[i] + "}", ShadowLog.getLogsForTag("Answers").get(0).msg);
        }
    }
}
