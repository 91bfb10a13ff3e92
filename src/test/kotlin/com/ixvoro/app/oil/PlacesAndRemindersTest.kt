/*
 * Drives the places, reminders, trip, station-comparison and calculator screens end to end under
 * Robolectric, against the shared test server and a location fix set through a system property.
 * Each test signs in a fresh user and car in `signIn`, then builds activities and checks toasts,
 * views and saved rows. Screens that need a place start `MapActivity` for a result. `pickRoute`
 * plays that picker by hand and hands its result back to the caller, so it must run right after
 * the click that starts the picker.
 */
package com.ixvoro.app.oil

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapView
import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.dao.GasStation
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.dao.MyClock
import com.ixvoro.app.oil.dao.User
import com.ixvoro.app.oil.ui.gasComparison.GasComparisonActivity
import com.ixvoro.app.oil.ui.kmSetting.KmSettingActivity
import com.ixvoro.app.oil.ui.map.MapActivity
import com.ixvoro.app.oil.ui.oilCounter.OilCounterActivity
import com.ixvoro.app.oil.ui.prospectOil.ProspectOilActivity
import com.ixvoro.app.oil.ui.remind.AddRemindActivity
import com.ixvoro.app.oil.ui.remind.RemindsActivity
import com.ixvoro.app.oil.utils.DaoUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlacesAndRemindersTest {
    /**
     * A random six-digit id keys the user, the car (`car$userId`) and every row a test saves.
     */
    private val userId = (100000..999999).random()
    /**
     * The 6.5 is the car's consumption per 100 km: the trip forecast expects litres = km / 100 ×
     * 6.5.
     */
    private val car = MyCar(userId, "car$userId", "卡罗拉 1.2T", "", "丰田", "", 6.5, 1, 0, 50)

    @Before
    fun signIn() {
        // Starts the server only on the first call; later calls return the same running instance
        // and its URL properties.
        TestServer.start()
        DaoUtils.user = User(userId = userId).apply { save() }
        car.save()
        // The location client reports this latitude,longitude pair as its fix until the property
        // is cleared.
        System.setProperty(AMapLocationClient.FIXES, "39.9210,116.4600")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun clearFixes() {
        // System properties live for the whole JVM, so a fix left set here would reach the next
        // test.
        System.clearProperty(AMapLocationClient.FIXES)
    }

    /**
     * Advances the main looper's clock by `seconds` and runs every task due in that span; with 0
     * it runs only what is already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun click(activity: Activity, id: Int) = activity.findViewById<android.view.View>(id).performClick()

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** Runs the map picker that [caller] started: both places from the input tips, [dragCompany] to the map's centre, then done. */
    private fun pickRoute(caller: FragmentActivity, from: String, to: String, dragCompany: Boolean = false) {
        // Lets the caller's click handler finish so its started intent is recorded.
        idle()
        // Taking the recorded request keeps its intent for `receiveResult`, which routes the
        // answer back to the caller.
        val request = shadowOf(caller).nextStartedActivityForResult
        val map = Robolectric.buildActivity(MapActivity::class.java, request.intent).setup().get()
        idle(1)
        // Home is filled before company: each typed place loads tips into the `address` list, and
        // the first tip is taken.
        for ((input, place) in listOf(R.id.inputHome to from, R.id.inputCompany to to)) {
            type(map, input, place)
            idle()
            clickRow(map.findViewById(R.id.address), 0)
        }
        idle(1)
        if (dragCompany) {
            // Long-pressing the company marker moves it to the map's centre, which starts a new
            // route plan.
            allTexts(map.findViewById(R.id.mapView)).first { it.text.startsWith("◉ 公司") }.performLongClick()
            // the old route's figures are gone until the new one is planned
            click(map, R.id.done)
            assertEquals("正在规划路线和计算距离, 请稍候", ShadowToast.getTextOfLatestToast())
            idle(1)
        }
        click(map, R.id.done)
        assertTrue(map.isFinishing)
        val result = shadowOf(map).resultIntent
        if (dragCompany) {
            // the dragged marker stays where it was dropped
            val company = map.findViewById<MapView>(R.id.mapView).map.mapScreenMarkers.single { it.title == "公司" }
            assertEquals(result.getDoubleExtra("companyLat", 0.0), company.position.latitude, 1e-9)
        }
        // Delivers RESULT_OK with the picker's extras to the caller, as if the picker had returned
        // normally.
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, result)
    }

    @Test
    fun remindersByDateAndKmAreAddedAndOneIsDeleted() {
        // A fuel-up at 12000 km: the repeating 5000 km reminder below falls due at 12000 + 5000 =
        // 17000.
        AddOilRecord("r", userId, car.carId, "2026-01-01 10:00:00", 300.0, 40.0, 7.5, 12000).save()
        val add = Robolectric.buildActivity(AddRemindActivity::class.java).setup().get()
        click(add, R.id.upkeepView)
        // Saving before a date is picked is refused with a toast asking for one.
        click(add, R.id.save)
        assertEquals("请选择提醒日期", ShadowToast.getTextOfLatestToast())
        click(add, R.id.remindDate)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month argument counts from zero, so 0 is January and the reminder is stored as
        // 2036-01-15.
        picker.updateDate(2036, 0, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        click(add, R.id.save)
        // The latest toast is the failure message, so a refused save shows its reason.
        assertTrue(ShadowToast.getTextOfLatestToast(), add.isFinishing)
        // The first pass saves a one-off reminder at 13000 km, the second a repeating one every
        // 5000 km.
        for (repeat in listOf(false, true)) {
            val km = Robolectric.buildActivity(AddRemindActivity::class.java).setup().get()
            click(km, R.id.kmRemind)
            type(km, R.id.remindKm, if (repeat) "5000" else "13000")
            km.findViewById<CheckBox>(R.id.isCirculationKmRemind).isChecked = repeat
            click(km, R.id.save)
            assertTrue(km.isFinishing)
        }
        // the date reminder and the repeating one (due at 17000) are not due at 13500 km
        assertEquals(listOf(13000), DaoUtils.getMyKmClock(13500, car.carId).map { it.remindKm })
        // At 17000 km both km reminders are due.
        assertEquals(listOf(5000, 13000), DaoUtils.getMyKmClock(17000, car.carId).map { it.remindKm }.sorted())
        assertEquals("2036-01-15", DaoUtils.getMyTimeClock("2036-02-01").single().initTime)

        val list = Robolectric.buildActivity(RemindsActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.reminds)
        // One row for each of the three saved reminders.
        assertEquals(3, rows.adapter!!.itemCount)
        // The first item of the first row's context menu deletes that reminder, leaving 2 of 3.
        contextMenuItem(rows, 0, 0)
        assertEquals(2, LitePal.findAll(MyClock::class.java).size)
    }

    @Test
    fun commuteSettingsAreSavedThroughTheMapPicker() {
        val km = Robolectric.buildActivity(KmSettingActivity::class.java).setup().get()
        // With nothing filled in, the city is asked for first.
        click(km, R.id.save)
        assertEquals("请选择您居住的城市", ShadowToast.getTextOfLatestToast())
        click(km, R.id.city)
        idle()
        val sheet = km.supportFragmentManager.findFragmentByTag("bs")!!
        // The same first row is tapped twice, once for each level of the sheet, giving the
        // "北京市-北京市" text.
        clickRow(sheet.requireView().findViewById(R.id.items), 0)
        clickRow(sheet.requireView().findViewById(R.id.items), 0)
        assertEquals("北京市-北京市", km.findViewById<TextView>(R.id.city).text.toString())
        click(km, R.id.save)
        assertEquals("请选择家和公司的位置", ShadowToast.getTextOfLatestToast())
        click(km, R.id.home)
        pickRoute(km, "阳光小区", "中关村", dragCompany = true)
        assertEquals("中关村科技大厦", km.findViewById<TextView>(R.id.company).text.toString())
        click(km, R.id.save)
        assertEquals("请填写休息日平均行驶公里数", ShadowToast.getTextOfLatestToast())
        type(km, R.id.holidayKm, "30")
        click(km, R.id.save)
        // The save goes to the server, and its answer arrives on the main looper, so the test
        // polls until the activity finishes.
        waitFor { km.isFinishing }
        // Reads the address back from the server; `blockingGet` waits for the single answer.
        val saved = BaseModel.getAddress("$userId").blockingGet()
        assertEquals(listOf("北京市-北京市", "阳光小区", "30"), listOf(saved.cityName, saved.homeName, saved.holidayKm.toString()))
        // the company marker dragged to the centre of the route, the re-planned round trip is half of 27.7 km
        assertEquals(13.85, saved.fromHomeToCompanyKm.toDouble(), 0.5)
        // The local copy must match the server's exactly, hence the zero tolerance.
        assertEquals(saved.homeLat, DaoUtils.getAddress()!!.homeLat, 0.0)

        // opened again on the saved places, with no location fix: the first edit still gets tips
        System.clearProperty(AMapLocationClient.FIXES)
        val again = Robolectric.buildActivity(KmSettingActivity::class.java).setup().get()
        click(again, R.id.home)
        idle()
        val map = Robolectric.buildActivity(MapActivity::class.java, shadowOf(again).nextStartedActivityForResult.intent).setup().get()
        // Without a fix, the camera is expected to settle near the saved places, around latitude
        // 39.9.
        idle(3)
        assertEquals(39.9, map.findViewById<MapView>(R.id.mapView).map.cameraPosition.target.latitude, 0.1)
        type(map, R.id.inputHome, "中关村")
        idle()
        assertTrue(map.findViewById<RecyclerView>(R.id.address).adapter!!.itemCount > 0)
    }

    @Test
    fun tripForecastUsesThePickedRoute() {
        Constant.todayOilPrice = 8.0
        val trip = Robolectric.buildActivity(ProspectOilActivity::class.java).setup().get()
        click(trip, R.id.count)
        // Counting before both places are picked is refused.
        assertEquals("请选择出发地和目的地", ShadowToast.getTextOfLatestToast())
        click(trip, R.id.selectOriginImg)
        pickRoute(trip, "北京西站", "天津站")
        assertEquals("北京西站", trip.findViewById<TextView>(R.id.selectOrigin).text.toString())
        click(trip, R.id.count)
        // The figure is the text before its first space, e.g. "113.0 km" gives 113.0.
        val km = trip.findViewById<TextView>(R.id.allKm).text.toString().substringBefore(" ").toDouble()
        assertEquals(113.0, km, 2.0)
        val litres = trip.findViewById<TextView>(R.id.allOilMass).text.toString().substringBefore(" ").toDouble()
        assertEquals(km / 100 * 6.5, litres, 0.01)
        // Cost is litres × 8.0 rounded to cents, e.g. 7.345 L gives 58.76元.
        assertEquals("${Math.round(litres * 8.0 * 100) / 100.0}元", trip.findViewById<TextView>(R.id.prospectOil).text.toString())
        assertEquals("0.0元", trip.findViewById<TextView>(R.id.allRoadToll).text.toString())
    }

    @Test
    fun stationComparisonShowsDistanceAndPriceAgainstTheDaysPrice() {
        GasStation(0, "g1", userId, "近的加油站", "长安街", 39.9220, 116.4600, 2).save()
        GasStation(0, "g2", userId, "远的加油站", "望京", 39.9960, 116.4700, 1).save()
        // Prices 7.2 and 8.8 against a day price of 8.0 give (7.2 − 8) / 8 = −10% and +10%.
        AddOilRecord("a", userId, car.carId, "2026-01-01 10:00:00", 300.0, 40.0, 7.2, 1000, gasId = "g1", todayOilPrice = 8.0).save()
        AddOilRecord("b", userId, car.carId, "2026-01-05 10:00:00", 300.0, 40.0, 8.8, 1200, gasId = "g2", todayOilPrice = 8.0).save()
        val activity = Robolectric.buildActivity(GasComparisonActivity::class.java).setup().get()
        idle(1)
        val rows = activity.findViewById<RecyclerView>(R.id.gasList)
        val texts = (0..1).map { i -> allTexts(rowAt(rows, i)).map { it.text.toString() } }
        // The fix at 39.9210 is 0.001° of latitude from the near station, about 0.111 km, shown as
        // "0.11km".
        assertEquals(listOf("近的加油站", "0.11km", "-10.0%"), texts[0].filter { it in listOf("近的加油站", "0.11km", "-10.0%") })
        assertTrue(texts[1].contains("+10.0%"))
        // a row shown again for a station with no fuel-ups shows no figure of the one before
        activity.adapter.setData(listOf(GasStation(0, "g3", userId, "新的加油站", "", 39.9300, 116.4600, 0)), 39.9210, 116.4600)
        assertEquals("", rowAt(rows, 0).findViewById<TextView>(R.id.gasPrice).text.toString())
    }

    @Test
    fun calculatorNeedsEveryFigure() {
        val calc = Robolectric.buildActivity(OilCounterActivity::class.java).setup().get()
        type(calc, R.id.inputKm, "500")
        type(calc, R.id.inputOilPrice, "8")
        click(calc, R.id.count)
        assertEquals("请输入耗油量", ShadowToast.getTextOfLatestToast())
        type(calc, R.id.inputOilMoney, "320")
        click(calc, R.id.count)
        // 500 km on 320 yuan at 8 per litre: 320 / 8 = 40 L, 40 / 500 × 100 = 8.0 L per 100 km,
        // 320 / 500 = 0.64 yuan per km.
        assertEquals(listOf("8.0  升/百公里", "0.64  元", "40.0  升"),
            listOf(R.id.allKm, R.id.everyKm, R.id.allOil).map { calc.findViewById<TextView>(it).text.toString() })
    }
}
