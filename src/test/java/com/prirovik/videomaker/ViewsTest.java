/*
 * Robolectric tests cover the custom action bar and a title bar with back and text controls. The
 * action bar shows the activity title, routes its left button through onOptionsItemSelected, and
 * lays the content out below itself unless its group is hidden. The title bar calls its listeners
 * only after they are set. Layout positions come from an exact 480 by 800 pixel measure pass.
 */
package com.prirovik.videomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;
import com.prirovik.videomaker.base.ActionBar;
import com.prirovik.videomaker.base.VideoMakerActionBarActivity;
import com.prirovik.videomaker.widgets.titlebar.BackTitleTextTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * Activity that records the id of each options item it receives, then lets the base class
     * handle it.
     */
    public static class BarActivity extends VideoMakerActionBarActivity {
        final List<Integer> items = new ArrayList<>();

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            items.add(item.getItemId());
            return super.onOptionsItemSelected(item);
        }
    }

    @Test
    public void actionBarShowsTitleForwardsTapsAndPutsContentBelow() {
        // Only create() is run; the content view and title are set afterwards, and the bar is
        // expected to pick them up.
        BarActivity activity = Robolectric.buildActivity(BarActivity.class).create().get();
        activity.setContentView(R.layout.widget_logo_title_bar);
        activity.setTitle("Home");
        ActionBar bar = activity.getActionBarView();
        assertEquals("Home", ((TextView) bar.findViewById(R.id.action_bar_title)).getText().toString());
        // A click on the left bar button arrives as an options item whose id is that button's id.
        bar.findViewById(R.id.action_bar_left).performClick();
        assertEquals(R.id.action_bar_left, (int) activity.items.get(0));

        measureAndLayout(bar);
        int barHeight = activity.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        // In the 800-pixel-high layout, content starts just under the bar (at the bar height) and
        // runs to the bottom edge.
        assertEquals(barHeight, bar.getContentView().getTop());
        assertEquals(800, bar.getContentView().getBottom());
        // Hiding the bar group gives the content the full height, starting at 0.
        bar.hideGroup();
        measureAndLayout(bar);
        assertEquals(0, bar.getContentView().getTop());
    }

    /**
     * Measures exactly 480 by 800 pixels and lays out at the origin, so child positions read as
     * absolute pixels.
     */
    private static void measureAndLayout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void titleBarCallsItsListenersOnlyWhenSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BackTitleTextTitleBar bar = new BackTitleTextTitleBar(activity);
        activity.setContentView(bar);
        final List<String> calls = new ArrayList<>();
        // A click made before any listener is set must do nothing and must not fail, so calls
        // stays empty.
        bar.findViewById(R.id.back).performClick();
        bar.setBackClickListener(() -> calls.add("back"));
        bar.setTextClickListener(() -> calls.add("text"));
        // a tap on the middle of the back control, where its word lies, reaches it
        View back = bar.findViewById(R.id.back);
        // Draining the looper lets the pending layout pass finish, so the control's location and
        // size are real.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        back.getLocationInWindow(at);
        float x = at[0] + back.getWidth() / 2f, y = at[1] + back.getHeight() / 2f;
        // A down and an up at the same point make a tap, sent through the activity so it follows
        // the normal touch path.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        bar.findViewById(R.id.text).performClick();
        // Each listener ran once, back first, and the earlier click with no listener added
        // nothing.
        assertEquals(List.of("back", "text"), calls);
    }
}
