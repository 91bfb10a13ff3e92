/*
 * Holds one refuelling entry for a car as a LitePal-persisted data class: money, litres, price,
 * mileage, range, consumption, tank levels before and after filling, and the station. Every
 * parameter has a default, so it can be built empty and filled in. inputOrMaybeKm and
 * isCountThisTime carry 0/1 flags, as their comments describe.
 */
package com.ixvoro.app.oil.dao

import org.litepal.crud.LitePalSupport

/**
 * 加油记录
 */

data class AddOilRecord(var oilRecordId: String = "",//记录Id
                   var userId: Int = 0,//用户Id
                   var carId: String = "",//车辆Id
                   var date: String = "",//加油日期
                   var allMoney: Double = 0.0,//总价格
                   var oilLitre: Double = 0.0,//加了多少升
                   var realOilPrice: Double = 0.0,//油箱中真正加了多少升的油的价格
                   var allKm: Int = 0,//行驶里程
                   var operatingRangeKm: Int = 0,//距下次加油续航里程
                   var oilWear: Double = 0.0,//油耗
                   var tankOilPre: Int = 0,//上次加油时油箱余量
                   var afterAddOilTankPre: Int = 0,//加油后油箱余量
                   var gasStationName: String = "",//加油站名称
                   var gasId: String = "",//加油站id
                   var todayOilPrice: Double = 0.0,
                   var inputOrMaybeKm: Int = 0,//0 手动输入的,   1 程序依据剩余的油量估计出来的
                   var isCountThisTime: Int = 0 //是否算本次加油 0不算   1算
) : LitePalSupport() {
    /**
     * Replaces the data class's generated toString, which would list all seventeen fields, so
     * printing a record shows only its date.
     */
    override fun toString(): String {
        return "AddOilRecord(date='$date')"
    }
}
