package com.prirovik.videomaker.record.filters;

import com.luo.lwy.adbanner.R;
import com.prirovik.filter.CameraSettings;

/**
 * An S-shaped tone curve on each channel: darker shadows, brighter highlights.
 */
public class CurveFilter extends CameraSettings {
    public static final CurveFilter INSTANCE = new CurveFilter();

    @Override
    public int getName() {
        return R.string.filter_curve;
    }

    @Override
    protected String getFragmentBody() {
        return "    gl_FragColor = vec4(smoothstep(0.0, 1.0, color.rgb), color.a);\n";
    }
}
