// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (the SlidingMenu library), written
// from the calls in DetailsActivity, FilterActivity, FilterActivityOld, PlayActivity and
// PlayActivityWithoutAutoPause. A frame that holds a "behind" view and the content: opening shows
// the behind view and slides the content aside by the behind view's width; closing hides it again.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout content;
    private final int touchSlop;
    private final int marginWidth;
    private boolean showing;
    // -1 until setBehindWidthRes: then the behind view takes the width less behindOffset.
    private int behindWidth = -1;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadow;
    // Kept only: the menu opens and closes at once, so there is no half-open state to fade.
    private float fadeDegree;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private OnClosedListener onClosedListener;
    private float downX = Float.NaN;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(GONE);
        content = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
    }

    /** Inflates layoutRes as the view behind the content. */
    public void setMenu(int layoutRes) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
    }

    /** Inflates layoutRes as the content. */
    public void setContent(int layoutRes) {
        content.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, content, true);
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        behindWidth = -1;
        requestLayout();
    }

    public void setBehindWidthRes(int resId) {
        behindWidth = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void toggle() {
        showing = !showing;
        behind.setVisibility(showing ? VISIBLE : GONE);
        if (!showing) {
            content.setTranslationX(0);
            if (onClosedListener != null) {
                onClosedListener.onClosed();
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.width = behindWidth >= 0 ? behindWidth
                : Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        params.gravity = mode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = showing ? behind.getMeasuredWidth() : 0;
        content.setTranslationX(mode == LEFT ? width : -width);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showing && shadow != null) {
            // The shadow lies on the behind view along the content's edge.
            int edge = (int) content.getTranslationX() + (mode == LEFT ? 0 : getWidth());
            int side = mode == LEFT ? -shadowWidth : shadowWidth;
            shadow.setBounds(Math.min(edge, edge + side), 0, Math.max(edge, edge + side), getHeight());
            shadow.draw(canvas);
        }
    }

    /**
     * A horizontal swipe opens the menu (from anywhere in TOUCHMODE_FULLSCREEN, from the edge in
     * TOUCHMODE_MARGIN) or closes it when it is showing.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int sign = mode == LEFT ? 1 : -1;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                boolean atEdge = mode == LEFT ? x <= marginWidth : x >= getWidth() - marginWidth;
                downX = showing || touchModeAbove == TOUCHMODE_FULLSCREEN || atEdge ? x : Float.NaN;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(downX)) {
                    return false;
                }
                float dx = (event.getX() - downX) * sign;
                if (showing ? dx < -touchSlop : dx > touchSlop) {
                    downX = Float.NaN;
                    toggle();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
