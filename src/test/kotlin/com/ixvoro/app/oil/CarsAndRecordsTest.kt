/*
 * Drives the car, fuel-up, expense, record-list and statistics screens under Robolectric against
 * the test server. Each test checks both the LitePal rows read through DaoUtils and what BaseModel
 * reads back from the server. Before each test, signIn starts the server and signs in a fresh
 * local user. Tests then build activities, type into fields and click, and wait for background
 * saves before asserting. Fuel-ups are linked in date order: a record's range and consumption come
 * from the record before it, so any insert, edit or delete must relink the later neighbour. Fake
 * location fixes are set as a system property and cleared after every test.
 */
package com.ixvoro.app.oil

import android.os.Looper
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.dao.Expenditure
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.dao.User
import com.ixvoro.app.oil.ui.addOil.AddOilActivity
import com.ixvoro.app.oil.ui.addOilRecord.AddOilRecordActivity
import com.ixvoro.app.oil.ui.carManage.AddCarActivity
import com.ixvoro.app.oil.ui.carManage.CarManageActivity
import com.ixvoro.app.oil.ui.chart.ChartFragment
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.view.SelectGasStationSheet
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.content.Intent
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CarsAndRecordsTest {
    /**
     * JUnit builds a new instance for each test, so each test draws its own id, and every server
     * lookup below filters by it.
     */
    private val userId = (100000..999999).random()
    /**
     * Only the tests that save it hold this car; the add-car test starts with no car and creates
     * one through the screen.
     */
    private val car = MyCar(userId, "car$userId", "卡罗拉 1.2T", "", "丰田", "", 6.5, 1, 0, 50)

    @Before
    fun signIn() {
        // The server must be up before anything goes through BaseModel. The user is saved to
        // LitePal and also set as the current DaoUtils user.
        TestServer.start()
        DaoUtils.user = User(userId = userId).apply { save() }
    }

    @After
    fun clearFixes() {
        // Without this, the fake fixes set by one test would stay in the JVM's system properties
        // for the next test.
        System.clearProperty(AMapLocationClient.FIXES)
    }

    /**
     * Builds a fuel-up for the shared car at a fixed price of 7.5 per litre, so the litre value is
     * money / 7.5; 300.0 gives 40.0. Range and wear default to 0, as for a first record.
     */
    private fun record(id: String, date: String, money: Double, km: Int, before: Int, after: Int, range: Int = 0, wear: Double = 0.0) =
        AddOilRecord(id, userId, car.carId, date, money, money / 7.5, 7.5, km, range, wear, before, after)

    private fun type(view: EditText, text: String) = view.setText(text)

    @Test
    fun addCarTakesBrandAndModelFromTheServerAndRefusesEmptyFields() {
        val activity = Robolectric.buildActivity(AddCarActivity::class.java).setup().get()
        // With nothing filled in, save stops at the first check, the missing-brand toast.
        activity.findViewById<TextView>(R.id.save).performClick()
        assertEquals("请选择爱车的品牌", ShadowToast.getTextOfLatestToast())
        activity.findViewById<TextView>(R.id.brand).performClick()
        // The brand picker is a bottom sheet added under the tag bs; the test waits until it is
        // attached.
        waitFor { activity.supportFragmentManager.findFragmentByTag("bs") != null }
        pickInSheet(activity, "丰田")
        // Picking a brand fills the model adapter; the test waits until it holds two entries.
        waitFor { activity.adapter.count == 2 }
        // The model is typed rather than picked, and the oil type comes from a second sheet,
        // leaving only the tank field empty.
        type(activity.findViewById(R.id.inputType), "卡罗拉 1.2T")
        activity.findViewById<TextView>(R.id.oilType).performClick()
        pickInSheet(activity, "95号")
        activity.findViewById<TextView>(R.id.save).performClick()
        // Brand, model and oil type now pass, so the tank check is the one that fails.
        assertEquals("请输入爱车的油箱容量", ShadowToast.getTextOfLatestToast())
        type(activity.findViewById(R.id.tank), "50")
        activity.findViewById<TextView>(R.id.save).performClick()
        waitFor { activity.isFinishing }
        // None of the values checked here were typed. The oil type is stored as 2 for the picked
        // option, and realMass, the id prefix and the brand image path follow from the chosen
        // brand and model.
        val shown = DaoUtils.getMyShowCar()!!
        assertEquals(listOf("卡罗拉 1.2T", "2", "6.5"), listOf(shown.name, shown.myOilType.toString(), shown.realMass.toString()))
        assertTrue(shown.carId.startsWith("toyota-corolla"))
        assertTrue(shown.brandImg.endsWith("/brand/toyota.png"))
        // The same car id also went to the server, where it is this user's only car.
        assertEquals(shown.carId, BaseModel.getMyCars("$userId").blockingGet().single().carId)
    }

    @Test
    fun myCarsSetTheDefaultAndDeleteACarWithItsRecords() {
        // A second car whose isShow is 1. It owns one fuel-up and one expense, and deleting it
        // must remove both.
        val other = car.copy(carId = "other$userId", brand = "大众", isShow = 1)
        // Each car is sent to the server first and then saved locally, so both stores hold it.
        listOf(car, other).forEach { BaseModel.addMyCar(it).blockingGet(); it.save() }
        record("r1", "2026-01-01 10:00:00", 300.0, 1000, 20, 90).apply { carId = other.carId }.save()
        Expenditure("e1", userId, other.carId, "2026-01-02 10:00:00", 50.0, 4, "").save()
        val activity = Robolectric.buildActivity(CarManageActivity::class.java).setup().get()
        val cars = activity.findViewById<RecyclerView>(R.id.cars)
        // Context menu item 1 on row 1 makes the second car the shown one. Row 1 is still that car
        // when item 0 deletes it, since only the first car remains afterwards.
        contextMenuItem(cars, 1, 1)
        waitFor { DaoUtils.getMyShowCar()?.carId == other.carId }
        contextMenuItem(cars, 1, 0)
        // Deleting asks for confirmation. The looper is idled so the dialog is showing before it
        // is confirmed.
        shadowOf(Looper.getMainLooper()).idle()
        confirmLatestDialog()
        waitFor { DaoUtils.getMyCars().size == 1 }
        // Deletion reaches the server too, and the car's fuel-ups and expenses are gone locally.
        assertEquals(listOf(car.carId), BaseModel.getMyCars("$userId").blockingGet().map { it.carId })
        assertTrue(DaoUtils.getAddOilRecordsByCarId(other.carId).isEmpty())
        assertTrue(DaoUtils.getExpenditures().isEmpty())
    }

    @Test
    fun aFuelUpIsCheckedSavedAndLinkedToItsNeighboursAndAnEditKeepsTheStationVisit() {
        // r1 is the previous fuel-up, at 12000 km and ending at 80 percent. r3 lies far ahead at
        // 13000 km, so the new record falls between them and r3 must be relinked. r3 is on the
        // server as well.
        car.save()
        record("r1", "2026-01-01 10:00:00", 300.0, 12000, 20, 80).save()
        record("r3", "2099-01-01 10:00:00", 300.0, 13000, 40, 80, 1000, 3.0).also { BaseModel.addOilRecord(it, 50).blockingGet() }.save()
        // A single fake location fix for the gas station search below.
        System.setProperty(AMapLocationClient.FIXES, "39.9070,116.4000")
        val activity = Robolectric.buildActivity(AddOilActivity::class.java).setup().get()
        type(activity.findViewById(R.id.inputMoney), "200")
        type(activity.findViewById(R.id.inputLitre), "25")
        type(activity.findViewById(R.id.inputKm), "11000")
        activity.findViewById<SeekBar>(R.id.tankBefore).progress = 30
        activity.findViewById<TextView>(R.id.save).performClick()
        // 11000 km is below r1's 12000, so save is refused with a toast naming the previous
        // reading.
        assertEquals("里程应大于上次加油时的 12000 公里", ShadowToast.getTextOfLatestToast())
        type(activity.findViewById(R.id.inputKm), "12500")
        activity.findViewById<TextView>(R.id.gasStation).performClick()
        // The station sheet fills in after a delay, so the looper is run three seconds forward
        // before the sheet is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val sheet = activity.supportFragmentManager.findFragmentByTag("gas") as SelectGasStationSheet
        // Stations are listed as text rows. The row starting with the mark and the expected name
        // is picked, then done closes the sheet.
        allTexts(sheet.requireView()).first { it.text.startsWith("◉ 西城区中国石油前门加油站") }.performClick()
        sheet.requireView().findViewById<TextView>(R.id.done).performClick()
        activity.findViewById<TextView>(R.id.save).performClick()
        waitFor { activity.isFinishing }
        // Index 1 is the new record, between r1 and r3 by date. Range is 12500 - 12000 = 500. With
        // a 50-litre tank, going from r1's 80 down to 30 percent burns 25 litres, so wear is 25 /
        // 500 * 100 = 5.0. Price is 200 / 25 = 8.0.
        val saved = DaoUtils.getAddOilRecordsByCarId(car.carId)[1]
        assertEquals(listOf(500, 30, 100), listOf(saved.operatingRangeKm, saved.tankOilPre, saved.afterAddOilTankPre))
        assertEquals(5.0, saved.oilWear, 0.0)
        assertEquals(8.0, saved.realOilPrice, 0.0)
        assertEquals("西城区中国石油前门加油站", saved.gasStationName)
        // Choosing the station counts one visit to it.
        assertEquals(1, DaoUtils.getGasStationById(saved.gasId).addTimes)
        val onServer = BaseModel.getOilRecord("$userId").blockingGet().associateBy { it.oilRecordId }
        assertEquals(setOf(saved.oilRecordId, "r3"), onServer.keys)
        // r3 is relinked on the server. Its range is 13000 - 12500 = 500. From the new record's
        // 100 down to r3's 40 percent, 60 percent of 50 litres is 30, so wear is 30 / 500 * 100 =
        // 6.0, replacing its old 3.0.
        assertEquals(listOf(500, 6.0), onServer.getValue("r3").let { listOf(it.operatingRangeKm, it.oilWear) })

        val list = Robolectric.buildActivity(AddOilRecordActivity::class.java).setup().get()
        // Row 1 of the list is again the new record. Its edit button starts AddOilActivity, and
        // the started intent is built into a new activity.
        rowAt(list.findViewById(R.id.records), 1).findViewById<android.view.View>(R.id.edit).performClick()
        val edit = Robolectric.buildActivity(AddOilActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        type(edit.findViewById(R.id.inputMoney), "240")
        edit.findViewById<TextView>(R.id.save).performClick()
        waitFor { edit.isFinishing }
        // The litres stay 25, so 240 / 25 = 9.6. The visit count stays at 1, so an edit that keeps
        // the station does not count the visit twice.
        assertEquals(9.6, DaoUtils.getOilRecordsById(saved.oilRecordId).realOilPrice, 0.0)
        assertEquals(1, DaoUtils.getGasStationById(saved.gasId).addTimes)
    }

    @Test
    fun anExpenseNeedsATypeAndIsSaved() {
        car.save()
        val activity = Robolectric.buildActivity(AddOilActivity::class.java).setup().get()
        // Switches the form to its cost tab; the same save button then checks the expense fields.
        activity.findViewById<TextView>(R.id.tabCost).performClick()
        type(activity.findViewById(R.id.costMoney), "80")
        activity.findViewById<TextView>(R.id.save).performClick()
        // Money alone is refused until a type is picked.
        assertEquals("请选择花费类型", ShadowToast.getTextOfLatestToast())
        activity.findViewById<TextView>(R.id.costType).performClick()
        pickInSheet(activity, "洗车费")
        type(activity.findViewById(R.id.costRemark), "精洗")
        activity.findViewById<TextView>(R.id.save).performClick()
        waitFor { activity.isFinishing }
        val saved = DaoUtils.getExpenditures().single()
        // The picked type is stored as id 4, money as 80.0, and the remark as typed.
        assertEquals(listOf("4", "80.0", "精洗"), listOf(saved.expenditureTypeId.toString(), saved.money.toString(), saved.remark))
        // Reads the server's expense list through BaseModel.api directly; it holds only this
        // expense.
        assertEquals(saved.expenditureId, BaseModel.api.getExpenditure("$userId").blockingGet().data.single().expenditureId)
    }

    @Test
    fun recordListsEditAndDeleteWithTheNeighboursRelinked() {
        car.save()
        // Three fuel-ups 300 km apart, each already linked to the one before. For b, 80 minus 40
        // percent of 50 litres is 20 litres, and 20 / 300 * 100 = 6.67. For c, 50 percent gives 25
        // litres, and 25 / 300 * 100 = 8.33.
        val records = listOf(record("a", "2026-01-01 10:00:00", 300.0, 1000, 20, 80),
            record("b", "2026-01-10 10:00:00", 300.0, 1300, 40, 80, 300, 6.67),
            record("c", "2026-01-20 10:00:00", 300.0, 1600, 30, 80, 300, 8.33))
        records.forEach { BaseModel.addOilRecord(it, 50).blockingGet(); it.save() }
        // An expense whose car id matches no car, used by the last check.
        Expenditure("e", userId, "gone", "2026-01-02 10:00:00", 50.0, 4, "").save()
        val list = Robolectric.buildActivity(AddOilRecordActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.records)
        // Row 1 is the middle record, b, whichever way the list is sorted.
        clickRow(rows, 1)
        val viewed = shadowOf(list).nextStartedActivity
        // A plain tap opens the form with flag 3, which shows the record in disabled fields.
        assertEquals(3, viewed.getIntExtra("flag", 0))
        val view = Robolectric.buildActivity(AddOilActivity::class.java, viewed).setup().get()
        assertEquals("300.0", view.findViewById<EditText>(R.id.inputMoney).text.toString())
        assertTrue(!view.findViewById<EditText>(R.id.inputMoney).isEnabled)

        // A long press on b asks to delete it; after the confirm, two records remain.
        clickRow(rows, 1, longClick = true)
        confirmLatestDialog()
        waitFor { DaoUtils.getAddOilRecordsByCarId(car.carId).size == 2 }
        val relinked = DaoUtils.getOilRecordsById("c")
        // c now links to a. Range is 1600 - 1000 = 600. From a's 80 to c's 30 percent is 25 litres
        // of 50, and 25 / 600 * 100 = 4.1666…, kept as 4.17.
        assertEquals(600, relinked.operatingRangeKm)
        assertEquals(4.17, relinked.oilWear, 0.0)
        // b is also gone from the server.
        assertNull(BaseModel.api.getOilRecord("$userId").blockingGet().data.firstOrNull { it.oilRecordId == "b" })
        // an expense of a car that is gone shows without a car name
        list.findViewById<TextView>(R.id.recordCost).performClick()
        // The cost tab reuses the same RecyclerView, so row 0 is now the orphan expense.
        assertEquals("", rowAt(rows, 0).findViewById<TextView>(R.id.carName).text.toString())
    }

    @Test
    fun statisticsShowTheLastSixMonthsOfTheShownCar() {
        car.save()
        // Month keys one and two months back; dates are built by adding the day and time. On the
        // six-month chart they sit at positions 4 and 3, with the current month at 5.
        val lastMonth = DateUtils.monthCountByGroup(DateUtils.getNowDateMonth(), -1)
        val before = DateUtils.monthCountByGroup(DateUtils.getNowDateMonth(), -2)
        // z has no money, and z and a have no range. Month -2 still plots 5, b's wear alone, so
        // records without a range do not pull it down. c gives month -1 its 6.
        record("z", "$before-01 10:00:00", 0.0, 900, 20, 20).save()
        record("a", "$before-05 10:00:00", 300.0, 1000, 20, 80).save()
        record("b", "$before-20 10:00:00", 200.0, 1500, 30, 80, 500, 5.0).save()
        record("c", "$lastMonth-10 10:00:00", 250.0, 2000, 20, 80, 500, 6.0).save()
        // two kinds of expense with the same total
        Expenditure("e1", userId, car.carId, "$before-02 10:00:00", 50.0, 4, "").save()
        Expenditure("e2", userId, car.carId, "$before-03 10:00:00", 50.0, 2, "").save()
        val host = Robolectric.buildActivity(HostActivity::class.java).setup()
        // ChartFragment is hosted in a bare activity's content view and committed now, so its
        // views exist at once.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, ChartFragment()).commitNow()
        val charts = host.get().findViewById<RecyclerView>(R.id.charts)
        val line = rowAt(charts, 0).findViewById<LineChart>(R.id.lineChart)
        val wear = line.data
        assertEquals(listOf(0f, 0f, 0f, 5f, 6f, 0f), (0 until 6).map { wear.getDataSetByIndex(0).getEntryForIndex(it).y })
        // The left axis starts at 0 instead of fitting to the data.
        assertEquals(0f, line.axisLeft.axisMinimum)
        val money = rowAt(charts, 1).findViewById<BarChart>(R.id.barChart).data
        // Month -2 spent 0 + 300 + 200 = 500.
        assertEquals(500f, money.getDataSetByIndex(0).getEntryForIndex(3).y)
        // Row 4's pie has one slice per expense kind, two here even though their totals are equal.
        assertEquals(2, rowAt(charts, 4).findViewById<PieChart>(R.id.pieChart).data.getDataSetByIndex(0).entryCount)
        // with the car gone, no figures of it stay
        org.litepal.LitePal.deleteAll(MyCar::class.java, "carId = ?", car.carId)
        // Pausing and resuming the host makes the charts reload; the charts RecyclerView reference
        // stays valid.
        host.pause().resume()
        assertEquals(0f, rowAt(charts, 0).findViewById<LineChart>(R.id.lineChart).data.getDataSetByIndex(0).getEntryForIndex(3).y)
        assertEquals(0, rowAt(charts, 4).findViewById<PieChart>(R.id.pieChart).data.getDataSetByIndex(0).entryCount)
    }
}
