/*
 * The app's start here: its host is Robolectric. This starts the replacement backend, lets Robolectric
 * create App and the launcher StartActivity, passes the consent dialog and the splash to MainActivity, opens
 * each tab, and writes a PNG of every screen it shows to target/screens/ (native graphics), for a person to
 * look at. Run by the README's start command (surefire runs it only when named).
 */
package com.ixvoro.app.oil.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import com.amap.api.location.AMapLocationClient
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.TestServer
import com.ixvoro.app.oil.ui.main.MainActivity
import com.ixvoro.app.oil.ui.start.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {
    private val screens = File("target/screens").apply { mkdirs() }

    /** Moves the app's clock on by [millis], in steps, while the backend answers in real time. */
    private fun idle(millis: Long) = repeat((millis / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    private fun shot(view: View, name: String) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        view.draw(Canvas(bitmap))
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/screens/$name.png")
    }

    private fun shot(activity: Activity, name: String) = shot(activity.window.decorView, name)

    @Test
    fun start() {
        TestServer.start()
        System.setProperty(AMapLocationClient.FIXES, System.getProperty(AMapLocationClient.FIXES, "39.9087,116.3975"))
        ShadowChoreographer.setPaused(true)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        idle(300)
        shot(start, "01-start")
        val consent = ShadowDialog.getLatestDialog()
        shot(consent.window!!.decorView, "02-consent")
        consent.findViewById<View>(R.id.next).performClick()
        idle(2500)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        idle(3000)
        shot(main, "03-home")
        val nav = main.findViewById<BottomNavigationViewEx>(R.id.bottomNav)
        listOf(R.id.nav_two to "04-chart", R.id.nav_four to "05-tips", R.id.nav_five to "06-me").forEach { (item, name) ->
            nav.selectedItemId = item
            idle(3000)
            shot(main, name)
        }
    }
}
