package com.valmeza.android.utils.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import com.valmeza.android.utils.R

/**
 * Photo editing container that holds a centred ImageView and a brush drawing view. init creates
 * both, but only the image is added at first; the brush is added later, sized and positioned over
 * the area the drawn image actually covers. That area is computed from the image matrix and the
 * view size, and the same calculation is exposed through imageViewRect. rotate replaces the
 * displayed bitmap with a rotated copy.
 */
class RSPPhotoEditorView : RelativeLayout {

    companion object {
        /**
         * Fixed ids, held in the companion object, so every instance gives its children the same
         * ids.
         */
        private var imageViewId: Int = 1
        private var brushViewId: Int = 2
    }

    var source: ImageView? = null
        private set

    var brushDrawingView: BrushDrawingView? = null
        private set

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, set: AttributeSet) : super(context, set) {
        init(set)
    }

    constructor(context: Context, set: AttributeSet, defStyle: Int) : super(context, set, defStyle) {
        init(set)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, set: AttributeSet, defStyle: Int, defStyleRes: Int) : super(context, set, defStyle, defStyleRes) {
        init(set)
    }


    /**
     * Recomputed on every read: left, top, width, height in pixels, or all zeros if there is no
     * image or drawable.
     */
    val imageViewRect: IntArray
        get() = computeImageRect(source)


    private fun computeImageRect(imageView: ImageView?): IntArray {

        val rect: IntArray = IntArray(4, { _ -> 0 })

        if (imageView == null || imageView.drawable == null) {
            return rect
        }

        // Get image matrix values and place them in an array
        // f[0] = scale x
        // f[4] = scale y
        val f = FloatArray(9)
        // In the 3x3 matrix, index 0 is the x scale and index 4 is the y scale; translation is not
        // used.
        imageView.imageMatrix.getValues(f)

        // Calculate the scaled dimensions
        val drawable = imageView.drawable
        val widthActual = Math.round(drawable.intrinsicWidth * f[0])
        val heightActual = Math.round(drawable.intrinsicHeight * f[4])

        val imageViewWidth = imageView.width
        val imageViewHeight = imageView.height

        // Example: view 1000x800, drawable 500x400 at scale 1.6 gives 800x640, so left = 100 and
        // top = 80; this assumes the image is centred.
        val left = (imageViewWidth - widthActual) / 2
        val top = (imageViewHeight - heightActual) / 2

        rect[0] = left
        rect[1] = top
        rect[2] = widthActual
        rect[3] = heightActual
        return rect
    }


    @SuppressLint("Recycle")
    private fun init(attributeSet: AttributeSet?) {

        source = ImageView(context)
        source!!.id = imageViewId
        // adjustViewBounds lets the ImageView resize itself to keep the drawable's aspect ratio.
        source!!.adjustViewBounds = true

        val mainLayoutParam = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        mainLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)

        // Only photo_src is read; the typed array is recycled right after.
        attributeSet?.let {

            val layoutStyle = context.obtainStyledAttributes(it, R.styleable.RSPPhotoEditorView)

            /*set images if exists*/
            layoutStyle.getDrawable(R.styleable.RSPPhotoEditorView_photo_src)?.let { draw ->
                source!!.setImageDrawable(draw)
            }
            layoutStyle.recycle()
        }

        //init BrushDrawingView
        brushDrawingView = BrushDrawingView(context)
        // The brush view is created hidden and is not added to the layout until
        // showBrushDrawingAfterDelay runs.
        brushDrawingView!!.visibility = View.GONE
        brushDrawingView!!.id = brushViewId

        //Adding Views to main view
        addView(source, mainLayoutParam)

    }

    fun rotate(degree: Float) {
        val matrix = Matrix()
        matrix.postRotate(degree)

        val source = source!!
        // The current drawable must be a BitmapDrawable; the rotated copy is a new bitmap with
        // filtering enabled.
        val bitmap: Bitmap = (source.drawable as BitmapDrawable).bitmap
        val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height,
                matrix, true)

        source.setImageBitmap(rotatedBitmap)

    }


    fun showBrushDrawingAfterDelay() {

        // After one second the image rect is computed again, so it reflects the layout at that
        // time, and the brush view is added with the image's size at its offset.
        Handler().postDelayed({
            val imageRect = computeImageRect(source)
            val margin = RelativeLayout.LayoutParams(imageRect[2], imageRect[3])
            brushDrawingView!!.x = imageRect[0].toFloat()
            brushDrawingView!!.y = imageRect[1].toFloat()
            addView(brushDrawingView, margin)
        }, 1_000)
    }

}
