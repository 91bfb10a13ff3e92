/*
 * Wraps LitePal queries and a few writes for the app's stored records, many of them scoped to the
 * in-memory user. Callers must set user, for example from getCurrentUser, before calling the
 * methods that use user!!, since those throw while it is null. The list getters that use user?.run
 * return an empty list instead. Flags such as isCurrent, isShow and isCountThisTime are matched
 * against the string "0", so rows holding 0 are the ones selected, and ids and dates are bound as
 * strings.
 */
package com.ixvoro.app.oil.utils

import android.content.Context
import android.content.SharedPreferences

import com.ixvoro.app.oil.App
import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.dao.Address
import com.ixvoro.app.oil.dao.AnswerTest
import com.ixvoro.app.oil.dao.CarBrand
import com.ixvoro.app.oil.dao.Expenditure
import com.ixvoro.app.oil.dao.ExpenditureType
import com.ixvoro.app.oil.dao.GasStation
import com.ixvoro.app.oil.dao.Medal
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.dao.MyClock
import com.ixvoro.app.oil.dao.TodayOil
import com.ixvoro.app.oil.dao.UpRoadTestDao
import com.ixvoro.app.oil.dao.User

import org.litepal.LitePal

object DaoUtils {

    /**
     * Created on first access rather than when the object starts, so App.appContext only has to be
     * ready by the time sp is first read.
     */
    val sp: SharedPreferences by lazy {
        App.appContext.getSharedPreferences("oil", Context.MODE_PRIVATE)
    }

    /**
     * Held in memory only and never assigned here; every method using user!! throws
     * NullPointerException while it is null.
     */
    var user: User? = null

    /**
     * updateAll with no conditions writes isCurrent = 1 to every User row, so getCurrentUser
     * returns null afterwards until some row is set back to 0.
     */
    fun clearUser() {
        User().apply {
            isCurrent = 1
            updateAll()
        }
    }

    /**
     * Returns an empty list, rather than throwing, when user is null.
     */
    fun getMyCars(): ArrayList<MyCar> =
        ArrayList<MyCar>().apply {
            user?.run {
                addAll(LitePal.where("userId = ?", userId.toString()).find(MyCar::class.java))
            }
        }

    fun updateMyShowCar(showCarId: String) {
        // Mark every car of the user as not shown, then reset the chosen one to the default (shown) state
        MyCar().apply {
            isShow = 1
            updateAll("userId = ?", user!!.userId.toString())
            // LitePal's updateAll skips fields that hold their default value, so setToDefault is
            // what makes the second update write isShow = 0. The first update must run before it,
            // or it would overwrite the chosen car. The second update filters by carId alone.
            setToDefault("isShow")
            updateAll("carId = ?", showCarId)
        }
    }

    /**
     * Finds the car with isShow 0, which is the one updateMyShowCar last picked; null if there is
     * none.
     */
    fun getMyShowCar(): MyCar? {
        return LitePal.where("userId = ? and isShow = ?", user!!.userId.toString(), "0")
            .findFirst(MyCar::class.java)
    }

    /**
     * isCurrent 0 marks the current user; if several rows match, the first one found is returned.
     */
    fun getCurrentUser(): User? {
        return LitePal.where("isCurrent = ?", "0")
            .findFirst(User::class.java)
    }

    fun getMyCarById(carId: String): MyCar? {
        return LitePal.where("carId = ?", carId).findFirst(MyCar::class.java)
    }

    /**
     * Keeps only rows with isCountThisTime 0, newest date first, and stays empty without a user.
     */
    fun getAddOilRecordsWithOutNoCount(): ArrayList<AddOilRecord> =
        ArrayList<AddOilRecord>().apply {
            user?.run {
                addAll(
                    LitePal.where("userId = ? and isCountThisTime = ?", userId.toString(), "0")
                        .order("date desc")
                        .find(AddOilRecord::class.java)
                )
            }
        }

    /**
     * Takes the oldest matching record by sorting on date ascending; gives "" when user is null,
     * no record matches or its date is null.
     */
    fun getFirstAddOilRecordsDate(): String {
        var oilDate = ""
        user?.run {
            LitePal.where("userId = ? and isCountThisTime = ?", userId.toString(), "0")
                .order("date")
                .findFirst(AddOilRecord::class.java)?.run {
                    oilDate = date ?: ""
                }
        }
        return oilDate
    }

