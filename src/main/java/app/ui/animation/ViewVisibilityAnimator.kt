/*
 * Hides a view at construction, shows it when its animation starts, and sets it to
 * visibilityAfterAnimation when the animation ends. It registers itself as the animation's
 * listener, so subclasses that override the callbacks must call super to keep this behavior. start
 * puts the view on a hardware layer, and onAnimationEnd resets it.
 */
package app.ui.animation

import android.view.View
import android.view.animation.Animation

open class ViewVisibilityAnimator(protected var view: View,
                                  protected var animation: Animation) : Animation.AnimationListener {

    /**
     * Defaults to View.VISIBLE, so the view stays shown after the animation unless a caller sets
     * this.
     */
    internal var visibilityAfterAnimation: Int = View.VISIBLE

    init {
        // The view stays invisible until start runs and the animation begins.
        view.visibility = View.INVISIBLE
        animation.setAnimationListener(this)
    }

    override fun onAnimationEnd(animation: Animation) {
        view.setLayerType(View.LAYER_TYPE_NONE, null)

        view.visibility = visibilityAfterAnimation
    }

    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationStart(animation: Animation) {
        view.visibility = View.VISIBLE
    }

    fun setDuration(duration: Long) : ViewVisibilityAnimator {
            // Dividing by 1 leaves the value unchanged, so 800 stays 800 ms.
            animation.duration = (duration / 1L)
        return this
    }

    fun start(){
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        view.setAnimation(animation)
        view.animate().withLayer().start()

    }

}
