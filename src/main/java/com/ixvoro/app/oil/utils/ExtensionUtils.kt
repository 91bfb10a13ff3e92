/*
 * Extension helpers that round numbers half-up through their decimal string form, turn a ratio
 * into a signed percent change, move a Single's work onto the IO scheduler with results on the
 * main thread, and put one drawable on a chosen edge of a TextView. toPercent relies on
 * Float.toTwo for its rounding.
 */
package com.ixvoro.app.oil.utils

import android.widget.TextView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.math.RoundingMode

fun Double.toTwo(): Double {
    // BigDecimal is built from toString, so it sees the short decimal text rather than the exact
    // binary value: 2.675 becomes 2.68 here, where BigDecimal(2.675) would round to 2.67.
    return BigDecimal(this.toString()).setScale(2, RoundingMode.HALF_UP).toDouble()
}

fun Float.toTwo(): Float {
    return BigDecimal(this.toString()).setScale(2, RoundingMode.HALF_UP).toFloat()
}

fun Float.toThree(): Float {
    return BigDecimal(this.toString()).setScale(3, RoundingMode.HALF_UP).toFloat()
}

fun Float.toHalfUp(): Int {
    return BigDecimal(this.toString()).setScale(0, RoundingMode.HALF_UP).toInt()
}

/**
 * Ratio 1 gives 0, 0.75 gives -25.0 and 1.25 gives 25.0, each rounded to two places by toTwo.
 */
fun Float.toPercent(): Float {
    return when {
        this == 1f -> {
            /// 对比值等于1时
            0f
        }
        this < 1f -> {
            /// 对比值小于1时
            -((1 - this) * 100f).toTwo()
        }
        else -> {
            /// 当对比值大于1时
            ((this - 1) * 100f).toTwo()
        }
    }
}

fun <T> Single<T>.async(): Single<T> {
    // Upstream work runs on the IO pool and subscribers are called on the Android main thread.
    return this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * Only the edge matching direction gets BeanUtils.getTextDrawable(mipmap), and the other three are
 * passed null, so any drawables set before on those edges are removed.
 */
fun TextView.setDrawableLTRB(mipmap: Int, direction: TextDrawableDirection) {
    return this.setCompoundDrawables(
        if (direction == TextDrawableDirection.LEFT) {
            BeanUtils.getTextDrawable(mipmap)
        } else {
            null
        },
        if (direction == TextDrawableDirection.TOP) {
            BeanUtils.getTextDrawable(mipmap)
        } else {
            null
        },
        if (direction == TextDrawableDirection.RIGHT) {
            BeanUtils.getTextDrawable(mipmap)
        } else {
            null
        },
        if (direction == TextDrawableDirection.BOTTOM) {
            BeanUtils.getTextDrawable(mipmap)
        } else {
            null
        }
    )
}
