/*
 * Runs a five-page fuel-consumption road test: a start page, a page for the starting fuel level
 * and tank size, a live map that tracks the drive, a page for the ending fuel level, and a result
 * page. The pages share this adapter's mutable fields: the seek bars write startProgress and
 * endProgress, the start button sets mills, the map listener appends to positions, and the done
 * button turns positions into distance, which the result page reads. Each page's button reports to
 * NextCallback.onNext, so setCallback must be called before any button is pressed. The host
 * forwards map lifecycle through mapViewResume and mapViewPause, and calls stopLocation if the
 * screen is left mid-drive.
 */
package com.ixvoro.app.oil.ui.upRoadTest

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.ixvoro.app.oil.Constant
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.dao.UpRoadTestDao
import com.ixvoro.app.oil.mapService.MapService
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.utils.toTwo
import com.ixvoro.app.oil.view.OvalBoardView
import com.bumptech.glide.Glide

import java.util.ArrayList

/**
 * bundle is passed to MapView.onCreate each time the map page is bound.
 */
class RoadTestAdapter(val bundle: Bundle?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val startStep: Int = 0
    private val levelStep: Int = 1
    private val mapStep: Int = 2
    private val resultStep: Int = 3

    private var tank: Int = 0               // 总容量
    /**
     * Percentage points of the tank used, never below 1: start 60 and end 45 gives 15, and equal
     * levels give 1.
     */
    private var useOil: Int = 0             // 使用了多少油
    /**
     * startProgress 0 counts as "not set", so the start page rejects a 0% level.
     */
    private var startProgress: Int = 0      // 滑动开始位置
    private var endProgress: Int = 0        // 滑动结束位置

    private var mapView: MapView? = null                    // 声明mapView对象
    private var aMap: AMap? = null                          // 创建地图
    private var mLocationClient: AMapLocationClient? = null // 声明mLocationClient对象

    /**
     * Only the first fix recentres and zooms the camera, and nothing in this class sets it back to
     * true.
     */
    private var isFirstLoc = true
    /**
     * Set when the start button is pressed; the result page measures elapsed time from it.
     */
    private var mills: Long = 0L            // 开始时间
    /**
     * Rebuilt from positions when done is pressed, in metres as returned by
     * AMapUtils.calculateLineDistance.
     */
    private var distance: Float = 0.0f      // 行驶总距离

    /**
     * Counts result-page binds that reach the score branch; only binds after the first store a
     * record and call finishTest.
     */
    private var resultBindCount = 0
    /**
     * Fed by the my-location listener set up in initMap, and read when done is pressed.
     */
    private var positions = ArrayList<LatLng>()

    /**
     * One record object is reused; its id is reassigned from the current time before every save.
     */
    private val upRoadTestDao = UpRoadTestDao()
    private lateinit var nextCallback: NextCallback
    /**
     * Taken from the parent in onCreateViewHolder, then used by Glide and by the location client
     * in initMap.
     */
    private lateinit var context: Context

    /**
     * Positions 1 and 3 share view type levelStep; onBindViewHolder tells them apart by position.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> startStep
            1 -> levelStep
            2 -> mapStep
            3 -> levelStep
            else -> resultStep
        }
    }

    override fun getItemCount(): Int {
        return 5
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val inflater = LayoutInflater.from(context)
        // Any view type other than start, map or result, including levelStep, gets the fuel-level
        // layout.
        return if (viewType == startStep) StartViewHolder(inflater.inflate(R.layout.item_road_one, parent, false))
        else if (viewType == mapStep) MapViewHolder(inflater.inflate(R.layout.item_road_three, parent, false))
        else if (viewType == resultStep) ResultViewHolder(inflater.inflate(R.layout.item_road_four, parent, false))
        else LevelViewHolder(inflater.inflate(R.layout.item_road_two, parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            startStep -> {
                holder.itemView.findViewById<Button>(R.id.startTest).setOnClickListener {            // 开始测试
                    // The start time is stored before advancing, so the drive's duration also
                    // covers the time spent on the fuel-level page.
                    mills = DateUtils.getTimeMillis()
                    nextCallback.onNext(position)
                }
            }
            levelStep -> {
                when (position) {
                    1 -> {
                        with(holder.itemView) {
                            findViewById<TextView>(R.id.t1).text = "即将上路测试, 请设置当前油箱剩余油量"
                            findViewById<Button>(R.id.nextStep).text = "下一步"
                            findViewById<Group>(R.id.tankGroup).visibility = View.VISIBLE
                            val myShowCar = DaoUtils.getMyShowCar()
                            // Pre-fills the tank size from the saved car when one exists; the user
                            // can still edit it.
                            if (myShowCar != null) findViewById<EditText>(R.id.inputTank).setText(myShowCar.tank.toString())
                            setBoardData(findViewById(R.id.boardSeek), findViewById(R.id.ovalBoard), findViewById(R.id.oilPercent), position)
                        }
                    }
                    3 -> {
                        with(holder.itemView) {
                            findViewById<TextView>(R.id.t1).text = "测试结束, 请设置当前油箱剩余油量"
                            findViewById<Button>(R.id.nextStep).text = "查看结果"
                            findViewById<Group>(R.id.tankGroup).visibility = View.GONE
                            // The ending board starts at the starting level. endProgress is set
                            // equal to it, so the button below rejects the page until the bar is
                            // lowered.
                            findViewById<OvalBoardView>(R.id.ovalBoard).setArrowDegrees(startProgress)
                            findViewById<TextView>(R.id.oilPercent).text = "${startProgress}%"
                            findViewById<SeekBar>(R.id.boardSeek).progress = startProgress
                            endProgress = startProgress
                            setBoardData(findViewById(R.id.boardSeek), findViewById(R.id.ovalBoard), findViewById(R.id.oilPercent), position)
                        }
                    }
                }
                // The listener reads startProgress, endProgress and the text field when clicked,
                // not when bound, so it sees the user's latest input.
                holder.itemView.findViewById<Button>(R.id.nextStep).setOnClickListener {            // 下一步 or 完成测试
                    when (position) {
                        1 -> {
                            if (startProgress == 0) ToastUtils.showMsg("请设置当前油箱剩余油量")
                            else if (holder.itemView.findViewById<EditText>(R.id.inputTank).text.toString().isEmpty()) ToastUtils.showMsg("请输入您的爱车油箱总容量")
                            else {
                                tank = holder.itemView.findViewById<EditText>(R.id.inputTank).text.toString().toInt()
                                nextCallback.onNext(position)
                                // initMap dereferences aMap, so the map page must already have
                                // been bound by this point.
                                initMap()
                            }

                        }
                        3 -> {
                            if (endProgress == startProgress) ToastUtils.showMsg("请设置当前油箱剩余油量")
                            else {
                                // Rebinds the result page before advancing, so its figures use the
                                // final endProgress.
                                notifyItemChanged(4)
                                nextCallback.onNext(position)
                            }
                        }
                    }
                }
            }
            mapStep -> {
                // A new MapView is created from the host bundle on every bind of this page.
                mapView = holder.itemView.findViewById(R.id.mapView)
                mapView!!.onCreate(bundle)
                aMap = mapView!!.map
                holder.itemView.findViewById<Button>(R.id.done).setOnClickListener {            // 完成测试
                    nextCallback.onNext(position)
                    // The map view is destroyed and location stopped before the distance is
                    // summed, so no fix can arrive during the loop.
                    mapView!!.onDestroy()
                    stopLocation()
                    distance = 0f
                    // Adds the lengths of consecutive segments: points A, B and C give
                    // d(A,B)+d(B,C). With fewer than two points the distance stays 0.
                    for (index in positions.withIndex()) {
                        if (index.index < positions.size - 1) {
                            distance += AMapUtils.calculateLineDistance(positions[index.index], positions[index.index + 1])
                        }
                    }
                }
            }
            resultStep -> {
                Glide.with(context).asGif().load(R.drawable.sed_img).into(holder.itemView.findViewById<ImageView>(R.id.happyImg))
                useOil = if (startProgress - endProgress == 0) 1 else startProgress - endProgress
                val mMills = DateUtils.getTimeMillis()
                // Elapsed time between now and the start-button press, as text for the duration
                // label.
                val duration = DateUtils.getDistanceTime(mMills, mills)
                holder.itemView.findViewById<TextView>(R.id.duration).text = "行驶时长: $duration"
                // The order of the branches matters: 0 km is tested first because the range 0f..2f
                // also includes 0. For example, 1500 m gives 1.5 km, which lands in the "too
                // short" branch.
                val km = distance / 1000
                if (km == 0f) {
                    holder.itemView.findViewById<TextView>(R.id.speed).text = "数据不足"
                    holder.itemView.findViewById<TextView>(R.id.score).text = "0.0"
                    holder.itemView.findViewById<TextView>(R.id.content).text = "您好像没有移动哦"
                } else if (km in 0f..2f) {
                    holder.itemView.findViewById<TextView>(R.id.speed).text = "行驶了不足2公里"
                    holder.itemView.findViewById<TextView>(R.id.score).text = "0.0"
                    holder.itemView.findViewById<TextView>(R.id.content).text = "您的行驶距离太短了, 无法计算"
                } else {
                    // useOil is a percentage of the tank, so useOil*tank/km is tank units per 100
                    // km. For example, 15% of a 50-unit tank over 30 km gives 750/30 = 25.0.
                    val oilWear: Float = (useOil * tank) / km
                    holder.itemView.findViewById<TextView>(R.id.speed).text = "行驶了" + km.toTwo() + "公里"
                    val score = oilWear.toTwo().toString()
                    holder.itemView.findViewById<TextView>(R.id.score).text = score
                    // Elapsed milliseconds divided by 3,600,000 gives hours. For example, 30 km in
                    // 1,800,000 ms is 0.5 h, or 60 km/h, which falls in the economic band.
                    val mSpeed: Float = (distance / 1000f) / ((mMills - mills).toFloat() / 3600000)
                    when {
                        // The bands are checked in order: exactly 44 counts as low speed, values
                        // from just above 44 up to just below 86 are economic, and 86 and above is
                        // high speed.
                        mSpeed in 0f..44f -> {
                            holder.itemView.findViewById<TextView>(R.id.content).text = "本次行驶平均时速为" + mSpeed.toTwo() + "公里/小时，属于“低速行驶”范围（0~44公里/小时）。以这个速度行驶，您的爱车会因为频繁地加速减速而增加很多油耗。"
                        }
                        mSpeed in 44f..<86f -> {
                            holder.itemView.findViewById<TextView>(R.id.content).text = "本次行驶平均时速为" + mSpeed.toTwo() + "公里/小时，属于“经济时速”范围（45~85公里/小时）。以这个速度行驶，您的爱车最为省油~~"
                        }
                        else -> {
                            holder.itemView.findViewById<TextView>(R.id.content).text = "本次行驶平均时速为" + mSpeed.toTwo() + "公里/小时，属于“高速行驶”范围（86公里/小时以上）。以这个速度行驶，您的爱车会因为风阻等原因，使耗油量有所增加。"
                        }
                    }
                    // Fuel cost is the used fraction of the tank times today's price. For example,
                    // 15% of 50 at a price p costs 7.5·p.
                    val mOilMass = (useOil / 100.0) * tank * Constant.todayOilPrice
                    holder.itemView.findViewById<TextView>(R.id.oilMass).text = "本次油费: ${mOilMass.toTwo()}"

                    // Only reached when more than 2 km were driven, so shorter drives are never
                    // saved and never call finishTest.
                    resultBindCount++
                    if (resultBindCount > 1) {
                        // The current time digits become the key for saveOrUpdate, so each save
                        // with a fresh id matches no existing row.
                        upRoadTestDao.id = DateUtils.getNowTimeDigits().toLong()
                        upRoadTestDao.date = DateUtils.getNowDate()
                        upRoadTestDao.km = km.toTwo()
                        upRoadTestDao.mass = score.toFloat()
                        upRoadTestDao.money = mOilMass.toTwo().toString()
                        upRoadTestDao.pastTime = duration
                        // Uses the same speed bands as the text above, so the stored remark
                        // matches the message shown.
                        when {
                            mSpeed in 0f..44f -> upRoadTestDao.remark = "低速行驶"
                            mSpeed in 44f..<86f -> upRoadTestDao.remark = "经济时速"
                            else -> upRoadTestDao.remark = "高速行驶"
                        }
                        upRoadTestDao.saveOrUpdate("id = ?", upRoadTestDao.id.toString())
                        // Called only after the record has been written.
                        nextCallback.finishTest()
                    }
                }
            }
        }
    }

    fun mapViewResume() {
        // Does nothing until the map page has been bound.
        mapView?.onResume()
    }

    fun mapViewPause() {
        mapView?.onPause()
    }

    /**
     * Ends the drive step's location client and its notification: at done, or when the screen is
     * left before it.
     */
    fun stopLocation() {
        // Background location is turned off before stopping, and the client is released last. Each
        // call does nothing while no client exists.
        mLocationClient?.disableBackgroundLocation(true)
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
    }

    /**
     * The position is captured at bind time. Position 1 writes startProgress freely, while the
     * ending page writes endProgress but caps it at startProgress.
     */
    private fun setBoardData(boardSeek: SeekBar, boardView: OvalBoardView, percent: TextView, position: Int) {
        boardSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (position == 1) {
                    boardView.setArrowDegrees(progress)
                    percent.text = "${progress}%"
                    startProgress = progress
                } else {
                    // the remaining oil after the test can't exceed the level at the start
                    if (progress > startProgress) {
                        boardView.setArrowDegrees(startProgress)
                        percent.text = "${startProgress}%"
                        // Setting the progress here fires onProgressChanged again with progress
                        // equal to startProgress. That call takes the else branch and sets
                        // endProgress to startProgress. For example, with a start of 60, dragging
                        // to 70 snaps back to 60.
                        seekBar.progress = startProgress
                    } else {
                        endProgress = progress
                        boardView.setArrowDegrees(progress)
                        percent.text = "${progress}%"
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    @SuppressLint("SetTextI18n")
    private fun initMap() {
        // Needs aMap from the map page's bind, as noted where initMap is called.
        val uiSettings: UiSettings = aMap!!.uiSettings
        aMap!!.mapType = AMap.MAP_TYPE_NORMAL
        uiSettings.isMyLocationButtonEnabled = true
        uiSettings.isZoomControlsEnabled = true
        aMap!!.isMyLocationEnabled = true

        val myLocationStyle = MyLocationStyle()
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))//设置圆形的填充颜色
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_location))
        // The map layer and the location client below both use a 2000 ms interval.
        myLocationStyle.interval(2000)
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE)
        myLocationStyle.showMyLocation(true)
        aMap!!.myLocationStyle = myLocationStyle
        aMap!!.isMyLocationEnabled = true
        // Each fix adds another polyline that covers the whole track so far, drawn over the
        // earlier ones.
        aMap!!.setOnMyLocationChangeListener {
            Log.i("RoadTestAdapter", "initMap:" + it.latitude + " ---- " + it.longitude)
            val latLng = LatLng(it.latitude, it.longitude)
            if (isFirstLoc) {
                aMap!!.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
                aMap!!.moveCamera(CameraUpdateFactory.zoomTo(17f))
                isFirstLoc = false
            }
            positions.add(latLng)
            aMap!!.addPolyline(PolylineOptions()
                    .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                    .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                    .addAll(positions)
                    .width(15f)
                    .color(Color.argb(255, 251, 128, 49)))
        }
        // 初始化client; one from an earlier run of this step is released first
        stopLocation()
        // A fresh client is created for each run, after the previous one was released just above.
        mLocationClient = AMapLocationClient(context)
        val mLocationOption = AMapLocationClientOption()
        // This client's own fixes are ignored; the track comes only from the map's my-location
        // listener above.
        mLocationClient!!.setLocationListener { }
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption.isNeedAddress = false
        mLocationOption.isOnceLocation = false
        mLocationOption.isOnceLocationLatest = true
        mLocationOption.isWifiActiveScan = true
        mLocationOption.isMockEnable = false
        mLocationOption.interval = 2000
        mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Transport
        mLocationClient?.setLocationOption(mLocationOption)
        aMap?.isTrafficEnabled = false
        // Background location runs under a notification built by MapService, so tracking continues
        // while the app is in the background.
        mLocationClient?.enableBackgroundLocation(MapService.getCode(), MapService.buildNotification(context))
        mLocationClient?.stopLocation()
        // Stopping before starting makes the client run with the options set above.
        mLocationClient?.startLocation()
    }

    /**
     * The holders keep no view references; every bind looks its views up again with findViewById.
     */
    class StartViewHolder(item: View) : RecyclerView.ViewHolder(item)
    class LevelViewHolder(item: View) : RecyclerView.ViewHolder(item)
    class MapViewHolder(item: View) : RecyclerView.ViewHolder(item)
    class ResultViewHolder(item: View) : RecyclerView.ViewHolder(item)

    fun setCallback(nextCallback: NextCallback) {
        this.nextCallback = nextCallback
    }

    /**
     * onNext receives the position of the page that was just completed. finishTest is called once
     * a result has been saved.
     */
    interface NextCallback {
        fun onNext(position: Int)
        fun finishTest()
    }
}
