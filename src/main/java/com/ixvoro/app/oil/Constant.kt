package com.ixvoro.app.oil

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

object Constant {
    /** WeChat open-platform AppID of this app (kept out of the sources, like the ad position ids). */
    const val WXAppId = "YOUR_WX_APP_ID"

    val json: MediaType? = "application/json; charset=utf-8".toMediaType()

    /** Price per litre of the shown car's fuel grade today; HomeFragment sets it. */
    var todayOilPrice = 0.0

    /** Fuel grades in the order of MyCar.myOilType (see DaoUtils.getOilType). */
    val oilTypeList = arrayListOf("0号", "92号", "95号", "98号")
}
