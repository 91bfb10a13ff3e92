/*
 * Converts between dp, sp and pixels and reads the screen size and app version through the
 * application context. It also changes a given activity's window: its transparency, drawing under
 * the status bar, and showing or hiding a placeholder for an empty list. Nothing is cached, so
 * each call reads the current display metrics.
 */
package com.ixvoro.app.oil.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import com.ixvoro.app.oil.App
import kotlin.jvm.JvmStatic

object DisplayUtils {
    val TAG = "DisplayUtil"

    /**
     * dp 转化为 px 值
     */
    fun dip2px(dpValue: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        val scale = App.appContext.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * px 转化为 dp 值
     */
    fun px2dip(pxValue: Float): Int {
        val scale = App.appContext.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * sp 转化为 px值
     */
    fun sp2px(sp: Float): Float {
        // Uses scaledDensity, so the user's font scale is included, and returns the unrounded
        // float.
        val scale = App.appContext.resources.displayMetrics.scaledDensity
        return sp * scale
    }

    /**
     * 设置窗口透明度
     *
     * @param alpha 透明度
     */
    fun changeWindowAlpha(context: Activity, alpha: Float) {
        val lp = context.window.attributes
        lp.alpha = alpha
        // FLAG_DIM_BEHIND is added along with the alpha, and the window applies the new alpha only
        // when the attributes are assigned back.
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }

    /**
     * 屏幕宽度（像素）
     */
    @JvmStatic
    val screenWidth: Int
        get() {
            val screen = App.appContext.resources.displayMetrics
            return screen.widthPixels
        }

    @JvmStatic
    val screenHeight: Int
        get() {
            val screen = App.appContext.resources.displayMetrics
            return screen.heightPixels
        }

    fun getVersionName(): String {
        // 获取packagemanager的实例
        val packageManager = App.appContext.packageManager
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        val packInfo = packageManager.getPackageInfo(
            App.appContext.packageName,
            0
        )
        // Returns an empty string when the package has no version name.
        return packInfo.versionName ?: ""
    }

    fun fullScreen(activity: Activity) {
        val decorView = activity.window.decorView
        // The layout extends behind the status bar while keeping stable insets, and the bar itself
        // is made transparent.
        val option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        decorView.systemUiVisibility = option
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    fun initPlaceView(list: List<*>, view: View) {
        // The placeholder is shown only for an empty list and is removed from the layout
        // otherwise.
        if (list.isEmpty()) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }
}
