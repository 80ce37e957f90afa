/*
 * Base activity that wraps each screen's layout in the ActionBar frame. setContentView(int) sets a
 * fixed frame layout, links the bar to this activity, applies the bar layout and inflates the
 * requested layout into the bar's content area. Title changes are copied into the bar. Touches can
 * be swallowed while a flag is set. App-event logging is activated on resume and deactivated on
 * pause, and the base context is wrapped by Calligraphy.
 */
package com.prirovik.videomaker.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.appevents.AppEventsLogger;
import com.luo.lwy.adbanner.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VideoMakerActionBarActivity extends FragmentActivity {

    /**
     * Null until setContentView(int) has run, and onTitleChanged uses it.
     */
    private ActionBar actionBar;
    private boolean touchBlocked;

    public ActionBar getActionBarView() {
        return actionBar;
    }

    public void setTouchBlocked(boolean blocked) {
        this.touchBlocked = blocked;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * A hook subclasses can override to pick another bar layout. It runs after setActivity because
     * binding the bar reads the activity's title.
     */
    protected void applyActionBarLayout() {
        actionBar.setActionBarLayout(R.layout.action_bar_normal);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch event before it reaches any view.
        if(touchBlocked) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result;
        switch (menuItem.getItemId()) {
            // The home id closes the screen. The bar's own left and right ids fall through to
            // super.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        actionBar.setTitleText(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The requested layout is not used as the root. The fixed bar frame takes its place, and
        // the requested layout is nested inside it below.
        super.setContentView(R.layout.activity_fun_action_bar);
        actionBar = findViewById(R.id.fun_action_bar);
        actionBar.setActivity(this);
        applyActionBarLayout();
        // Inflating with a root attaches the screen's views into the bar's content container.
        View.inflate(this, layoutResID, actionBar.findViewById(R.id.fun_action_bar_content));
    }
}
