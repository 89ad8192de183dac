package com.app.tastetycoons.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate circular progress: an arc that turns round the centre while it grows and shrinks.
 * Its "background colour" is the colour of the arc: setBackgroundColor, or a plain colour given as
 * android:background in the layout, paints the arc and leaves the view itself transparent.
 */
public class ProgressBarCircularIndeterminate extends View {

    private static final int DEFAULT_COLOR = 0xFF2196F3;
    private static final int DEFAULT_SIZE_DP = 48;
    /** One full turn of the arc. */
    private static final long ROTATION_MS = 1333;
    /** The arc grows from its shortest to its longest and back in this time. */
    private static final long SWEEP_MS = 2666;
    private static final float MIN_SWEEP = 20f;
    private static final float MAX_SWEEP = 280f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final long startTime = SystemClock.uptimeMillis();

    public ProgressBarCircularIndeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        int color = DEFAULT_COLOR;
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
            ViewCompat.setBackground(this, null);
        }
        paint.setColor(color);
    }

    /**
     * Sets the colour of the spinning arc.
     */
    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * wrap_content gives a 48dp square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (width - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (height - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);

        long elapsed = SystemClock.uptimeMillis() - startTime;
        float rotation = 360f * (elapsed % ROTATION_MS) / ROTATION_MS;
        double phase = 2 * Math.PI * (elapsed % SWEEP_MS) / SWEEP_MS;
        float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * (float) (1 - Math.cos(phase)) / 2f;
        canvas.drawArc(oval, rotation - 90f, sweep, false, paint);

        // Keeps turning while shown; a hidden view is not drawn, and showing it again redraws it.
        if (getVisibility() == VISIBLE) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
