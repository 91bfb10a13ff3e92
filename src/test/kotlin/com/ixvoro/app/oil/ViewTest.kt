/*
 * Checks the app's dialogs and bottom sheets one by one, each hosted in a bare `HostActivity`
 * built for the test. The tests cover the permission dialog's link choices, finishing reminders,
 * text and gas-station picking, and sheets surviving a rotation. The gas-station test sets a
 * location fix through a system property, and `clearFixes` removes it after every test. Each test
 * shows its dialog or sheet, taps views directly and runs the main looper so the posted work
 * completes.
 */
package com.ixvoro.app.oil

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.dao.GasStation
import com.ixvoro.app.oil.dao.MyClock
import com.ixvoro.app.oil.dao.User
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.view.DialogWindow
import com.ixvoro.app.oil.view.SelectGasStationSheet
import com.ixvoro.app.oil.view.SelectTvBottomSheet
import com.ixvoro.app.oil.view.InputBottomSheet
import com.ixvoro.app.oil.view.SelectCarBottomSheet
import com.ixvoro.app.oil.view.SelectWeixinShareBottomSheet
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A plain `BaseActivity` subclass that gives the dialogs and sheets a host with a fragment
 * manager.
 */
class HostActivity : BaseActivity()

@RunWith(RobolectricTestRunner::class)
class ViewTest {
    /**
     * JUnit makes a new test-class instance for each test, so every test gets its own host.
     */
    private val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @After
    fun clearFixes() {
        System.clearProperty(AMapLocationClient.FIXES)
    }

    @Test
    fun permissionDialogKeepsItselfOpenForTheTextLinks() {
        val choices = mutableListOf<Int>()
        val dialog = DialogWindow.showPermissionDialog(activity) { choices += it }
        dialog.findViewById<TextView>(R.id.goPrivacy)!!.performClick()
        dialog.findViewById<TextView>(R.id.goService)!!.performClick()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.sure)!!.performClick()
        // The callback gets one code per tap, in tap order: 3 for the privacy link, 2 for the
        // service link, 0 for confirming. Only confirming closes the dialog.
        assertEquals(listOf(3, 2, 0), choices)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun finishingRemindersMovesRepeatingOnesAndEndsOneOffs() {
        // Finishing moves this repeating reminder from 2026-01-31 to 2026-02-28, the last day of
        // the next month, and keeps it open.
        val repeating = MyClock(userId = 1, remindBy = 1, initTime = "2026-01-31", remindTime = "1", isRemindByTimeAgain = true)
        val once = MyClock(userId = 1, remindBy = 1, initTime = "2026-02-01")
        repeating.save()
        once.save()
        var done = false
        val dialog = DialogWindow.showRemind(activity, listOf(repeating, once)) { done = true }
        dialog.findViewById<TextView>(R.id.remindFinish)!!.performClick()
        assertTrue(done)
        // Ordering by id puts the repeating reminder first and the one-off second.
        val saved = LitePal.order("id").find(MyClock::class.java)
        assertEquals("2026-02-28", saved[0].initTime)
        assertFalse(saved[0].isRemindTimeFinish)
        assertTrue(saved[1].isRemindTimeFinish)
    }

    @Test
    fun textSheetCallsBackWithThePickedTextAndPosition() {
        val sheet = SelectTvBottomSheet("选择", arrayListOf("92号", "95号"))
        var picked = "" to -1
        sheet.setCallback { text, position -> picked = text to position }
        sheet.show(activity.supportFragmentManager, "bs")
        idle()
        clickRow(sheet.requireView().findViewById(R.id.items), 1)
        assertEquals("95号" to 1, picked)
        // Picking a row also dismisses the sheet.
        assertFalse(sheet.isAdded)
    }

    @Test
    fun gasStationSheetPicksAStationFoundAroundTheFixOrASavedOne() {
        System.setProperty(AMapLocationClient.FIXES, "39.9070,116.4000")
        // Station g1 below belongs to user 5, so it appears under the saved stations.
        DaoUtils.user = User(userId = 5)
        GasStation(0, "g1", 5, "我的加油站", "", 39.0, 116.0, 2).save()
        val picked = mutableListOf<GasStation>()
        val sheet = SelectGasStationSheet(activity)
        sheet.setOnDoneCallback { picked += it }
        sheet.show(activity.supportFragmentManager, "gas")
        // Three seconds lets the fix arrive and the search around it answer.
        idle(3)
        val root = sheet.requireView()
        val station = allTexts(root).first { it.text.startsWith("◉ 东城区中国石化长安街加油站") }
        // The Wangjing station is not among the results found around this fix.
        assertTrue(allTexts(root).none { it.text.contains("望京") })
        station.performClick()
        root.findViewById<TextView>(R.id.done).performClick()
        assertEquals("东城区中国石化长安街加油站", picked.single().gasName)
        // The latitude comes from the found station, not from the fix at 39.9070.
        assertEquals(39.9075, picked.single().gasLat, 1e-6)

        val again = SelectGasStationSheet(activity)
        again.setOnDoneCallback { picked += it }
        again.show(activity.supportFragmentManager, "gas2")
        idle(1)
        // Switching to the saved stations lists g1 as row 0.
        again.requireView().findViewById<TextView>(R.id.myGasStation).performClick()
        clickRow(again.requireView().findViewById(R.id.gasStations), 0)
        again.requireView().findViewById<TextView>(R.id.done).performClick()
        assertEquals("g1", picked.last().gasId)

        // with failed fixes only, the camera stays where it was and a pan still searches
        System.clearProperty(AMapLocationClient.FIXES)
        val blind = SelectGasStationSheet(activity)
        blind.show(activity.supportFragmentManager, "gas3")
        idle(3)
        val map = blind.requireView().findViewById<MapView>(R.id.mapView).map
        assertEquals(39.9, map.cameraPosition.target.latitude, 0.1)
        // Panning the camera onto the station starts a search around the new centre, even without
        // a fix.
        map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(39.9075, 116.4000)))
        idle()
        assertTrue(allTexts(blind.requireView()).any { it.text.startsWith("◉ 东城区中国石化长安街加油站") })
    }

    @Test
    fun sheetsOpenAtARotationCloseInsteadOfCrashing() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup()
        listOf(InputBottomSheet("评论") {}, SelectCarBottomSheet("选择", arrayListOf()),
            SelectTvBottomSheet("选择", arrayListOf("92号")), SelectWeixinShareBottomSheet {}
        ).forEachIndexed { i, sheet -> sheet.show(host.get().supportFragmentManager, "s$i") }
        idle()
        host.recreate()
        idle()
        // After the host is recreated, no bottom sheet is left in its fragment manager.
        assertTrue(host.get().supportFragmentManager.fragments.none { it is BottomSheetDialogFragment })
    }
}
