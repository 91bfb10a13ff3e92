/*
 * Defines a LitePal-backed reminder row tied to a user and car. It pairs a time track (start time,
 * target time, repeat and finished flags) with a matching kilometre track, plus a creation stamp.
 */
package com.ixvoro.app.oil.dao

import org.litepal.crud.LitePalSupport

data class MyClock(
    var id: Long = 0L,
    var userId: Int = 0,
    var carId: String = "",
    var carName: String = "",
    var remindType: Int = 0,
    var remindBy: Int = 0,
    var initTime: String = "",
    var remindTime: String = "",
    var isRemindByTimeAgain: Boolean = false,
    var isRemindTimeFinish: Boolean = false,
    var initKm: Int = 0,
    var remindKm: Int = 0,
    var isRemindByKmAgain: Boolean = false,
    var isRemindKmFinish: Boolean = false,
    var createDate: String = ""
) : LitePalSupport() {
    /**
     * Overriding toString in a data class stops the compiler from generating one, so a new
     * property shows up here only if it is added by hand.
     */
    override fun toString(): String {
        // Only the String fields are wrapped in single quotes.
        return "MyClock(id=$id, userId=$userId, carId='$carId', carName='$carName', remindType=$remindType, " +
                "remindBy=$remindBy, initTime='$initTime', remindTime='$remindTime', " +
                "isRemindByTimeAgain=$isRemindByTimeAgain, isRemindTimeFinish=$isRemindTimeFinish, " +
                "initKm=$initKm, remindKm=$remindKm, isRemindByKmAgain=$isRemindByKmAgain, " +
                "isRemindKmFinish=$isRemindKmFinish, createDate='$createDate')"
    }
}
