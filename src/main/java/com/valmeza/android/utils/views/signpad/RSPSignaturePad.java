package com.valmeza.android.utils.views.signpad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad the user signs on with a finger. Strokes are drawn into a bitmap; getSignatureBitmap
 * returns it on a white background (what SignpadActivity saves), setSignatureBitmap shows a given
 * signature (the preview), clear empties the pad. The SignaturePadListener hears when a stroke
 * starts, when one ends (onSigned) and when the pad is cleared.
 */
public class RSPSignaturePad extends View {

    /** Hears the signing steps. */
    public interface SignaturePadListener {
        void onStartSigning();

        void onSigned();

        void onClear();
    }

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private boolean empty = true;
    private Bitmap pendingSignature;
    private SignaturePadListener listener;

    public RSPSignaturePad(Context context) {
        this(context, null);
    }

    public RSPSignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnSignedListener(SignaturePadListener listener) {
        this.listener = listener;
    }

    public boolean isEmpty() {
        return empty;
    }

    private void ensureBitmap() {
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            Bitmap old = bitmap;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            if (old != null) {
                bitmapCanvas.drawBitmap(old, null, new Rect(0, 0, w, h), null);
            }
        }
    }

    /** The signature on a white background, the size of the pad. */
    public Bitmap getSignatureBitmap() {
        ensureBitmap();
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    /** Shows the given signature, scaled to the pad. */
    public void setSignatureBitmap(Bitmap signature) {
        if (getWidth() == 0 || getHeight() == 0) {
            pendingSignature = signature;
            empty = signature == null;
            return;
        }
        pendingSignature = null;
        ensureBitmap();
        bitmap.eraseColor(Color.TRANSPARENT);
        if (signature != null) {
            bitmapCanvas.drawBitmap(signature, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            empty = false;
        } else {
            empty = true;
        }
        invalidate();
    }

    public void clear() {
        path.reset();
        pendingSignature = null;
        if (bitmap != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        empty = true;
        invalidate();
        if (listener != null) {
            listener.onClear();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ensureBitmap();
        if (pendingSignature != null && w > 0 && h > 0) {
            setSignatureBitmap(pendingSignature);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                path.moveTo(x, y);
                if (listener != null) {
                    listener.onStartSigning();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                ensureBitmap();
                bitmapCanvas.drawPath(path, strokePaint);
                path.reset();
                empty = false;
                invalidate();
                performClick();
                if (listener != null) {
                    listener.onSigned();
                }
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
