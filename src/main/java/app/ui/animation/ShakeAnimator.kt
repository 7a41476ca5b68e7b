/*
 * Plays the rfxutils_shake animation resource on a view, while ViewVisibilityAnimator handles
 * visibility. The second constructor also sets the visibility the view gets when the animation
 * ends.
 */
package app.ui.animation

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import app.ui.R

open class ShakeAnimator(context: Context, view: View): ViewVisibilityAnimator(view, AnimationUtils.loadAnimation(context, R.anim.rfxutils_shake)) {

    constructor(context: Context, view: View, visibilityAfterAnimation: Int) : this(context, view) {
        this.visibilityAfterAnimation = visibilityAfterAnimation
    }
}
