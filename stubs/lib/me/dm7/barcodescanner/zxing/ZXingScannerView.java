// Stand-in for me.dm7 barcodescanner ZXingScannerView (not served by Maven Central): only the members
// that the app calls. There is no camera here: the view keeps the settings it is given, and a decoded
// result reaches the handler only through deliverResult, which a test or a camera stand-in calls.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ZXingScannerView extends FrameLayout {

    /** Receives each decoded result while the camera runs. */
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final List<BarcodeFormat> formats = new ArrayList<>(0);
    private ResultHandler resultHandler;
    private boolean cameraStarted;
    private boolean autoFocus;
    private boolean flash;
    private int laserColor;
    private int maskColor;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFormats(Collection<BarcodeFormat> formats) {
        this.formats.clear();
        this.formats.addAll(formats);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        cameraStarted = true;
    }

    public void stopCamera() {
        cameraStarted = false;
        flash = false;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    public void setLaserColor(int laserColor) {
        this.laserColor = laserColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    /**
     * Hands a decoded result to the handler, as the camera would, when the camera runs and the
     * result's format is one of those asked for (all formats when none were set).
     */
    public void deliverResult(Result result) {
        if (cameraStarted && resultHandler != null && result != null
                && (formats.isEmpty() || formats.contains(result.getBarcodeFormat()))) {
            resultHandler.handleResult(result);
        }
    }
}
