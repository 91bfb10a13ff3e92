/*
 * Hosts a bottom navigation bar and swaps four tab fragments in the content container by hiding
 * every tracked fragment except the selected one, while the middle item opens a separate screen
 * instead of a tab. Fragments are created lazily, recorded in fragmentList so showFragment can
 * hide them, and saved under fixed keys so a recreated activity reuses them. A MessageBean posted
 * on EventBus selects bar item index 3. Back needs two presses within two seconds to finish.
 */
package com.ixvoro.app.oil.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.bean.MessageBean
import com.ixvoro.app.oil.ui.addOil.AddOilActivity
import com.ixvoro.app.oil.ui.carManage.AddCarActivity
import com.ixvoro.app.oil.ui.chart.ChartFragment
import com.ixvoro.app.oil.ui.exp.ExpFragment
import com.ixvoro.app.oil.ui.home.HomeFragment
import com.ixvoro.app.oil.ui.mine.MineFragment
import com.ixvoro.app.oil.utils.ActivityUtils
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DisplayUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.wxapi.WXEntryActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewInner
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    private var homeFragment: HomeFragment? = null        // 首页
    private var chartFragment: ChartFragment? = null         // 统计报表
    private var expFragment: ExpFragment? = null
    private var mineFragment: MineFragment? = null   // 我的

    /**
     * Time of the last back press that showed the hint; starting at 0 makes the first press always
     * show it.
     */
    private var exitTime: Long = 0

    /**
     * Keys for the saved-state bundle; onSaveInstanceState and onCreate must use the same strings
     * or restored fragments are not found.
     */
    private val HOME_FRAGMENT_KEY = "oneFragment"
    private val CHART_FRAGMENT_KEY = "twoFragment"
    private val EXP_FRAGMENT_KEY = "fourFragment"
    private val MINE_FRAGMENT_KEY = "fiveFragment"

    /**
     * Not saved with the activity, so onCreate rebuilds it from the restored fragments.
     */
    private val fragmentList = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        DisplayUtils.fullScreen(this)
        ActivityUtils.addActivity(this)

        // Needed for showExpFragment to receive events; unregistered in onDestroy.
        EventBus.getDefault().register(this)

        initView()

        // Getting the fragments back by key reuses the instances the manager restored instead of
        // adding second copies; a key that was never saved, because that tab was not opened, falls
        // back to a new instance.
        if (savedInstanceState != null) {
            homeFragment = supportFragmentManager.getFragment(savedInstanceState, HOME_FRAGMENT_KEY) as? HomeFragment
                    ?: HomeFragment()
            chartFragment = supportFragmentManager.getFragment(savedInstanceState, CHART_FRAGMENT_KEY) as? ChartFragment
                    ?: ChartFragment()
            expFragment = supportFragmentManager.getFragment(savedInstanceState, EXP_FRAGMENT_KEY) as? ExpFragment
                    ?: ExpFragment()
            mineFragment = supportFragmentManager.getFragment(savedInstanceState, MINE_FRAGMENT_KEY) as? MineFragment
                    ?: MineFragment()
            addToList(homeFragment)
            addToList(chartFragment)
            addToList(expFragment)
            addToList(mineFragment)
        } else {
            initFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The login screen keeps this activity to close it after logout; a destroyed one is let go.
        if (WXEntryActivity.lastActivity === this) WXEntryActivity.lastActivity = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showExpFragment(messageBean: MessageBean){
        // The message contents are not read; index 3 is a zero-based position in the bar.
        findViewById<BottomNavigationViewEx>(R.id.bottomNav).currentItem = 3
    }

    private fun initView() {
        val navigationView = findViewById<BottomNavigationViewEx>(R.id.bottomNav)

        // remove shift
        navigationView.enableAnimation(false)
        navigationView.enableItemShiftingMode(false)
        navigationView.enableShiftingMode(false)
        navigationView.setTextVisibility(true)
        // Only the item at index 2 gets a resized icon and an 8 dp top margin.
        navigationView.setIconSizeAt(2, 52f, 40f)
        navigationView.setIconMarginTop(2, BottomNavigationViewInner.dp2px(this, 8f))
        navigationView.setOnNavigationItemSelectedListener(this)
    }

    /**
     * Returning true marks the tapped item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Like the other tabs, home is built once and then shown again.
            R.id.nav_one -> {
                val fragment = homeFragment ?: HomeFragment().also { homeFragment = it }
                addFragment(fragment)
                showFragment(fragment)
            }
            R.id.nav_two -> {
                val fragment = chartFragment ?: ChartFragment().also {
                    chartFragment = it
                }
                addFragment(fragment)
                showFragment(fragment)
            }
            R.id.nav_three -> {
                // A record needs a shown car; without one the user is sent to add a car. Returning
                // false keeps the previous tab highlighted, since this item opens another screen.
                if (DaoUtils.getMyShowCar() != null) {
                    AddOilActivity.start(this)
                } else {
                    AddCarActivity.start(this)
                    ToastUtils.showMsg("请先添加爱车后, 进行加油记录哦")
                }
                return false
            }
            R.id.nav_four -> {
                val fragment = expFragment ?: ExpFragment().also { expFragment = it }
                addFragment(fragment)
                showFragment(fragment)
            }
            R.id.nav_five -> {
                val fragment = mineFragment ?: MineFragment().also { mineFragment = it }
                addFragment(fragment)
                showFragment(fragment)
            }
        }
        return true
    }

    private fun initFragment() {
        val fragment = HomeFragment()
        homeFragment = fragment
        addFragment(fragment)
        showFragment(fragment)
    }

    /**
     * The isAdded check keeps a fragment from being added to the container twice, and the list
     * entry is what lets showFragment hide it later.
     */
    private fun addFragment(fragment: Fragment) {
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.content, fragment).commit()
            fragmentList.add(fragment)
        }
    }

    /**
     * Each hide and the final show commit separately. With home and chart in the list and chart
     * chosen, home is hidden and chart shown.
     */
    private fun showFragment(fragment: Fragment) {
        for (other in fragmentList) {
            if (other != fragment) {
                supportFragmentManager.beginTransaction().hide(other).commit()
            }
        }
        supportFragmentManager.beginTransaction().show(fragment).commit()
    }

    private fun addToList(fragment: Fragment?) {
        if (fragment != null) {
            fragmentList.add(fragment)
        }
    }

    /**
     * Only fragments the manager currently holds are stored, because putFragment needs one. This
     * runs before super so the entries are in the bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        homeFragment?.let {
            if (it.isAdded) {
                supportFragmentManager.putFragment(outState, HOME_FRAGMENT_KEY, it)
            }
        }
        chartFragment?.let {
            if (it.isAdded) {
                supportFragmentManager.putFragment(outState, CHART_FRAGMENT_KEY, it)
            }
        }
        expFragment?.let {
            if (it.isAdded) {
                supportFragmentManager.putFragment(outState, EXP_FRAGMENT_KEY, it)
            }
        }
        mineFragment?.let {
            if (it.isAdded) {
                supportFragmentManager.putFragment(outState, MINE_FRAGMENT_KEY, it)
            }
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * For back, super is skipped so the default handling does not run, and exit() decides whether
     * to finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun exit() {
        // Example: with exitTime 10000, a press at 11500 gives 1500, not over 2000, so the
        // activity finishes. A press at 12500 gives 2500, so the hint shows again and exitTime
        // becomes 12500.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showMsg("再按一次返回键退出程序")
            exitTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }
}
