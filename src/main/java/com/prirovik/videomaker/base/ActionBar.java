/*
 * Hosts a swappable title bar above a content area inside one frame and keeps the two stacked
 * vertically. After inflation the content, bar group and wait overlay are found by id.
 * setActionBarLayout hides the existing bars in the group, inflates a new one, and binds its left,
 * right and title views, sending their clicks to the activity's onOptionsItemSelected. setActivity
 * must therefore come before setActionBarLayout. In LINEAR style, onMeasure shortens the content
 * by the group's height and onLayout places the content below the group. hideGroup turns that
 * stacking off, and showWait and hideWait toggle a progress overlay.
 */
package com.prirovik.videomaker.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.luo.lwy.adbanner.R;

public class ActionBar extends FrameLayout {
    /**
     * Read by the bar's click handlers and by bindTitleBar, so it must be set before
     * setActionBarLayout runs.
     */
    Activity activity;
    private FrameLayout actionBarGroup;
    private View contentView, leftView, rightView;
    private TextView titleView;
    private int barHeight;
    /**
     * Starts true, and hideGroup is the only place here that changes it, from true to false.
     */
    private boolean shown = true;
    private LayoutStyle layoutStyle;
    private View waitContainer;
    private View waitProgress;

    public ActionBar(Context context) {
        super(context);
        init(context);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        barHeight = context.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        layoutStyle = LayoutStyle.LINEAR;
    }

    private void initViews() {
        // Guards the lookups so they run once. A null group means the children have not been
        // looked up yet.
        if (actionBarGroup == null) {
            contentView = findViewById(R.id.fun_action_bar_content);
            actionBarGroup = findViewById(R.id.fun_action_bar_group);
            waitContainer = findViewById(R.id.fun_action_bar_wait_container);
            // The empty listener makes the overlay clickable, so while it is visible it takes the
            // clicks instead of the views beneath it.
            waitContainer.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view) {
                }
            });
            waitProgress = findViewById(R.id.fun_action_bar_wait_progress_wheel);
        }
    }

    protected void bindTitleBar() {
        // inflate with a root appends, so the last child of the group is the bar added most
        // recently. Earlier bars stay behind it as GONE children.
        View topColorBar = actionBarGroup.getChildAt(actionBarGroup.getChildCount() - 1);
        leftView = topColorBar.findViewById(R.id.action_bar_left);
        if (leftView != null) {
            leftView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Left and right clicks reach the activity as option-item selections carrying
                    // the view's id, so screens handle them in onOptionsItemSelected.
                    activity.onOptionsItemSelected(new ActionBarItem(R.id.action_bar_left));
                }
            });
        }
        rightView = topColorBar.findViewById(R.id.action_bar_right);
        if (rightView != null) {
            rightView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onOptionsItemSelected(new ActionBarItem(R.id.action_bar_right));
                }
            });
        }
        titleView = topColorBar.findViewById(R.id.action_bar_title);
        if (titleView != null) {
            // The bar starts with the activity's current title. Later changes arrive through
            // setTitleText.
            titleView.setText(activity.getTitle());
        }
    }

    protected void setTitleText(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * Idempotent. requestLayout makes onMeasure and onLayout skip the stacking, so the content
     * keeps the full frame the FrameLayout gave it.
     */
    public void hideGroup() {
        if (shown) {
            shown = false;
            actionBarGroup.setVisibility(GONE);
            requestLayout();
        }
    }

    /**
     * Relies on initViews having found both views. It fails if called before the layout has been
     * inflated.
     */
    public void showWait() {
        waitContainer.setVisibility(VISIBLE);
        waitProgress.setVisibility(VISIBLE);
    }

    public void hideWait() {
        waitContainer.setVisibility(GONE);
        waitProgress.setVisibility(GONE);
    }

    public boolean isGroupShown() {
        return shown;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Returns the bar added last by setActionBarLayout, the same view bindTitleBar searches.
     */
    public View getTitleContainer() {
        return actionBarGroup.getChildAt(actionBarGroup.getChildCount() - 1);
    }

    @Override
    protected void onFinishInflate() {
        // Runs once the XML children are attached, so findViewById can reach them.
        initViews();
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isGroupShown()) {
            if (layoutStyle == LayoutStyle.LINEAR) {
                // Moves the content down by the group's height. For example, a 56px group and an
                // 800px content view put the content at 56 to 856, across the full width.
                contentView.layout(0, actionBarGroup.getMeasuredHeight(), r - l, actionBarGroup.getMeasuredHeight() + contentView.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isGroupShown()) {
            if (layoutStyle == LayoutStyle.LINEAR) {
                // super.onMeasure gave the content the whole frame, so the bar's height is taken
                // off it here. For example, a 900px frame with a 56px bar leaves 844px, measured
                // exactly.
                contentView.measure(
                        MeasureSpec.makeMeasureSpec(contentView.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentView.getMeasuredHeight() - actionBarGroup.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * Old bars are hidden, not removed, so the new bar becomes the last child. bindTitleBar binds
     * only that bar and reads activity.getTitle().
     */
    public void setActionBarLayout(int layout) {
        int count = actionBarGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            actionBarGroup.getChildAt(i).setVisibility(GONE);
        }
        inflate(getContext(), layout, actionBarGroup);
        bindTitleBar();
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * requestLayout makes the new style take effect on the next pass. Any style other than LINEAR
     * leaves the content overlapping the bar, as a FrameLayout places it.
     */
    public void setLayoutStyle(LayoutStyle layoutStyle) {
        this.layoutStyle = layoutStyle;
        requestLayout();
    }


    /**
     * Does nothing when the bar has no left view or when that view is not an ImageView.
     * setRightIcon follows the same rule.
     */
    public void setLeftIcon(int icon) {
        if (leftView != null && leftView instanceof ImageView) {
            ((ImageView) leftView).setImageResource(icon);
        }
    }

    public void setRightIcon(int icon) {
        if (rightView != null && rightView instanceof ImageView) {
            ((ImageView) rightView).setImageResource(icon);
        }
    }


    public void setRightViewVisibility(int visibility) {
        if (rightView != null) {
            rightView.setVisibility(visibility);
        }
    }

    /**
     * Goes through the activity, whose onTitleChanged calls setTitleText, so the bar is not set
     * directly here.
     */
    public void setTitle(CharSequence title) {
        activity.setTitle(title);
    }
}
