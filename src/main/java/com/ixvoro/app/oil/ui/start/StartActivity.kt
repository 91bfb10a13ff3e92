/*
 * Splash screen that, on first run, shows a permission dialog and then fetches a splash ad into
 * addContainer, moving to MainActivity once the ad is dismissed or fails to load. The
 * SharedPreferences flag "hasPermission" decides whether the dialog appears. fetchSplashADTime
 * records when the fetch began so onNoAD can hold the screen for a minimum time. canJump, toggled
 * by onPause, onResume and next, makes navigation after the ad happen only while the activity is
 * in the foreground. Back and Home key events are consumed.
 */
package com.ixvoro.app.oil.ui.start

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.ui.main.MainActivity
import com.ixvoro.app.oil.ui.privacy.PrivacyActivity
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.view.DialogWindow
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_start.*

class StartActivity : BaseActivity(), SplashADListener {

    private var splashAD: SplashAD? = null

    private var fetchSplashADTime = 0L

    private val handler = Handler(Looper.getMainLooper())

    // Milliseconds the splash stays up when no ad arrives, used by onNoAD.
    private val minSplashTimeWhenNoAD = 2000

    // Set true by onResume and false by onPause; next also sets it when a dismiss arrives while
    // paused, so the following onResume navigates.
    private var canJump = false

    private lateinit var rxPermissions: RxPermissions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
        rxPermissions = RxPermissions(this)

        // Choice 0 and any unlisted choice store the flag and fetch the ad; 0 first requests four
        // permissions and fetches once the request emits, whatever the result. Choices 2 and 3
        // open PrivacyActivity without storing the flag, so the dialog returns on the next launch.
        if (!DaoUtils.sp.getBoolean("hasPermission", false)) {
            DialogWindow.showPermissionDialog(this) {
                when(it) {
                    0 -> {
                        val edit = DaoUtils.sp.edit()
                        edit.putBoolean("hasPermission", true)
                        edit.apply()
                        rxPermissions.request(Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe {
                                this.fetchSplashAD(this, addContainer, skipView, this)
                            }
                    }
                    2 -> {
                        PrivacyActivity.start(this)
                    }
                    3 -> {
                        PrivacyActivity.start(this, 1)
                    }
                    else -> {
                        val edit = DaoUtils.sp.edit()
                        edit.putBoolean("hasPermission", true)
                        edit.apply()
                        this.fetchSplashAD(this, addContainer, skipView, this)
                    }
                }
            }.show()
        } else {
            this.fetchSplashAD(this, addContainer, skipView, this)
        }
    }

    private fun goNext() {
        handler.postDelayed({
            MainActivity.start(this)
            finish()
        }, 2000L)
    }

    fun fetchSplashAD(activity: Activity?, adContainer: ViewGroup?, skipContainer: View?, adListener: SplashADListener?) {
        fetchSplashADTime = System.currentTimeMillis()
        val splashAD = SplashAD(activity, skipContainer, "YOUR_SPLASH_POS_ID", adListener, 0)
        this.splashAD = splashAD
        splashAD.fetchAndShowIn(adContainer)
    }

    override fun onADClicked() {
    }

    override fun onADDismissed() {
        next()
    }

    override fun onADExposure() {
    }

    override fun onADPresent() {
        skipView.visibility = View.VISIBLE
    }
    override fun onADLoaded(expireTime: Long) {
    }

    override fun onNoAD(error: AdError?) {
        val alreadyDelay = System.currentTimeMillis() - fetchSplashADTime
        // A fetch that failed after 500 ms still waits the full 2000 ms, while one failing after
        // 2500 ms moves on at once.
        val shouldDelay = if (alreadyDelay > minSplashTimeWhenNoAD) 0L else minSplashTimeWhenNoAD.toLong()
        handler.postDelayed({
            MainActivity.start(this)
            finish()
        }, shouldDelay)
    }

    override fun onADTick(millisUntilFinished: Long) {
        // The countdown adds one second before truncating, so 2500 ms left shows 3 and 400 ms
        // shows 1.
        skipView.text = "跳过 ${(millisUntilFinished / 1000f + 1).toInt()}秒"
    }

    override fun onPause() {
        super.onPause()
        canJump = false
    }

    override fun onResume() {
        super.onResume()
        if(canJump){
            next()
        }
        canJump = true
    }

    // In the foreground this opens MainActivity and finishes; otherwise it marks canJump so the
    // next onResume performs the jump.
    private fun next(){
        if(canJump){
            MainActivity.start(this)
            finish()
        }else{
            canJump = true
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
            //拦截返回键与Home键
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
