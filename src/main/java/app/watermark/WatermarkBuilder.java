/*
 * Renders a text watermark into a bitmap and can set that bitmap as a view's background. The size
 * defaults to the screen dimensions read in the constructor, and setSize can replace it before
 * build. build draws the text many times on a diagonal in translucent gray.
 */
package app.watermark;

import app.res.strings.IntegerIds;
import app.metrics.MetricsHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.view.View;

public class WatermarkBuilder {

    private Context context;
    private String text;
    private int width, height;

    public WatermarkBuilder(Context context, String text) {
        this.context = context;
        this.text = text;
        this.width = MetricsHolder.ScreenMetrics.getWidth(context);
        this.height = MetricsHolder.ScreenMetrics.getHeight(context);
    }

    public WatermarkBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Bitmap build() {
        // A zero or negative size returns null instead of creating a bitmap.
        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The result has the requested size, e.g. 1080x1920 gives 1080x1920, so each further
        // build() call yields the same size.
        width = tempBitmap.getWidth();
        height = tempBitmap.getHeight();
        Bitmap mutableBitmap = Bitmap.createBitmap(width, height, tempBitmap.getConfig());

        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(tempBitmap, 0, 0, null);

        Paint paint = new TextPaint();
        // Alpha 90 of 255, which is about 35% opaque gray.
        paint.setColor(Color.argb(90, 160, 160, 160));
        // The integer resource is used directly as the text size in pixels.
        paint.setTextSize(context.getResources().getInteger(IntegerIds.water_mark_size));
        paint.setAntiAlias(true);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Tile the rotated text over an area larger than the canvas so the rotated rows cover it fully
        for (int x = 0; x < canvas.getWidth() * 2; x += bounds.width() + MetricsHolder.ScreenMetrics.scale(20)) {
            for (int y = 0; y < canvas.getHeight() * 7; y += bounds.height() + MetricsHolder.ScreenMetrics.scale(30)) {
                canvas.save();
                canvas.rotate(315, x, y);
                canvas.drawText(text, x, y, paint);
                canvas.restore();
            }
        }
        return mutableBitmap;
    }

    public void apply(View view) {
        if (view == null) {
            return;
        }
        Bitmap bitmap = build();
        // Every call builds a new bitmap, then disables the view and makes it visible with that
        // bitmap as its background.
        view.setEnabled(false);
        view.setVisibility(View.VISIBLE);
        view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }
}