    fun getAddOilRecordsByCarId(carId: String): ArrayList<AddOilRecord> =
        ArrayList<AddOilRecord>().apply {
            user?.run {
                addAll(
                    LitePal.where(
                        "userId = ? and carId = ? and isCountThisTime = ?",
                        userId.toString(),
                        carId,
                        "0"
                    ).order("date desc").find(AddOilRecord::class.java)
                )
            }
        }

    /**
     * Unlike its neighbours, this skips the isCountThisTime filter; ascending order plus findLast
     * yields the record with the latest date.
     */
    fun getLastAddOilRecordByCarId(carId: String): AddOilRecord? {
        return LitePal.where("carId = ? and userId = ?", carId, user!!.userId.toString())
            .order("date").findLast(AddOilRecord::class.java)
    }

    /**
     * Counts every record of the user, including those whose isCountThisTime is not 0, by loading
     * all rows and taking the size.
     */
    fun getAddOilRecordsCount(): Int =
        LitePal.where("userId = ?", user!!.userId.toString()).find(AddOilRecord::class.java).size


    fun deleteRecordById(recordId: String) {
        LitePal.deleteAll(
            AddOilRecord::class.java,
            "userId = ? and oilRecordId = ?",
            user!!.userId.toString(),
            recordId
        )
    }

    fun getOilRecordsById(recordId: String): AddOilRecord {
        return LitePal.where("userId = ? and oilRecordId = ?", user!!.userId.toString(), recordId)
            .findFirst(AddOilRecord::class.java)
    }

    /**
     * Both comparisons are strict. For records dated A < B < C and date B, this returns A and
     * getNextOilRecordsAfterDate returns C; a record dated B itself is excluded from both.
     */
    fun getLastOilRecordsBeforeDate(date: String, carId: String): AddOilRecord? {
        return LitePal.where(
            "userId = ? and carId = ? and isCountThisTime = ? and date < ?",
            user!!.userId.toString(), carId, "0", date
        ).order("date desc").findFirst(AddOilRecord::class.java)
    }

    fun getNextOilRecordsAfterDate(date: String, carId: String): AddOilRecord? {
        return LitePal.where(
            "userId = ? and carId = ? and isCountThisTime = ? and date > ?",
            user!!.userId.toString(), carId, "0", date
        ).order("date").findFirst(AddOilRecord::class.java)
    }

    /**
     * Uses the same filter as getNextOilRecordsAfterDate but returns every later record, oldest
     * first.
     */
    fun getAfterDateOilRecords(date: String, carId: String): List<AddOilRecord> {
        return LitePal.where(
            "userId = ? and carId = ? and isCountThisTime = ? and date > ?",
            user!!.userId.toString(), carId, "0", date
        ).order("date").find(AddOilRecord::class.java)
    }

    /**
     * No ordering is applied, so callers get rows in whatever order the database returns them.
     */
    fun getOilRecordsByGasId(gasId: String): List<AddOilRecord> {
        return LitePal.where(
            "userId = ? and gasId = ? and isCountThisTime = ?",
            user!!.userId.toString(), gasId, "0"
        )
            .find(AddOilRecord::class.java)
    }

    fun getExpenditures(): ArrayList<Expenditure> =
        ArrayList<Expenditure>().apply {
            user?.run {
                addAll(
                    LitePal.where("userId = ?", userId.toString()).order("date desc")
                        .find(Expenditure::class.java)
                )
            }
        }

    /**
     * Unlike getExpenditures, no date ordering is applied here.
     */
    fun getExpendituresByCarId(carId: String): List<Expenditure> =
        ArrayList<Expenditure>().apply {
            user?.run {
                addAll(
                    LitePal.where("userId = ? and carId = ?", userId.toString(), carId)
                        .find(Expenditure::class.java)
                )
            }
        }

    fun deleteCostRecordById(expenditureId: String) {
        LitePal.deleteAll(
            Expenditure::class.java,
            "userId = ? and expenditureId = ?",
            user!!.userId.toString(),
            expenditureId
        )
    }

    /**
     * Types are not filtered by userId, so every user shares the same list.
     */
    fun getAllExpenditureType(): List<ExpenditureType> {
        return LitePal.findAll(ExpenditureType::class.java)
    }

