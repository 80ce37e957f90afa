package com.prirovik.videomaker.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that lay out their own title bar and host support fragments.
 */
public class BaseAppCompatActivity extends FragmentActivity {
}
