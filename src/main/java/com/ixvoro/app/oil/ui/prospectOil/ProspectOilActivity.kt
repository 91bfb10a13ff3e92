/*
 * Estimates the fuel, cost, refuelling count, time and tolls for a trip. The user picks origin and
 * destination through MapActivity after coarse location permission is granted. The returned
 * distance, duration and tolls are stored in fields, and the selection views are switched to
 * visible. Fuel use and tank size start from the car returned by DaoUtils.getMyShowCar and price
 * from Constant.todayOilPrice; text watchers override these while the inputs hold values and fall
 * back when they are cleared. The count button checks all required values, then derives every
 * result from those fields.
 */
package com.ixvoro.app.oil.ui.prospectOil

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat

import com.ixvoro.app.oil.Constant
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.dao.Address
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.ui.map.MapActivity
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.EditUtils
import com.ixvoro.app.oil.utils.toTwo
import com.ixvoro.app.oil.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_prospect_oil.*


/**
 * 油耗计算
 */
class ProspectOilActivity : BaseActivity(), View.OnClickListener {
    // Request code that onActivityResult matches to accept the map screen's result.
    private val selectAddressCode = 200// 选择地址返回码
    // Last chosen route; it is handed to MapActivity on every later pick.
    private var address: Address? = null
    // Distance in kilometres, converted from the metres the map screen returns.
    private var myDistance: Float = 0f
    private var allTolls: Float = 0f
    // Trip duration as returned by the map screen; it is divided by 60 to get minutes, so it is
    // taken to be seconds.
    private var duration = 0L
    // Null when DaoUtils has no car to show, in which case fuel use and tank stay 0 until the user
    // types them.
    private var myShowCar: MyCar? = null
    private var oilWear: Double = 0.0
    private var myTodayOilPrice: Double = 0.0
    private var tank: Int = 0

    companion object {
        fun start(context: Activity, tv: TextView) {
            context.startActivity(
                Intent(context, ProspectOilActivity::class.java),
                ActivityOptionsCompat.makeSceneTransitionAnimation(context, tv, "title").toBundle()
            )
        }
    }

    private val rxPermissions = RxPermissions(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prospect_oil)

