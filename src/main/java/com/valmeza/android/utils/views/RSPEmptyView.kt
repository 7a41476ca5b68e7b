/*
 * Builds a placeholder view by inflating a layout into itself and styling its title and optional
 * image from XML attributes. The constructor taking only a context passes null to init, which
 * returns at once, so nothing is inflated and the view stays empty. With attributes, the title is
 * required, and the typed array is recycled on every exit path: the throw, the early return when
 * no image is given, and the normal end. The image container is hidden unless backgroundBase is
 * set, and the tint, fill and size attributes are read only after that check.
 */
package com.valmeza.android.utils.views

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valmeza.android.utils.R

class RSPEmptyView : LinearLayout {

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }


    private fun init(attrs: AttributeSet?) {
        // Without attributes no layout is inflated, so views created from code have no children.
        if (attrs == null) return
        val ctx = this.context

        View.inflate(ctx, R.layout.rfxutils_background_view_layout, this)
        val styleable =  ctx.obtainStyledAttributes(attrs, R.styleable.RSPEmptyView, 0, 0)
        // The typed array is recycled before throwing so it is not left open when titleText is
        // missing.
        if (!styleable.hasValue(R.styleable.RSPEmptyView_titleText)) {
            styleable.recycle()
            throw RuntimeException("Title text is Mandatory in XML Attribute")
        }
        val text = styleable.getString(R.styleable.RSPEmptyView_titleText)
        val resourceId = styleable.getResourceId(R.styleable.RSPEmptyView_titleText, 0)
        // A nonzero resource id takes precedence over the literal string read above.
        val title = if(resourceId != 0) ctx.getString(resourceId) else text

        val imageLayout = this.findViewById<View>(R.id.ImageLayout)

        val textView = this.findViewById<TextView>(R.id.backTextView)

        textView.text = title

        if (styleable.hasValue(R.styleable.RSPEmptyView_titleTextColor)) {
            textView.setTextColor(styleable.getColor(R.styleable.RSPEmptyView_titleTextColor, Color.BLACK))
        } else {
            textView.setTextColor(Color.BLACK)
        }

        // With no backgroundBase the image container is hidden, and tintColor, backgroundTint and
        // the image sizes are never read.
        if (!styleable.hasValue(R.styleable.RSPEmptyView_backgroundBase)) {
            imageLayout.visibility = View.GONE
            styleable.recycle()

            return
        }


        val imageView = this.findViewById<ImageView>(R.id.backIv)
        // ic_folder is used only if the attribute is present but yields no resource id.
        imageView.setImageResource(styleable.getResourceId(R.styleable.RSPEmptyView_backgroundBase, R.drawable.ic_folder))

        if (styleable.hasValue(R.styleable.RSPEmptyView_tintColor)) {
            // MULTIPLY blends the tint with the image's own pixels rather than replacing them.
            imageView.setColorFilter(styleable.getColor(R.styleable.RSPEmptyView_tintColor, Color.BLACK), PorterDuff.Mode.MULTIPLY)
        }
        if (styleable.hasValue(R.styleable.RSPEmptyView_backgroundTint)) {
            val color = styleable.getColor(R.styleable.RSPEmptyView_backgroundTint, Color.BLACK)
            (imageLayout.background as GradientDrawable).setColor(color)
        }

        // The size is applied only when both dimensions are given; requestLayout makes the new
        // params take effect.
        if (styleable.hasValue(R.styleable.RSPEmptyView_imageHeight) && styleable.hasValue(R.styleable.RSPEmptyView_imageWidth)) {
            val height = styleable.getDimensionPixelSize(R.styleable.RSPEmptyView_imageHeight, 0)
            val width = styleable.getDimensionPixelSize(R.styleable.RSPEmptyView_imageWidth, 0)
            imageView.layoutParams.height = height
            imageView.layoutParams.width = width
            imageView.requestLayout()
        }
        styleable.recycle()
    }



}
