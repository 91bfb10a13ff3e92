/*
 * Shows a bottom sheet where the user picks a gas station, either from a list of stored stations
 * or from markers placed on a map. Creating the view sets up the map and a repeating location
 * client. The first location fix centres the camera, and each finished camera move starts a POI
 * search whose results replace the markers on the map. Tapping a marker or a list row stores the
 * pick in selectStation, and the done button hands it to the callback set through
 * setOnDoneCallback, then dismisses the sheet. The fragment passes its lifecycle calls on to the
 * map view.
 */
package com.ixvoro.app.oil.view

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.dao.GasStation
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.view_select_gas_station_bottom.view.*

class SelectGasStationSheet(val activity : Activity) : BottomSheetDialogFragment(), LocationSource {
    // True until the first successful fix has moved the camera; initMap sets it back to true each
    // time it runs.
    private var isFirstLoc = true
    // Records which of the two views is visible, so the toggle button knows which way to switch.
    private var isMap = true
    private lateinit var aMap: AMap
    // Set only by a successful fix, so getNearGasStation checks isInitialized before reading it.
    private lateinit var aMapLocation: AMapLocation
    // Supplied by the map through activate() once setLocationSource has registered this sheet as
    // its location source.
    private lateinit var mListener: LocationSource.OnLocationChangedListener
    private lateinit var mLocationClient: AMapLocationClient
    // Reused buffer that each successful search clears and refills before passing it to
    // addMarkers.
    private val markers = arrayListOf<MarkerOptions>()
    // The markers on the map now, removed before the next search's are added.
    private var shownMarkers = arrayListOf<Marker>()
    // Holds the last pick from either the list or a marker; it stays null until one is made, which
    // the done button checks.
    private var selectStation : GasStation? = null
    // Lateinit and read when done is pressed, so the host must call setOnDoneCallback before the
    // user can confirm a pick.
    private lateinit var callback : (GasStation)->Unit
    private lateinit var rootView : View
    private val adapter by lazy {
        SelectMyGasStationsAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The map view gets its onCreate with the saved state before aMap is read from it.
        rootView = inflater.inflate(R.layout.view_select_gas_station_bottom,container,false)
        rootView.mapView.onCreate(savedInstanceState)
        aMap = rootView.mapView.map
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Swipe and outside touches no longer close the sheet; only close, done or a key press do.
        isCancelable = false
        rootView.close.setOnClickListener {
            dismiss()
        }
        // Switches to the other mode by passing the opposite of the current isMap.
        rootView.myGasStation.setOnClickListener {
            if (isMap) {
                changeMapOrList(false)
            } else {
                changeMapOrList(true)
            }
        }
        initMap()
        // Every key event, not only back, dismisses the sheet, and returning true consumes it.
        dialog!!.setOnKeyListener { _, _, _ ->
            dismiss()
            true
        }

        requireView().gasStations.layoutManager = LinearLayoutManager(activity)
        requireView().gasStations.adapter = adapter
        // The list starts with the stations from DaoUtils; a tapped row's station goes straight
        // into selectStation with no further lookup.
        adapter.setData(DaoUtils.getGasStations())
        adapter.setCallback {
            requireView().findViewById<TextView>(R.id.gasStationInfo).text = "已选择 : ${it.gasName}"
            selectStation = it
        }

        // If nothing has been picked, a toast is shown and the sheet stays open.
        rootView.done.setOnClickListener {
            if (selectStation==null){
                ToastUtils.showMsg("请选择加油站")
            } else {
                callback.invoke(selectStation!!)
                dismiss()
            }
        }
    }

    // Labels the button with the other mode, shows one view and hides the other, and keeps isMap
    // in step. INVISIBLE keeps the hidden view's layout space.
    private fun changeMapOrList(isMap: Boolean) {
        if (isMap) {
            rootView.myGasStation.text = "我去过的加油站"
            rootView.gasStations.visibility = View.INVISIBLE
            rootView.mapView.visibility = View.VISIBLE
            this.isMap = true
        } else {
            rootView.myGasStation.text = "全部加油站"
            rootView.gasStations.visibility = View.VISIBLE
            rootView.mapView.visibility = View.INVISIBLE
            this.isMap = false
        }
    }

    // The callback set last replaces any earlier one.
    fun setOnDoneCallback(callback : (GasStation)->Unit) {
        this.callback = callback
    }

