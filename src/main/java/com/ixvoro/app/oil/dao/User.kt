/*
 * Holds one user's profile fields and counters as a LitePal-stored row, with save and query
 * methods inherited from LitePalSupport.
 */
package com.ixvoro.app.oil.dao

import org.litepal.crud.LitePalSupport

data class User(
    var userId: Int = 0,
    var name: String = "",
    var oilTimes: Int = 0,
    var publishTimes: Int = 0,
    var myFansNums: Int = 0,
    var savingDays: Int = 0,
    var headerImg: String = "",
    var createTime: String = "",
    var isCurrent: Int = 0,
    var openId: String = ""
) : LitePalSupport()
