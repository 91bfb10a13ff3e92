/*
 * A record of mass, km, date, remark, pastTime and money values that LitePal stores as a table
 * row, with persistence inherited from LitePalSupport.
 */
package com.ixvoro.app.oil.dao

import org.litepal.crud.LitePalSupport

data class UpRoadTestDao(
    var id: Long = 0,
    var mass: Float = 0F,
    var km: Float = 0F,
    var date: String = "",
    var remark: String = "",
    var pastTime: String = "",
    var money: String = ""
) : LitePalSupport()
