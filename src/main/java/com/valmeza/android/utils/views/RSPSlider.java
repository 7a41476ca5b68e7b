package com.valmeza.android.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal slider for gauge questions: a track from min to max with one thumb (getThumb(0))
 * that the user drags. Values are floats; setStep gives the grid the listener snaps to (the grid
 * starts at min, which each thumb reports as getStepOrigin/getOffset). A drag reports every value
 * change to the OnThumbValueChangeListener; setting a value from code does not.
 */
public class RSPSlider extends View {

    /** Told of each value the user drags a thumb to. */
    public interface OnThumbValueChangeListener {
        void onValueChanged(RSPSlider slider, Thumb thumb, int thumbIndex, float value);
    }

    /** One draggable thumb of the slider. */
    public class Thumb {
        private float value;

        public float getValue() {
            return value;
        }

        /** Places the thumb, kept within min and max. */
        public void setValue(float value) {
            this.value = Math.max(min, Math.min(max, value));
            invalidate();
        }

        public float getMin() {
            return min;
        }

        public float getMax() {
            return max;
        }

        /** Where the step grid starts: the slider's minimum. */
        public float getStepOrigin() {
            return min;
        }

        /** Same as getStepOrigin. */
        public float getOffset() {
            return min;
        }
    }

    private final List<Thumb> thumbs = new ArrayList<>();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0f;
    private float max = 100f;
    private int step = 1;
    private OnThumbValueChangeListener listener;

    public RSPSlider(Context context) {
        this(context, null);
    }

    public RSPSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RSPSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        activePaint.setColor(Color.rgb(0, 121, 107));
        activePaint.setStrokeWidth(4 * density);
        activePaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.rgb(0, 121, 107));
        thumbs.add(new Thumb());
    }

    public void setMin(float min) {
        this.min = min;
        for (Thumb thumb : thumbs) {
            thumb.setValue(thumb.value);
        }
    }

    public void setMax(float max) {
        this.max = max;
        for (Thumb thumb : thumbs) {
            thumb.setValue(thumb.value);
        }
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    /** The step size; values below 1 count as 1. */
    public void setStep(int step) {
        this.step = Math.max(1, step);
    }

    public int getStep() {
        return step;
    }

    public Thumb getThumb(int index) {
        return thumbs.get(index);
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (radius() * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + radius();
    }

    private float right() {
        return getWidth() - getPaddingRight() - radius();
    }

    private float xOf(float value) {
        float span = max - min;
        float fraction = span <= 0 ? 0 : (value - min) / span;
        return left() + fraction * (right() - left());
    }

    private float valueAt(float x) {
        float width = right() - left();
        float fraction = width <= 0 ? 0 : (x - left()) / width;
        fraction = Math.max(0f, Math.min(1f, fraction));
        return min + fraction * (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        canvas.drawLine(left(), cy, right(), cy, trackPaint);
        Thumb thumb = thumbs.get(0);
        float x = xOf(thumb.value);
        canvas.drawLine(left(), cy, x, cy, activePaint);
        canvas.drawCircle(x, cy, radius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: a tap moves the thumb too
            case MotionEvent.ACTION_MOVE:
                Thumb thumb = thumbs.get(0);
                float value = valueAt(event.getX());
                if (value != thumb.value) {
                    thumb.setValue(value);
                    if (listener != null) {
                        listener.onValueChanged(this, thumb, 0, thumb.value);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
