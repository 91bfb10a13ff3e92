/*
 * Lists every stored gas station for comparison, first without distances and then again after a
 * single high-accuracy location fix passes the current coordinates to GasAdapter. The location
 * client is created in onCreate via getLocation and is stopped and destroyed in onDestroy. start
 * opens the screen with a shared-element transition on the caller's title view, which the back
 * button reverses.
 */
package com.ixvoro.app.oil.ui.gasComparison

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.dao.GasStation
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DisplayUtils

import kotlinx.android.synthetic.main.activity_gas_comparison.*

/**
 * 油价比较
 */
class GasComparisonActivity : BaseActivity() {

    private var gasStations: List<GasStation> = emptyList()
    private lateinit var locationClient: AMapLocationClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gas_comparison)

        gasStations = DaoUtils.getGasStations()

        backImg.setOnClickListener { finishAfterTransition() }

        with(gasList) {
            layoutManager = LinearLayoutManager(this@GasComparisonActivity)
            // Refers to the lazy adapter declared below; this first access creates it.
            adapter = this@GasComparisonActivity.adapter
        }
        // Bound before a location is known, so rows show the location failure text until the
        // listener calls setData again.
        adapter.setData(gasStations)
        DisplayUtils.initPlaceView(gasStations, placeInclude)
        getLocation()
    }

    val adapter by lazy { GasAdapter() }

    override fun onDestroy() {
        super.onDestroy()
        // locationClient was assigned by getLocation during onCreate, so this lateinit access is
        // initialized.
        locationClient.stopLocation()
        locationClient.onDestroy()
    }

    private fun getLocation() {
        locationClient = AMapLocationClient(this)
        val locationOption = AMapLocationClientOption()
        //设置定位监听
        locationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation) {
                // Rebinds the same station list with the fix; reported coordinates of 0.0 still
                // count as no location in GasAdapter.
                adapter.setData(gasStations, aMapLocation.latitude, aMapLocation.longitude)
            }
        })
        //设置为高精度定位模式
        locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位参数
        locationOption.isOnceLocation = true
        locationClient.setLocationOption(locationOption)
        // 启动定位
        locationClient.startLocation()
    }

    companion object {
        fun start(context: Activity, tv: TextView) {
            // The shared element name "title" must match the transition name of the title view in
            // this screen's layout for the animation to link the two views.
            context.startActivity(
                Intent(context, GasComparisonActivity::class.java),
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context,
                    tv,
                    "title"
                ).toBundle()
            )
        }
    }
}
