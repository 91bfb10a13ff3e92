/*
 * Recomputes stored refuel records for one car after an earlier record changes: each later record
 * is compared with the record just before it, and its range, tank levels and fuel consumption are
 * rewritten. getOilMass supplies the consumption figure.
 */
package com.ixvoro.app.oil.utils

import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.dao.MyCar

object RecordUtils {
    /**
     * Records with no earlier record are skipped. Only the first later record gets a new range,
     * its odometer minus the previous odometer, and the others reuse their stored range. The
     * fields set on a fresh AddOilRecord are written to the row with the same oilRecordId.
     */
    fun upDateAfterDateRecord(nowDateFlag: String, myCar: MyCar) {
        DaoUtils.getAfterDateOilRecords(nowDateFlag, myCar.carId).listIterator().withIndex().forEach {
            DaoUtils.getLastOilRecordsBeforeDate(it.value.date, myCar.carId)?.run {
                val record = AddOilRecord()
                if (it.index == 0) {
                    record.operatingRangeKm = it.value.allKm - this.allKm
                }
                // Tank fields are rewritten only when the current tank level is above the previous
                // record's level after filling.
                if (it.value.tankOilPre > this.afterAddOilTankPre) {
                    record.tankOilPre = it.value.tankOilPre - this.tankOilPre
                    record.afterAddOilTankPre = it.value.afterAddOilTankPre - this.tankOilPre
                }
                /// 重新计算油耗
                record.oilWear = getOilMass(
                    this.allMoney,
                    this.realOilPrice,
                    myCar.tank,
                    this.afterAddOilTankPre,
                    it.value.tankOilPre,
                    if (it.index == 0) record.operatingRangeKm else it.value.operatingRangeKm
                )
                record.updateAll("oilRecordId = ?", it.value.oilRecordId)
            }
        }
    }

    /**
     * Zero money or price gives 0.0. With a tank size, consumption is (80 - 30) * 50 / 40 = 62.5.
     * Without one, it is 300 / 7.5 / 400 * 100 = 10.0. If runKm is 0, the quotient is not finite,
     * and toTwo's BigDecimal throws NumberFormatException.
     */
    fun getOilMass(
        lastAllMoney: Double,
        lastOilPrice: Double,
        carTank: Int,
        lastTank: Int,
        tankOil: Int,
        runKm: Int
    ): Double {
        return if (lastAllMoney != 0.0 && lastOilPrice != 0.0) {
            if (carTank != 0) {
                /// ((以前加油油箱剩余量 - 这次油箱剩余量) * 油箱容积) / 行驶里程
                (((lastTank - tankOil) * carTank).toDouble() / runKm).toTwo()
            } else {
                /// 上次加油金额 / 油价 / 行驶里程 * 100
                (lastAllMoney / lastOilPrice / runKm * 100).toTwo()
            }
        } else {
            0.0
        }
    }
}
