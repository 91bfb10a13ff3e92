/*
 * Checks app start-up, switching the shown car and relinking records, using LitePal only. restart
 * reruns App.onCreate on the running application, so start-up logic runs again over rows already
 * saved.
 */
package com.ixvoro.app.oil

import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.dao.User
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.RecordUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoreTest {

    private fun restart() = (RuntimeEnvironment.getApplication() as App).onCreate()

    @Test
    fun startRestoresTheCurrentUserAndSeedsExpenseTypesOnce() {
        User(userId = 7, name = "a").save()
        restart()
        assertEquals(7, DaoUtils.user!!.userId)
        // Start-up fills eight expense types, and the one with id 6 carries the expected name.
        assertEquals(8, DaoUtils.getAllExpenditureType().size)
        assertEquals("过路费", DaoUtils.getExpenditureTypeById("6").name)

        DaoUtils.clearUser()
        restart()
        // Once the user is cleared, a restart restores none.
        assertNull(DaoUtils.user)
    }

    @Test
    fun switchingTheShownCarLeavesOneShown() {
        DaoUtils.user = User(userId = 1).apply { save() }
        MyCar(userId = 1, carId = "a", isShow = 0).save()
        MyCar(userId = 1, carId = "b", isShow = 1).save()
        DaoUtils.updateMyShowCar("b")
        assertEquals("b", DaoUtils.getMyShowCar()!!.carId)
        // After b is picked, a carries isShow 1, so 0 marks the shown car and 1 marks the others.
        assertEquals(1, DaoUtils.getMyCarById("a")!!.isShow)
    }

    @Test
    fun laterRecordsAreRelinkedToTheOneBeforeThem() {
        DaoUtils.user = User(userId = 1)
        val car = MyCar(userId = 1, carId = "c", tank = 50)
        AddOilRecord("r1", 1, "c", "2026-01-01 10:00:00", 300.0, 40.0, 7.5, 12000, afterAddOilTankPre = 80).save()
        AddOilRecord("r2", 1, "c", "2026-01-10 10:00:00", 200.0, 26.0, 7.5, 12500, 9999, 1.0, 30, 70).save()
        RecordUtils.upDateAfterDateRecord("2026-01-01 10:00:00", car)
        val later = DaoUtils.getOilRecordsById("r2")
        assertEquals(500, later.operatingRangeKm)
        // r2 starts with a stale 9999 and 1.0. Relinking from r1's date gives 12500 - 12000 = 500
        // km, and 80 - 30 = 50 percent of 50 litres is 25 litres, so wear is 25 / 500 * 100 = 5.0.
        assertEquals(5.0, later.oilWear, 0.0)
        // without a tank size: money / price / km * 100
        assertEquals(8.0, RecordUtils.getOilMass(300.0, 7.5, 0, 80, 30, 500), 0.0)
        // Zero money gives 0.0 even when a tank size is given.
        assertEquals(0.0, RecordUtils.getOilMass(0.0, 7.5, 50, 80, 30, 500), 0.0)
    }
}
