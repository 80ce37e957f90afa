/*
 * Pass-through filter: the shader body writes the sampled camera colour unchanged, and INSTANCE is
 * a shared ready-made instance.
 */
package com.prirovik.videomaker.record.filters;

import com.luo.lwy.adbanner.R;
import com.prirovik.filter.CameraSettings;

/**
 * The camera's colours as they are.
 */
public class NoneFilter extends CameraSettings {
    public static final NoneFilter INSTANCE = new NoneFilter();

    @Override
    public int getName() {
        return R.string.filter_none;
    }

    @Override
    protected String getFragmentBody() {
        return "    gl_FragColor = color;\n";
    }
}
