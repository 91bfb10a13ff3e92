/*
 * Lets the user pick two places (home and company, or start and end when isUpLoadTest is set) by
 * typing with suggestions, tapping map POIs or dragging markers. It plans a driving route between
 * them and hands names, coordinates, distance, duration and tolls back to the caller. Each code
 * path that sets a point calls addMarkers, which zeroes the route figures, rebuilds the marker
 * options and calls drawPaths. drawPaths either draws the markers alone or starts an async drive
 * search whose callback fills the figures and draws the line. The shared isSelectAddress flag
 * marks a setText made by code, so that the next watcher call starts no suggestion search.
 */
package com.ixvoro.app.oil.ui.map

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.DriveStep
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.dao.Address
import com.ixvoro.app.oil.utils.DisplayUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.view.SelectAddressAdapter
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_map.*

class MapActivity : BaseActivity(), LocationSource {

    // Read from the intent; when set, the labels and hints switch to start and end, and suggestion
    // queries are no longer limited to the city.
    private var isUpLoadTest = false

    companion object {

        fun start(context: Activity) {
            context.startActivity(Intent(context, MapActivity::class.java))
        }

        /**
         * The result comes back in the caller's onActivityResult under requestCode; with a null
         * address both fields start empty and no route is planned until the user picks two points.
         */
        fun startResult(
            context: Activity,
            address: Address?,
            requestCode: Int,
            isUpLoadTest: Boolean = false
        ) {
            val intent = Intent(context, MapActivity::class.java)
            intent.putExtra("address", address)
            intent.putExtra("isUpLoadTest", isUpLoadTest)
            context.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var aMap: AMap
    // Assigned only on a successful fix, so getSearchResult checks isInitialized before reading
    // the city code.
    private lateinit var aMapLocation: AMapLocation
    // Assigned in activate, which the map calls as the location source; the first-fix handler
    // pushes the location through it.
    private lateinit var mListener: LocationSource.OnLocationChangedListener
    private lateinit var mLocationClient: AMapLocationClient
    private var myAddress: Address? = null
    // These three hold the last planned route; zero duration or distance means no route has
    // arrived since the points last changed.
    private var homeToCompanyDuration = 0L
    private var homeToCompanyDistance = 0f
    private var allTolls = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        DisplayUtils.fullScreen(this)
        StatusBarUtil.setLightMode(this)
        mapView.onCreate(savedInstanceState)
        aMap = mapView.map

        // Null when the caller passed no address, and then the block below is skipped.
        myAddress = intent.getSerializableExtra("address") as Address?
        isUpLoadTest = intent.getBooleanExtra("isUpLoadTest", false)

        if (isUpLoadTest) {
            homeTv.text = "起点"
            companyTv.text = "终点"
            inputHome.setHint("请输入起点位置")
            inputCompany.setHint("请输入终点位置")
        }

        myAddress?.let {
            // The TextWatchers are added only below, so these setText calls start no suggestion
            // search and consume no flag; it is lowered after them for the user's first edit.
            isSelectAddress = true
            homePoint = LatLonPoint(it.homeLat, it.homeLng)
            inputHome.setText(it.homeName)
            isSelectAddress = true
            companyPoint = LatLonPoint(it.companyLat, it.companyLng)
            inputCompany.setText(it.companyName)
            isSelectAddress = false
            addMarkers()
        }
        backImg.setOnClickListener {
            finish()
        }
        initMap()

        address.layoutManager = LinearLayoutManager(this)
        address.adapter = adapter
        // The list is cleared first. The flag is raised so the setText below starts no new search
        // for the chosen name. Which field gets the pick follows isHome, set by whichever watcher
        // fired last.
        adapter.setSelectCallback { name, point ->
            adapter.clearData()
            if (isHome) {
                isSelectAddress = true
                homePoint = point
                inputHome.setText(name)
                moveCamera(homePoint!!)
                addMarkers()
            } else {
                isSelectAddress = true
                companyPoint = point
                inputCompany.setText(name)
                moveCamera(companyPoint!!)
                addMarkers()
            }
        }

        // Each edit marks the home field as active. While the flag is up, exactly one change is
        // swallowed and the flag drops, so a code-made setText costs one watcher call and typing
        // afterwards searches again.
        inputHome.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                isHome = true
                if (!isSelectAddress) {
                    getSearchResult(s.toString().trim())
                } else {
                    isSelectAddress = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Mirror of the home watcher for the company field, and it sets isHome to false.
        inputCompany.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                isHome = false
                if (!isSelectAddress) {
                    getSearchResult(s.toString().trim())
                } else {
                    isSelectAddress = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Swaps texts and points together, raising the flag before each setText so neither write
        // searches. The company watcher fires last, so isHome ends false.
        switchHomeCompany.setOnClickListener {
            val homeStr = inputCompany.text.toString()
            val companyStr = inputHome.text.toString()
            val homePointTemp = homePoint
            val companyPointTemp = companyPoint
            isSelectAddress = true
            inputHome.setText(homeStr)
            isSelectAddress = true
            inputCompany.setText(companyStr)
            homePoint = companyPointTemp
            companyPoint = homePointTemp
            addMarkers()
        }

        // Both points must be set and the route figures known before the result is returned.
        done.setOnClickListener {
            if (homePoint == null) {
                ToastUtils.showMsg("请选择家的位置")
            } else if (companyPoint == null) {
                ToastUtils.showMsg("请选择公司的位置")
            } else {
                // addMarkers zeroes distance and duration, and only a route callback with code
                // 1000 sets them again. Until that happens, the result is withheld.
                if (homeToCompanyDuration == 0L || homeToCompanyDistance == 0f) {
                    ToastUtils.showMsg("正在规划路线和计算距离, 请稍候")
                } else {
                    val data = Intent()
                    data.putExtra("homeName", inputHome.text.toString())
                    data.putExtra("companyName", inputCompany.text.toString())
                    data.putExtra("homeLat", homePoint!!.latitude)
                    data.putExtra("homeLng", homePoint!!.longitude)
                    data.putExtra("companyLat", companyPoint!!.latitude)
                    data.putExtra("companyLng", companyPoint!!.longitude)
                    data.putExtra("distance", homeToCompanyDistance)
                    data.putExtra("duration", homeToCompanyDuration)
                    data.putExtra("allTolls", allTolls)
                    setResult(RESULT_OK, data)
                    finish()
                }
            }
        }
    }

    // Pans only while a point is still missing; once both exist, the route callback fits the
    // camera around them instead.
    private fun moveCamera(point: LatLonPoint) {
        if (homePoint == null || companyPoint == null) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(point.latitude, point.longitude)))
        }
    }

