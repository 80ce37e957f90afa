package com.prirovik.videomaker.record;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.luo.lwy.adbanner.R;
import com.prirovik.filter.CameraSettings;
import com.prirovik.videomaker.record.filters.CurveFilter;
import com.prirovik.videomaker.record.filters.LutFilter;
import com.prirovik.videomaker.record.filters.NoneFilter;
import com.prirovik.videomaker.util.toast.ToastUtils;

/**
 * Switches camera filters on horizontal flings over the camera view. It keeps a fixed ring of nine
 * CameraSettings and an index into it. Each fling moves the index one step, wrapping at both ends,
 * then applies that entry to the GLCameraView and shows its name in a toast. The instance must be
 * set as the view's touch listener, and onTouch passes every event to the gesture detector.
 */
public class FilterController implements View.OnTouchListener {
    /**
     * Order matters: the index walks this array, and index 1 must stay the NoneFilter entry to
     * match the starting value below.
     */
    private final CameraSettings[] filters = new CameraSettings[] {
            new LutFilter(R.raw.pink, R.string.filter_pink),
            NoneFilter.INSTANCE,
            CurveFilter.INSTANCE,
            new LutFilter(R.raw.fogy_green, R.string.filter_fogy_green),
            new LutFilter(R.raw.fresh, R.string.filter_fresh),
            new LutFilter(R.raw.memory, R.string.filter_memory),
            new LutFilter(R.raw.moonlight, R.string.filter_moonlight),
            new LutFilter(R.raw.sweet, R.string.filter_sweet),
            new LutFilter(R.raw.wine, R.string.filter_wine),
    };

    private GestureDetector gestureDetector;
    /**
     * Starts at 1, the NoneFilter entry.
     */
    private int index = 1;

    /**
     * The camera view starts on NoneFilter. A swipe left applies the next filter, a swipe right the
     * previous one, and the filter's name is shown.
     */
    public FilterController(final GLCameraView cameraView) {
        gestureDetector = new GestureDetector(cameraView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector claim the touch stream, so it receives
                // the later move and up events it needs to report a fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A negative velocityX (leftward) adds 1, and any other value adds length - 1,
                // which steps back one after the modulo. With 9 filters, index 0 going back gives
                // (0 + 8) % 9 = 8, and index 8 going forward gives 9 % 9 = 0. Only the sign of
                // velocityX counts, so a mostly vertical fling also switches the filter.
                index = (index + (velocityX < 0 ? 1 : filters.length - 1)) % filters.length;
                cameraView.applySettings(filters[index]);
                ToastUtils.show(filters[index].getName());
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