        backImg.setOnClickListener(this)
        selectOriginImg.setOnClickListener(this)
        selectTerminusImg.setOnClickListener(this)
        selectOrigin.setOnClickListener(this)
        selectTerminus.setOnClickListener(this)
        count.setOnClickListener(this)
        myShowCar = DaoUtils.getMyShowCar()
        // 默认的数据（默认油耗，默认油价，默认油箱）
        if (myShowCar != null) {
            tank = myShowCar!!.tank
            oilWear = myShowCar!!.realMass
        }
        myTodayOilPrice = Constant.todayOilPrice
        // The hints show the defaults that will be used if the fields stay empty.
        inputOilMass.hint = "默认使用展示爱车油耗: $oilWear"
        inputOilPrice.hint = "默认使用今日油价: $myTodayOilPrice"
        inputTank.hint = "默认使用展示爱车油箱: $tank"
        inputOilMass.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val oilMass = EditUtils.saveTwoNum(s, inputOilMass)
                    // Empty or zero input falls back to the car's realMass, or to 0.0 when there
                    // is no car, which then blocks the count.
                    oilWear = if (oilMass.isNotEmpty() && oilMass.toDouble() != 0.0) {
                        oilMass.toDouble()
                    } else if (myShowCar != null) {
                        myShowCar!!.realMass
                    } else {
                        0.0
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }
        inputTank.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Only empty text falls back to the car's tank; typing "0" stores 0, which the
                    // count check rejects.
                    tank = if (s == null || s.isEmpty()) {
                        if (myShowCar != null) {
                            myShowCar!!.tank
                        } else {
                            0
                        }
                    } else {
                        s.toString().toInt()
                    }

                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }
        inputOilPrice.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val oilPrice = EditUtils.saveTwoNum(s, inputOilPrice)
                    // Falls back to Constant.todayOilPrice read at this moment, not the copy taken
                    // in onCreate.
                    myTodayOilPrice = if (oilPrice.isNotEmpty() && oilPrice.toDouble() != 0.0) {

                        oilPrice.toDouble()
                    } else {
                        Constant.todayOilPrice
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backImg -> finishAfterTransition()
            R.id.selectOriginImg, R.id.selectOrigin, R.id.selectTerminusImg, R.id.selectTerminus -> {
                // Both origin and destination controls open the same map screen, which returns
                // both ends at once.
                rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe { granted: Boolean ->
                        if (granted) {
                            MapActivity.startResult(this@ProspectOilActivity, address, selectAddressCode, true)
                        } else {
                            ToastUtils.showMsg("没有获取到定位权限, 无法打开地图")
                        }
                    }
            }
            R.id.count -> {
                // selectOrigin only becomes visible after a successful map result, so its
                // visibility marks that a route and distance exist.
                if (selectOrigin.visibility != View.VISIBLE) {
                    ToastUtils.showMsg("请选择出发地和目的地")
                    return
                }
                if (oilWear == 0.0) {
                    ToastUtils.showMsg("请输入油耗")
                    return
                }
                if (myTodayOilPrice == 0.0) {
                    ToastUtils.showMsg("请输入油价")
                    return
                }
                if (tank == 0) {
                    ToastUtils.showMsg("请输入油箱容量")
                    return
                }
                // Litres = distance / 100 * fuel use; for example 350 km at 8 gives 3.5 * 8 = 28.
                val allOil = ((myDistance / 100) * oilWear).toTwo()
                // With duration 9000, realTime is 150 minutes, which is shown as 2 hours and 30
                // minutes; under 60 only minutes are shown.
                val realTime = (duration / 60).toInt()
                val allTimeText = if (realTime < 60)
                    "$realTime 分钟"
                else
                    "${realTime / 60}小时${realTime % 60}分钟"
                allKm.text = "$myDistance 公里"
                allTime.text = allTimeText
                allOilMass.text = "$allOil 升"
                // Cost is price times litres, so 28 litres at 7.5 gives 210.
                prospectOil.text = "${(myTodayOilPrice * allOil).toTwo()}元"
                // toInt truncates, so 28 litres with a 50-litre tank shows 0 refuels, and any trip
                // shorter than one tank shows 0.
                addOilTimes.text = "${(allOil / tank).toInt()}次"
                allRoadToll.text = "${allTolls}元"
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled map screen leaves the earlier route and its values untouched.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == selectAddressCode && data != null) {
            val originTitle = data.getStringExtra("homeName")
            val terminusTitle = data.getStringExtra("companyName")
            // Missing coordinates default to 0.0 and are only kept for the Address below.
            val originLat = data.getDoubleExtra("homeLat", 0.0)
            val originLng = data.getDoubleExtra("homeLng", 0.0)
            val terminusLat = data.getDoubleExtra("companyLat", 0.0)
            val terminusLng = data.getDoubleExtra("companyLng", 0.0)
            duration = data.getLongExtra("duration", 0L)
            val distance = data.getFloatExtra("distance", 0f)
            // Metres are turned into kilometres, so 123456 becomes 123.456 before toTwo is
            // applied.
            myDistance = if (distance != 0f) (distance / 1000).toTwo() else 0f
            allTolls = data.getFloatExtra("allTolls", 0f)

            // 显示选中的出发地和目的地
            selectOriginImg.visibility = View.GONE
            selectOrigin.visibility = View.VISIBLE
            selectOrigin.text = originTitle
            selectTerminusImg.visibility = View.GONE
            selectTerminus.visibility = View.VISIBLE
            selectTerminus.text = terminusTitle
            // The Address rebuilt from the chosen ends keeps the current distance; its other
            // fields are fixed at 0 and an empty string.
            address =
                Address(
                    0,
                    "",
                    originTitle,
                    terminusTitle,
                    myDistance,
                    originLat,
                    originLng,
                    terminusLat,
                    terminusLng,
                    0
                )
        }
    }

}
