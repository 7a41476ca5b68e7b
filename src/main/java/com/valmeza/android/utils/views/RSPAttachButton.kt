/*
 * Builds a row of attachment options (camera, video, gallery, browse, link) plus a mandatory
 * marker from an inflated layout, and forwards taps on the options to one AttachButtonListener
 * along with the tapped child's id. onFinishInflate must run before anything else, because it
 * looks up the child views that every setter and updateVisibility use. The visibility setters hide
 * single options and then hide the whole widget once all five are gone, while the enabled setters
 * dim an option in place. Camera and video are disabled whenever the device reports no camera.
 */
package com.valmeza.android.utils.views

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.res.strings.IdRes
import app.res.strings.LayoutRes
import com.valmeza.android.utils.style.RSPStyle

class RSPAttachButton :
    LinearLayout,
    View.OnClickListener {

    /**
     * Child views stay null until onFinishInflate looks them up by id.
     */
    private var cameraView: View? = null
    private var videoView: View? = null
    private var browseView: View? = null
    private var galleryView: View? = null
    private var linkView: View? = null
    private var mandatoryView: View? = null

    /**
     * Null until setClickListener is called; while null, taps on options are dropped.
     */
    private var clickListener: AttachButtonListener? = null

    /**
     * A view built from code gets no inflater pass, so onFinishInflate is called here to look up
     * and wire the children.
     */
    constructor(context: Context) : super(context) {
        init(context)
        onFinishInflate()
    }

    /**
     * attrs must be non-null, as the !! throws otherwise; onFinishInflate is left to the layout
     * inflater that uses this constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
        RSPStyle.applyAttributes(context, this, attrs!!)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr) {
        init(context)
        RSPStyle.applyAttributes(context, this, attrs!!)
    }

    private fun init(context: Context) {
        inflate(context, LayoutRes.rfxutils_attachment_layout, this)
    }

    @Suppress("DEPRECATION")
    override fun onFinishInflate() {
        super.onFinishInflate()

        cameraView = findViewById(IdRes.cameraView)
        videoView = findViewById(IdRes.videoView)
        galleryView = findViewById(IdRes.galleryView)
        browseView = findViewById(IdRes.browseView)
        linkView = findViewById(IdRes.linkView)
        mandatoryView = findViewById(IdRes.mandatoryAttachView)

        cameraView?.setOnClickListener(this)
        videoView?.setOnClickListener(this)
        galleryView?.setOnClickListener(this)
        linkView?.setOnClickListener(this)
        browseView?.setOnClickListener(this)

        // Both checks must pass for camera and video to be usable: zero cameras, or no
        // FEATURE_CAMERA, disables both and dims them to 0.3 alpha. mandatoryView gets no click
        // listener, so it never reaches onClick.
        if (Camera.getNumberOfCameras() == 0) {
            cameraView?.isEnabled = false
            cameraView?.alpha = 0.3f
            videoView?.isEnabled = false
            videoView?.alpha = 0.3f
        } else {
            if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                cameraView?.isEnabled = false
                cameraView?.alpha = 0.3f
                videoView?.isEnabled = false
                videoView?.alpha = 0.3f
            } else {
                cameraView?.isEnabled = true
                cameraView?.alpha = 1f
                videoView?.isEnabled = true
                videoView?.alpha = 1f
            }
        }
    }

    override fun onClick(v: View) {
        clickListener?.let {
            // Only a camera tap is checked again here, and on a device without FEATURE_CAMERA it
            // is swallowed. Example: a gallery tap calls the listener with (this,
            // IdRes.galleryView).
            if (v.id == IdRes.cameraView) {
                if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    return
                }
            }
            it.onClick(this, v.id)
        }
    }

    fun setCameraVisible(visible: Boolean) {
        // Each visibility setter ends with updateVisibility so the whole widget collapses once
        // nothing is left to offer.
        cameraView?.visibility = if (visible) View.VISIBLE else View.GONE
        invalidate()
        requestLayout()
        updateVisibility()
    }

    fun setBrowseVisible(visible: Boolean) {
        browseView?.visibility = if (visible) View.VISIBLE else View.GONE
        invalidate()
        requestLayout()
        updateVisibility()
    }

    fun setGalleryVisible(visible: Boolean) {
        galleryView?.visibility = if (visible) View.VISIBLE else View.GONE
        invalidate()
        requestLayout()
        updateVisibility()
    }

    fun setLinkVisible(visible: Boolean) {
        linkView?.visibility = if (visible) View.VISIBLE else View.GONE
        invalidate()
        requestLayout()
        updateVisibility()
    }

    fun setVideoVisible(visible: Boolean) {
        videoView?.visibility = if (visible) View.VISIBLE else View.GONE
        invalidate()
        requestLayout()
        updateVisibility()
    }

    /**
     * Shown for null or empty types, or when the lowercased string contains jpg. Example:
     * "PDF,JPG" becomes "pdf,jpg" and shows the camera, while "pdf" hides it.
     */
    fun setCameraVisibleForFile(file: String?) =
        setCameraVisible(file == null || TextUtils.isEmpty(file) || file.lowercase().contains("jpg"))

    /**
     * Same rule with mov: "MOV" shows video, and "jpg" hides it.
     */
    fun setVideoVisibleForFile(file: String?) =
        setVideoVisible(file == null || TextUtils.isEmpty(file) || file.lowercase().contains("mov"))

    // Names the take-action screen uses for the visibility setters above.
    fun showCameraOption(show: Boolean) = setCameraVisible(show)

    fun showVideoOption(show: Boolean) = setVideoVisible(show)

    fun showGalleryOption(show: Boolean) = setGalleryVisible(show)

    fun showBrowseOption(show: Boolean) = setBrowseVisible(show)

    /** Whether the gallery may pick several items at once; read by the screen that opens it. */
    var multiSelect = false

    fun showMultiSelect(multiSelect: Boolean) {
        this.multiSelect = multiSelect
    }

    /**
     * The file types (comma-separated extensions) the browse option may pick; null or empty allows
     * any. Kept here for the screen that opens the file picker.
     */
    var browseFileTypes: String? = null

    /**
     * Offers camera and video only for the file types that allow them (see
     * setCameraVisibleForFile and setVideoVisibleForFile).
     */
    fun setCaptureFileTypes(types: String?) {
        // Example: types "jpg" shows camera and hides video; null shows both.
        setCameraVisibleForFile(types)
        setVideoVisibleForFile(types)
    }

    /**
     * A disabled option stays in place, dimmed to 0.3 alpha, and takes no clicks. Camera and video
     * stay disabled on a device without a camera.
     */
    fun setCameraEnabled(enabled: Boolean) = setOptionEnabled(cameraView, enabled && hasCamera())

    fun setVideoEnabled(enabled: Boolean) = setOptionEnabled(videoView, enabled && hasCamera())

    fun setAttachEnabled(enabled: Boolean) = setOptionEnabled(galleryView, enabled)

    fun setBrowseEnabled(enabled: Boolean) = setOptionEnabled(browseView, enabled)

    fun setLinkEnabled(enabled: Boolean) = setOptionEnabled(linkView, enabled)

    private fun setOptionEnabled(view: View?, enabled: Boolean) {
        view?.isEnabled = enabled
        view?.alpha = if (enabled) 1f else 0.3f
    }

    /**
     * Makes the same two checks as onFinishInflate, so an enable call cannot turn camera or video
     * back on where that method turned them off.
     */
    @Suppress("DEPRECATION")
    private fun hasCamera(): Boolean =
        Camera.getNumberOfCameras() > 0 && context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)

    /**
     * All five option views must have been found, since each is read with !!. Example: after
     * camera, video, gallery, browse and link are all hidden, the widget becomes GONE; showing any
     * one of them makes it VISIBLE again. mandatoryView is not counted.
     */
    private fun updateVisibility() {
        val visible = (
            cameraView!!.visibility == View.VISIBLE
                || galleryView!!.visibility == View.VISIBLE
                || linkView!!.visibility == View.VISIBLE
                || browseView!!.visibility == View.VISIBLE
                || videoView!!.visibility == View.VISIBLE
        )
        setVisibility(
            if (visible) View.VISIBLE else View.GONE,
        )
    }

    fun setClickListener(clickListener: AttachButtonListener) {
        this.clickListener = clickListener
    }

    /**
     * Unlike the option setters, this does not call updateVisibility, so the marker alone never
     * changes the widget's own visibility.
     */
    fun setMandatory(visible: Boolean) {
        mandatoryView?.visibility = if (visible) View.VISIBLE else View.GONE
        invalidate()
        requestLayout()
    }

    interface AttachButtonListener {
        fun onClick(view: View, id: Int)
    }

    companion object
}