    private var homePoint: LatLonPoint? = null
    private var companyPoint: LatLonPoint? = null
    private var homeMarker: MarkerOptions? = null
    private var companyMarker: MarkerOptions? = null

    // The figures are zeroed first so that done waits for the route planned for the new points,
    // and not the old one.
    private fun addMarkers() {
        homeToCompanyDistance = 0f
        homeToCompanyDuration = 0L
        if (homePoint != null) {
            homeMarker =
                homeMarkerOptions.position(LatLng(homePoint!!.latitude, homePoint!!.longitude))
                    .title("家")
                    .draggable(true)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.my_location))
        }

        if (companyPoint != null) {
            companyMarker =
                companyMarkerOptions.position(
                    LatLng(
                        companyPoint!!.latitude,
                        companyPoint!!.longitude
                    )
                ).title("公司")
                    .draggable(true)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.my_location))
        }

        drawPaths()
    }

    // With a point missing there is no route to ask for, so only the markers that exist are
    // redrawn.
    private fun drawPaths() {
        if (homePoint == null || companyPoint == null) {
            drawMarkerAndLine(null)
            return
        }

        val mRouteSearch = RouteSearch(this)

        val fromAndTo = RouteSearch.FromAndTo(homePoint, companyPoint)

        // No waypoints, no avoided areas and an empty avoided road are passed.
        val query = RouteSearch.DriveRouteQuery(
                fromAndTo,
                0,
                null,
                null,
                ""
        )

        // Only the drive callback is used. A code other than 1000 draws nothing and leaves the
        // figures at zero, so done keeps showing the wait message.
        mRouteSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onBusRouteSearched(result: BusRouteResult?, code: Int) {}
            override fun onRideRouteSearched(result: RideRouteResult?, code: Int) {}
            override fun onWalkRouteSearched(result: WalkRouteResult?, code: Int) {}
            override fun onDriveRouteSearched(result: DriveRouteResult?, code: Int) {
                if (code == 1000) {
                    val drivePathList = result?.paths
                    val latLngList = mutableListOf<LatLng>()
                    allTolls = 0f
                    // Each path overwrites distance, duration and tolls, so the figures come from
                    // the last path, while the points of every path's steps are appended to one
                    // list. With two paths, the line holds both and the figures come from the
                    // second.
                    drivePathList?.forEach { drivePath ->
                        homeToCompanyDistance = drivePath.distance
                        homeToCompanyDuration = drivePath.duration
                        allTolls = drivePath.tolls
                        val steps: MutableList<DriveStep> = drivePath.steps
                        steps.forEach {
                            for (point in it.polyline) {
                                latLngList.add(LatLng(point.latitude, point.longitude))
                            }
                        }
                    }

                    drawMarkerAndLine(latLngList)
                }
            }
        })

        // The reply arrives later on the listener above; this call returns at once.
        mRouteSearch.calculateDriveRouteAsyn(query)
    }

    private val homeMarkerOptions: MarkerOptions by lazy { MarkerOptions() }
    private val companyMarkerOptions: MarkerOptions by lazy { MarkerOptions() }

    // Clears every overlay, old markers and old line alike, then re-adds what is current, so
    // repeated calls never stack lines.
    fun drawMarkerAndLine(latlngs: MutableList<LatLng>?) {
        aMap.clear()

        if (homeMarker != null) {
            aMap.addMarker(homeMarker)
        }
        if (companyMarker != null) {
            aMap.addMarker(companyMarker)
        }

        // Only the route callback passes a list, and it runs only when both points were set, which
        // the !! reads below rely on.
        if (!latlngs.isNullOrEmpty()) {
            aMap.addPolyline(
                    PolylineOptions()
                            .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                            .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                            .addAll(latlngs)
                            .width(15f)
                            .color(Color.argb(255, 251, 128, 49))
            )

            // The bounds come from the two endpoints alone, not from the polyline. Example: home
            // at 30.3, 120.1 and company at 30.1, 120.4 give southwest 30.1, 120.1 and northeast
            // 30.3, 120.4.
            val southwestLat = if (homePoint!!.latitude > companyPoint!!.latitude)
                companyPoint!!.latitude else homePoint!!.latitude
            val northeastLat = if (homePoint!!.latitude > companyPoint!!.latitude)
                homePoint!!.latitude else companyPoint!!.latitude

            val southwestLng = if (homePoint!!.longitude > companyPoint!!.longitude)
                companyPoint!!.longitude else homePoint!!.longitude
            val northeastLng = if (homePoint!!.longitude > companyPoint!!.longitude)
                homePoint!!.longitude else companyPoint!!.longitude

            val bounds = LatLngBounds(
                    LatLng(southwestLat, southwestLng),
                    LatLng(northeastLat, northeastLng)
            )
            // Fits those bounds with 200 px of padding on each side.
            aMap.moveCamera(
                    CameraUpdateFactory.newLatLngBoundsRect(
                            bounds, 200, 200, 200, 200
                    )
            )
        }
    }

    // One-shot flag, raised before each code-made setText and lowered by the next watcher call.
    private var isSelectAddress = false

    // An empty keyword, including all-blank input after trim, clears the list instead of querying.
    private fun getSearchResult(keyWord: String) {
        if (keyWord.isEmpty()) {
            adapter.clearData()
        } else {
            //第一个参数表示提示关键字，第二个参数表示默认搜索城市 (none before the first fix)
            val inputQuery = InputtipsQuery(keyWord, if (::aMapLocation.isInitialized) aMapLocation.cityCode else "")
            // Results are limited to the current city except in upload-test mode.
            inputQuery.cityLimit = !isUpLoadTest
            val inputTip = Inputtips(this, inputQuery)
            inputTip.setInputtipsListener(object : Inputtips.InputtipsListener {
                override fun onGetInputtips(tips: MutableList<Tip>?, rCode: Int) {
                    if (rCode == 1000) {
                        // An empty reply returns early, so the previous suggestions stay on
                        // screen.
                        if (tips.isNullOrEmpty()) {
                            return
                        }
                        // tipList is refilled in place, and onKeyDown reads it to decide whether
                        // back should only hide the list. Tips with no district are dropped.
                        tipList.clear()
                        for (tip in tips) {
                            if (tip.district.isNotEmpty()) {
                                tipList.add(tip)
                            }
                        }
                        adapter.setData(tipList)
                    }
                }
            })
            inputTip.requestInputtipsAsyn()
        }
    }

    private var isFirstLoc = true

    //初始化地图
    private fun initMap() {

        // Lets the first fix after setup zoom and center the map once.
        isFirstLoc = true

        val settings = aMap.uiSettings

        aMap.setLocationSource(this)// 设置定位监听

        aMap.mapType = AMap.MAP_TYPE_NORMAL
        settings.isMyLocationButtonEnabled = true// 显示默认的定位按钮
        settings.isZoomControlsEnabled = true
        aMap.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点
        // 自定义系统定位蓝点
        val myLocationStyle = MyLocationStyle()

        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.my_location))
        aMap.myLocationStyle = myLocationStyle

        //初始化定位
        mLocationClient = AMapLocationClient(this)
        //设置定位回调监听
        mLocationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(amapLocation: AMapLocation) {
                // A failed fix (no permission or no signal) has no place in it.
                if (amapLocation.errorCode != 0) return
                this@MapActivity.aMapLocation = amapLocation

                // On the first successful fix the map zooms to 15, centers on the user and passes
                // the location to the map's dot once. Later fixes only refresh the stored location
                // used for the city code.
                if (this@MapActivity.isFirstLoc) {
                    //设置地图级别
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
                    aMap.moveCamera(
                        CameraUpdateFactory.changeLatLng(
                            LatLng(this@MapActivity.aMapLocation.latitude,
                                this@MapActivity.aMapLocation.longitude)))
                    mListener.onLocationChanged(this@MapActivity.aMapLocation)
                    isFirstLoc = false
                }
            }
        })
        //初始化定位参数
        val mLocationOption = AMapLocationClientOption()
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // Address fields are requested, and updates repeat every 2000 ms instead of stopping after
        // one fix.
        mLocationOption.isNeedAddress = true
        mLocationOption.isOnceLocation = false
        mLocationOption.isWifiActiveScan = true
        mLocationOption.isMockEnable = false

        mLocationOption.interval = 2000

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)

        aMap.isTrafficEnabled = false// 不显示实时路况

        //启动定位
        mLocationClient.startLocation()


        // The tapped POI goes to the company field only when that field has focus and the home
        // field does not. In every other case, including when neither field has focus, it becomes
        // home.
        aMap.setOnPOIClickListener {
            if ((inputHome.hasFocus() || inputCompany.hasFocus()) &&
                !inputHome.hasFocus()
            ) {
                isSelectAddress = true
                inputCompany.setText(it.name)
                companyPoint =
                    LatLonPoint(it.coordinate.latitude, it.coordinate.longitude)
                moveCamera(companyPoint!!)
                addMarkers()
            } else {
                isSelectAddress = true
                inputHome.setText(it.name)
                homePoint =
                    LatLonPoint(it.coordinate.latitude, it.coordinate.longitude)
                moveCamera(homePoint!!)
                addMarkers()
            }
        }

        aMap.setOnMarkerDragListener(object : AMap.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker?) {
            }

            override fun onMarkerDrag(marker: Marker?) {
            }

            // A marker titled "家" is home; any other dragged marker is taken as company.
            override fun onMarkerDragEnd(marker: Marker) {
                if (marker.title == "家") {
                    homePoint = LatLonPoint(marker.position.latitude, marker.position.longitude)
                } else {
                    companyPoint = LatLonPoint(marker.position.latitude, marker.position.longitude)
                }
                // Through addMarkers, so the marker is redrawn where it was dropped and the old
                // route's figures are zeroed until the new route arrives.
                addMarkers()
            }
        })
    }

    // Created on first use; the selection callback is set on it in onCreate.
    private val adapter: SelectAddressAdapter by lazy { SelectAddressAdapter() }
    private val tipList = arrayListOf<Tip>()

    // The map's dot gets its position only through this listener.
    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
        mListener = onLocationChangedListener
    }

    override fun deactivate() {

    }

    private var isHome = true

    // While tipList holds suggestions, back hides them and skips super, so the activity stays
    // open.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tipList.isNotEmpty()) {
                adapter.clearData()
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    // MapView has to be given the activity's lifecycle calls to manage its rendering.
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }


    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }


    // Location updates are stopped and the client released here, since it keeps reporting every
    // 2000 ms until then.
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
    }
}
