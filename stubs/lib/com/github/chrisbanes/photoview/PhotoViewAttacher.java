// Stand-in for PhotoView's PhotoViewAttacher (com.github.chrisbanes:PhotoView, not on Maven Central):
// only the members the app calls. It attaches to an ImageView; zooming gestures are not reproduced,
// the image is shown fitted to the view.
package com.github.chrisbanes.photoview;

import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        imageView.setOnLongClickListener(listener);
    }

    /** Re-applies the fit after the image changed. */
    public void update() {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.invalidate();
    }
}
