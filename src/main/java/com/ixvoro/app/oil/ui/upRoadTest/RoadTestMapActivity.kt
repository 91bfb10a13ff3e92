/*
 * Records a drive on an AMap map. A location client delivers a fix every 2 seconds, and each
 * successful fix is added to positions and the whole path is redrawn as a polyline. The start time
 * is taken in onCreate. Pressing done sums the distances between fixes, works out elapsed time and
 * average speed, and returns them with RESULT_OK to the caller that used startResult. Leaving by
 * the back key or the back image first asks for confirmation.
 */
package com.ixvoro.app.oil.ui.upRoadTest

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.mapService.MapService
import com.ixvoro.app.oil.utils.DateUtils
import kotlinx.android.synthetic.main.activity_road_test_map.*

class RoadTestMapActivity : BaseActivity() {

    private lateinit var aMap: AMap
    private var mLocationClient: AMapLocationClient? = null
    // Start time in milliseconds, set in onCreate and used as the baseline for elapsed time and
    // speed.
    private var mills = 0L
    // Built lazily on first use. The confirm button finishes without calling setResult, so the
    // caller receives RESULT_CANCELED and no extras.
    private val dialog by lazy {
        AlertDialog.Builder(this)
            .setTitle("温馨提示")
            .setMessage("如果现在退出将无法计算测试结果, 请问确认退出上路测试吗? ")
            .setNegativeButton("点错了") { dia, _ -> dia.dismiss() }
            .setPositiveButton("确定") { dia, _ ->
                dia.dismiss()
                finish()
            }
            .create()
    }

    companion object {
        fun startResult(context: Activity, requestCode: Int) {
            context.startActivityForResult(Intent(context, RoadTestMapActivity::class.java), requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_road_test_map)
        backImg.setOnClickListener {
            dialog.show()
        }
        // The MapView has to receive onCreate with the saved state before mapView.map is read; its
        // later lifecycle calls are forwarded in onResume, onPause and onDestroy.
        mapView.onCreate(savedInstanceState)
        aMap = mapView.map
        initMap()

        mills = DateUtils.getTimeMillis()

        done.setOnClickListener {
            // Stops the map and location updates before the recorded path is measured.
            destroyMapView()

            var distance = 0F
            // Adds up the lengths of consecutive segments: fixes A, B and C give AB + BC. With
            // fewer than two fixes the distance stays 0.
            positions.forEachIndexed { index, position ->
                if (index < positions.size - 1) {
                    distance += AMapUtils.calculateLineDistance(position, positions[index + 1])
                }
            }
            val millis = DateUtils.getTimeMillis()
            val pastTime: String = DateUtils.getDistanceTime(millis, mills)
            // km per hour
            val speed = distance / 1000 / ((millis - mills).toFloat() / (1000 * 60 * 60))
            // Reuses the intent that launched this activity as the result data; distance is a
            // Float in metres and speed is a Float.
            intent.putExtra("pastTime", pastTime)
            intent.putExtra("distance", distance)
            intent.putExtra("speed", speed)

            setResult(RESULT_OK, intent)
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        destroyMapView()
    }

    private fun destroyMapView() {
        mapView.onDestroy()
        // Safe calls are used because the client is created only in initMap.
        mLocationClient?.disableBackgroundLocation(true)
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.show()
            // Returning false without calling super skips the default back handling, so only the
            // dialog's confirm button finishes the activity.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    // Cleared after the first successful fix, so the camera is centred and zoomed to 17 only once.
    private var isFirstLoc = true

    private fun initMap() {
        val uiSettings = aMap.uiSettings
        aMap.mapType = AMap.MAP_TYPE_NORMAL
        uiSettings.isMyLocationButtonEnabled = true    //显示默认的定位按钮
        uiSettings.isZoomControlsEnabled = true        //可缩放
        aMap.isMyLocationEnabled = true

        val myLocationStyle = MyLocationStyle()
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))// 设置圆形的填充颜色
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_location))
        //设置小蓝点的图标
        myLocationStyle.interval(2000)
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE)//设置一直刷新地图并根据朝向旋转
        myLocationStyle.showMyLocation(true)
        aMap.myLocationStyle = myLocationStyle
        aMap.isMyLocationEnabled = true

        aMap.setOnMyLocationChangeListener { location ->

        }

        mLocationClient = AMapLocationClient(this)
        mLocationClient?.setLocationListener { location ->
            if (location.errorCode == 0) {
                val latLng = LatLng(location.latitude, location.longitude)
                if (isFirstLoc) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(17f))
                    isFirstLoc = false
                }
                positions.add(latLng)
                // Each fix adds a new polyline for the whole path so far, built from every point
                // in positions.
                aMap.addPolyline(
                    PolylineOptions()
                        .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                        .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                        .addAll(positions)
                        .width(15f)
                        .color(Color.argb(255, 251, 128, 49))
                )

            }
        }

        val mLocationOption = AMapLocationClientOption()
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption.isNeedAddress = false
        // Gives continuous updates every 2000 ms, matching the location-style interval set above.
        mLocationOption.isOnceLocation = false
        mLocationOption.isOnceLocationLatest = true
        mLocationOption.isWifiActiveScan = true
        mLocationOption.isMockEnable = false
        mLocationOption.interval = 2000
        mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Transport
        mLocationClient?.setLocationOption(mLocationOption)
        aMap.isTrafficEnabled = false

        // Turns on background location, using MapService's code and notification.
        mLocationClient?.enableBackgroundLocation(
            MapService.getCode(), MapService.buildNotification(this)
        )

        mLocationClient?.stopLocation()
        mLocationClient?.startLocation()
    }

    // Fixes in the order they arrive. Although it is declared last, it is set up when the object
    // is constructed, before onCreate runs initMap.
    private val positions = ArrayList<LatLng>()
}
