package com.app.tastetycoons.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A ribbon across one corner of another view, built in code. Colours and text are set as on any
 * TextView; setTargetViewInBaseAdapter then puts the ribbon over the target's corner.
 */
public class LabelView extends TextView {

    /**
     * The corner the ribbon crosses; the top right one is the only corner offered.
     */
    public enum Gravity {
        RIGHT_TOP
    }

    public LabelView(Context context) {
        super(context);
        setGravity(android.view.Gravity.CENTER);
        setSingleLine(true);
        setIncludeFontPadding(false);
        setPadding(0, 0, 0, 0);
    }

    /**
     * Lays the label across the top right corner of target (gravity names no other) as a band
     * heightDp high whose inner edge cuts the target's two edges distanceDp from the corner. The
     * target is moved into a FrameLayout that takes its place and layout parameters in its parent,
     * and the label is added to that frame over it; the frame's bounds cut the band off at the
     * target's edges.
     */
    public void setTargetViewInBaseAdapter(View target, int distanceDp, int heightDp, Gravity gravity) {
        float density = getResources().getDisplayMetrics().density;
        float distance = distanceDp * density;
        float height = heightDp * density;
        float sqrt2 = (float) Math.sqrt(2);
        // The band's outer edge meets the target's edges (distance + height * sqrt2) from the
        // corner, so that is the length of the label.
        int length = Math.round((distance + height * sqrt2) * sqrt2);

        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(frame, index, targetParams);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.75f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(length, Math.round(height),
                android.view.Gravity.TOP | android.view.Gravity.RIGHT);
        frame.addView(this, params);

        // The band's centre line crosses the corner's diagonal this far from the corner along
        // each edge; the label's centre goes there (right and down from where the frame lays it)
        // before it is turned about that centre.
        float centre = (distance + height / sqrt2) / 2f;
        setTranslationX(length / 2f - centre);
        setTranslationY(centre - height / 2f);
        setRotation(45f);
    }
}
