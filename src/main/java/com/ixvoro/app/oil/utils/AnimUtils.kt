/*
 * Runs a short linear scale animation on a text view, growing or shrinking it on both axes at
 * once.
 */
package com.ixvoro.app.oil.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.LinearInterpolator
import android.widget.TextView

object AnimUtils {

    fun showScaleAnim(tv: TextView, isBig: Boolean) {
        // When isBig is true the view scales from 0.8 to 1.2 over 300 ms, and when it is false
        // from 1.2 down to 0.8; the view keeps the end scale.
        val min = if (isBig) 0.8f else 1.2f
        val max = if (isBig) 1.2f else 0.8f
        val scaleX = ObjectAnimator.ofFloat(tv, "scaleX", min, max)
        val scaleY = ObjectAnimator.ofFloat(tv, "scaleY", min, max)
        scaleX.duration = 300
        scaleY.duration = 300
        scaleX.setInterpolator(LinearInterpolator())
        scaleY.setInterpolator(LinearInterpolator())
        val set = AnimatorSet()
        // with() starts both axis animators together, so the text scales evenly.
        set.play(scaleX).with(scaleY)
        set.start()
    }

}
