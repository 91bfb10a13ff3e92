/*
 * Helpers that pick a car's display name and load a drawable with its bounds already set.
 */
package com.ixvoro.app.oil.utils

import android.graphics.drawable.Drawable
import com.ixvoro.app.oil.App
import com.ixvoro.app.oil.dao.MyCar

object BeanUtils {

    fun getMyCarName(myCar: MyCar): String {
        // An empty alias falls back to the brand.
        return if (myCar.aliasName.isEmpty())
            myCar.brand
        else
            myCar.aliasName
    }

    fun getTextDrawable(mipmap: Int): Drawable? {
        val drawable = App.appContext.resources.getDrawable(mipmap)
        // Bounds use the drawable's minimum size, so it can be placed without being sized again.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        return drawable
    }

}