    fun getExpenditureTypeById(typeId: String): ExpenditureType {
        return LitePal.where("expenditureTypeId = ?", typeId)
            .findFirst(ExpenditureType::class.java)
    }

    fun getExpenditureById(exId: String): Expenditure {
        return LitePal.where(
            "userId = ? and expenditureId = ?",
            user!!.userId.toString(),
            exId
        )
            .findFirst(Expenditure::class.java)
    }

    /**
     * Takes the userId as an argument, so it works even while the user field is null.
     */
    fun updateName(userId: String, userName: String) {
        User().apply {
            name = userName
            updateAll("userId = ?", userId)
        }
    }

    fun getAddress(): Address? {
        return LitePal.where("userId = ?", user!!.userId.toString()).findFirst(Address::class.java)
    }

    fun getGasStationById(id: String): GasStation {
        return LitePal.where(
            "userId = ? and gasId = ?",
            user!!.userId.toString(),
            id
        ).findFirst(GasStation::class.java)
    }

    /**
     * Returns null when the user has no station with that exact name.
     */
    fun getGasStationByName(gasName: String): GasStation? {
        return LitePal.where(
            "userId = ? and gasName = ?",
            user!!.userId.toString(),
            gasName
        ).findFirst(GasStation::class.java)
    }

    fun getGasStations(): List<GasStation> {
        return LitePal.where("userId = ?", user!!.userId.toString()).find(GasStation::class.java)
    }

    fun getUpRoadTest(): List<UpRoadTestDao> {
        return LitePal.findAll(UpRoadTestDao::class.java)
    }

    fun getAnswerTest(): List<AnswerTest> {
        return LitePal.findAll(AnswerTest::class.java)
    }

    fun getCarBrands(): List<CarBrand> {
        return LitePal.findAll(CarBrand::class.java)
    }

    /**
     * Returns the latest row by time across all users, or null when the table is empty.
     */
    fun getTodayOilPrice(): TodayOil? {
        return LitePal.order("time desc").findFirst(TodayOil::class.java)
    }

    fun getMyClock(): List<MyClock> {
        return LitePal.where("userId = ?", user!!.userId.toString()).order("createDate desc")
            .find(MyClock::class.java)
    }

    /**
     * Returns unfinished reminders that are due at this mileage. For example, km 5000 matches
     * remindKm 4800 but not 5200; a repeating one is due at initKm + remindKm.
     */
    fun getMyKmClock(km: Int, carId: String): List<MyClock> {
        // LitePal binds every argument as a string; the cast makes SQLite compare the sum with km
        // as a number rather than with a text value. Example: remindKm 2000, initKm 3000 and
        // isRemindByKmAgain 1 sum to 5000, so km 4999 doesn't match and 5000 does. With
        // isRemindByKmAgain 0 the initKm term drops out.
        return LitePal.where(
            "userId = ? and remindKm + isRemindByKmAgain * initKm <= cast(? as integer) and isRemindKmFinish = ? and carId = ?",
            user!!.userId.toString(),
            km.toString(),
            "0",
            carId
        ).order("createDate desc")
            .find(MyClock::class.java)
    }

    /**
     * Unlike getMyKmClock, this has no carId filter, so due reminders for all of the user's cars
     * come back together.
     */
    fun getMyTimeClock(time: String): List<MyClock> {
        return LitePal.where(
            "userId = ? and initTime <= ? and isRemindTimeFinish = ?",
            user!!.userId.toString(),
            time,
            "0"
        ).order("createDate desc")
            .find(MyClock::class.java)
    }

    fun getMedals(): List<Medal> =
        LitePal.where("userId = ?", user!!.userId.toString()).find(Medal::class.java)

    /**
     * Maps stored type codes 0 to 3 to their labels; any other code gives "".
     */
    fun getOilType(type: Int): String {
        return when (type) {
            0 -> "0号汽油"
            1 -> "92号汽油"
            2 -> "95号汽油"
            3 -> "98号汽油"
            else -> ""
        }
    }

    /**
     * Saves one row per label, passing its list index (0 to 7) as the first constructor argument.
     * Nothing here checks for rows that are already saved.
     */
    fun initExpenditureType() {
        listOf(
            "保养", "保险费", "修车费", "罚款",
            "洗车费", "停车费", "过路费", "其他"
        ).forEachIndexed { index, s ->
            ExpenditureType(index, s).save()
        }
    }
}