    private fun initMap() {
        isFirstLoc = true
        val uiSettings = aMap.uiSettings
        // Registers this sheet as the location source, so the map calls activate() with the
        // listener that the first fix reports to.
        aMap.setLocationSource(this)
        //普通地图模式
        aMap.mapType = AMap.MAP_TYPE_NORMAL
        // 是否显示定位按钮
        uiSettings.isMyLocationButtonEnabled = true
        //显示缩放按钮
        uiSettings.isZoomControlsEnabled = true
        aMap.isMyLocationEnabled = true

        val myLocationStyle = MyLocationStyle()
        myLocationStyle.apply {
            // A transparent stroke and fill hide the accuracy circle, leaving only the custom
            // icon.
            strokeColor(Color.argb(0, 0, 0, 0))
            radiusFillColor(Color.argb(0, 0, 0, 0))
            myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.my_location))
        }
        aMap.setMyLocationStyle(myLocationStyle)

        mLocationClient = AMapLocationClient(activity)

        // Every fix updates aMapLocation, which later searches use for the city code. Only the
        // first fix moves the camera and goes to mListener, so activate() must already have run.
        // A failed fix (no permission or no signal) has no place in it and is passed over.
        mLocationClient.setLocationListener {
            if (it.errorCode != 0) return@setLocationListener
            aMapLocation = it
            if (isFirstLoc) {
                // Zoom and centre are applied as two separate camera moves.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15F))
                aMap.moveCamera(
                    CameraUpdateFactory.changeLatLng(
                        LatLng(
                            aMapLocation.latitude,
                            aMapLocation.longitude
                        )
                    )
                )
                mListener.onLocationChanged(aMapLocation)
                isFirstLoc = false
            }
        }

        val mLocationOption = AMapLocationClientOption()
        mLocationOption.apply {
            //高精确度
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //获取地址
            isNeedAddress = true
            //是否需要一次定位 ，true表示需要，否则不需要
            isOnceLocation = false
            //是WIFI的扫描和主动刷新
            isWifiActiveScan = true
            isMockEnable = false
            // Because isOnceLocation is false, fixes keep arriving every 2000 ms until onDestroy
            // stops the client.
            interval = 2000
        }
        mLocationClient.setLocationOption(mLocationOption)

        //关闭交通图层
        aMap.isTrafficEnabled = false
        mLocationClient.startLocation()

        //如果需要在其他地方停止定位，可以调用mLocationClient.stopLocation()方法
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {
            }

            // Each time a camera move finishes, a new search runs around the new centre, so
            // panning or zooming refreshes the markers.
            override fun onCameraChangeFinish(position: CameraPosition) {
                getNearGasStation(position.target)
            }
        })
    }

    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
        this.mListener = onLocationChangedListener
    }

    // Nothing is released here; the location client is stopped in onDestroy.
    override fun deactivate() {
    }

    fun getNearGasStation(latlng: LatLng) {
        // Returns at most 30 POIs of type "010100" within a 1500 m radius of the camera centre, in
        // the city of the latest fix, or in any city before the first fix.
        val query =
            PoiSearch.Query("", "010100", if (::aMapLocation.isInitialized) aMapLocation.cityCode else "")
        // Only the first page is requested, so results beyond the first 30 are never shown.
        query.pageSize = 30
        query.pageNum = 1
        val poiSearch = PoiSearch(activity, query)
        poiSearch.bound = PoiSearch.SearchBound(
            LatLonPoint(
                latlng.latitude,
                latlng.longitude
            ), 1500
        )
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(poiResult: PoiResult?, i: Int) {
                // Any other result code, or a null result, leaves the current markers and click
                // listener as they are.
                if (i == 1000) {
                    if (poiResult != null) {
                        val pois = poiResult.pois
                        markers.clear()
                        for (poi in pois) {
                            markers.add(MarkerOptions().apply {
                                // The title joins the POI's area name and title with no separator.
                                // That joined text is what a marker click shows and what it looks
                                // up by name.
                                title(poi.adName+poi.title)
                                snippet(poi.snippet)
                                icon(BitmapDescriptorFactory.fromResource(R.mipmap.gas_station_no))
                                position(
                                    LatLng(
                                        poi.latLonPoint.latitude,
                                        poi.latLonPoint.longitude
                                    )
                                )
                            })
                        }
                        shownMarkers.forEach { it.remove() }
                        shownMarkers = aMap.addMarkers(markers, false)
                        // The listener is replaced after every successful search. It reads only
                        // the clicked marker, so it works for markers from any search.
                        aMap.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
                            override fun onMarkerClick(marker: Marker): Boolean {
                                // Gives the tapped marker the selected icon and shows its title in
                                // the info line.
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gas_station_yes))
                                val t = requireView().findViewById<TextView>(R.id.gasStationInfo)
                                t.text = "已选择 : ${marker.title}"
                                // A stored station with the same name is reused. Otherwise a new
                                // GasStation is built from the marker's title, snippet and
                                // position, with an id made of the user id followed by the current
                                // date-time digits. This path needs DaoUtils.user to be non-null,
                                // and nothing here stores the new station.
                                selectStation = DaoUtils.getGasStationByName(marker.title) ?: GasStation(
                                    0,
                                    DaoUtils.user!!.userId.toString()+DateUtils.getNowDateTimeDigits(),
                                    DaoUtils.user!!.userId,
                                            marker.title,
                                            marker.snippet,
                                            marker.position.latitude,
                                            marker.position.longitude,
                                            0
                                    )
                                // Returning true consumes the click, so the map's default marker
                                // handling does not run.
                                return true
                            }
                        })
                    }
                }
            }

            override fun onPoiItemSearched(poiItem: PoiItem?, i: Int) {

            }
        })
        // The search runs asynchronously, and its result arrives later in onPoiSearched.
        poiSearch.searchPOIAsyn()
    }

    override fun onResume() {
        super.onResume()
        // The map view has no lifecycle of its own, so the fragment's resume and pause calls are
        // forwarded to it.
        rootView.mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        rootView.mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        rootView.mapView.onDestroy()
        // Stops the repeating fixes started in initMap, then frees the client.
        mLocationClient.stopLocation()
        mLocationClient.onDestroy()
    }
}
