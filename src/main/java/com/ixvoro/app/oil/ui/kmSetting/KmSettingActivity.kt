/*
 * Lets the user set a city, home and company locations and rest-day mileage. It loads a locally
 * stored Address first and asks the presenter when none is stored. Tapping home or company
 * requests location permissions and opens the map for a result, which fills the coordinates, turns
 * the one-way distance into a round trip in kilometres and builds a new Address. Saving checks the
 * inputs, then adds or updates through the presenter based on isUpdate. Each success callback
 * stores the Address locally under the user's id.
 */
package com.ixvoro.app.oil.ui.kmSetting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.MvpActivity
import com.ixvoro.app.oil.dao.Address
import com.ixvoro.app.oil.ui.map.MapActivity
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.utils.toTwo
import com.ixvoro.app.oil.view.SelectCityBottomSheet
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_km_setting.*

class KmSettingActivity : MvpActivity<KmView, KmPresenter>(), KmView, View.OnClickListener {

    private var homeName: String? = null
    private var companyName: String? = null
    // Round-trip home-to-company distance in kilometres; while it is zero, save refuses to
    // proceed.
    private var myDistance: Float = 0f

    private var homeLat = 0.0
    private var homeLng = 0.0
    private var companyLat = 0.0
    private var companyLng = 0.0
    // True once an Address came from local storage or the server, so save calls updateAddress
    // instead of addAddress.
    private var isUpdate = false
    // Address being edited, set from storage, the server reply or the map result; save only acts
    // while it is non-null.
    private var address: Address? = null

    // Request code that onActivityResult matches to recognise the map screen's reply.
    private val selectHomeAndCompanyCode = 101

    private val cityBottomSheet by lazy { SelectCityBottomSheet() }

    private val rxPermissions = RxPermissions(this)

    override fun createPresenter() = KmPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_km_setting)
        city.setOnClickListener(this)
        backImg.setOnClickListener(this)
        home.setOnClickListener(this)
        company.setOnClickListener(this)
        save.setOnClickListener(this)
        address = DaoUtils.getAddress()
        // Nothing is stored locally, so the server is asked and its reply arrives in
        // onGetAddressSuccess.
        if (address == null) presenter?.getAddress(DaoUtils.user!!.userId.toString())
        else {
            isUpdate = true
            initData(address!!)
        }

    }

    // Copies a stored Address into the views and coordinate fields and shows its round-trip
    // distance as the workday hint.
    private fun initData(address: Address) {
        city.text = address.cityName
        home.text = address.homeName
        company.text = address.companyName
        homeLat = address.homeLat
        homeLng = address.homeLng
        companyLat = address.companyLat
        companyLng = address.companyLng
        myDistance = address.fromHomeToCompanyKm
        inputWorkdayKm.hint = "从家到公司再返回家的距离约: $myDistance 公里"
        holidayKm.setText(address.holidayKm.toString())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backImg -> finishAfterTransition()
            R.id.city -> {
                cityBottomSheet.show(supportFragmentManager, "bs")
                // The callback is set again on each tap and writes the chosen city name into the
                // view.
                cityBottomSheet.setSelectCallback {
                    city.text = it
                }
            }
            R.id.home, R.id.company -> {
                rxPermissions.request(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ).subscribe { granted ->
                    if (granted) MapActivity.startResult(this, address, selectHomeAndCompanyCode)
                    else ToastUtils.showMsg("没有获取到定位权限, 无法打开地图")
                }
            }
            R.id.save -> {
                val cityName = city.text.toString()
                // Checks run in order and only the first failure is shown: city, then a picked
                // distance, then rest-day km.
                when {
                    cityName.isEmpty() -> ToastUtils.showMsg("请选择您居住的城市")
                    myDistance == 0f -> ToastUtils.showMsg("请选择家和公司的位置")
                    holidayKm.text.toString().isEmpty() -> ToastUtils.showMsg("请填写休息日平均行驶公里数")
                    else -> {
                        address?.let { address ->
                            address.cityName = city.text.toString()
                            address.holidayKm = holidayKm.text.toString().toInt()
                            // isUpdate decides whether the server gets an update or a new record.
                            if (isUpdate) presenter?.updateAddress(address)
                            else presenter?.addAddress(address)
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == selectHomeAndCompanyCode && resultCode == Activity.RESULT_OK && data != null) {
            homeName = data.getStringExtra("homeName")
            companyName = data.getStringExtra("companyName")
            homeLat = data.getDoubleExtra("homeLat", 0.0)
            homeLng = data.getDoubleExtra("homeLng", 0.0)
            companyLat = data.getDoubleExtra("companyLat", 0.0)
            companyLng = data.getDoubleExtra("companyLng", 0.0)
            // 返回的距离是单程的距离，往返需要*2，并换算成公里。
            val distance = data.getFloatExtra("distance", 0f)
            if (distance != 0f) {
                // Example: a one-way 7500 m gives 7500 * 2 / 1000 = 15 km before toTwo; a zero
                // distance keeps the previous value.
                myDistance = (distance * 2 / 1000).toTwo()
            }
            home.text = homeName
            company.text = companyName
            inputWorkdayKm.hint = "从家到公司再返回家的距离约: $myDistance 公里"

            // Replaces address with one built from the map result, the current city text and the
            // rest-day field, which counts as 0 when empty.
            address = Address(
                userId = DaoUtils.user!!.userId,
                cityName = city.text.toString(),
                homeName = homeName!!,
                companyName = companyName!!,
                fromHomeToCompanyKm = myDistance,
                homeLat = homeLat,
                homeLng = homeLng,
                companyLat = companyLat,
                companyLng = companyLng,
                holidayKm = if (holidayKm.text.toString().isEmpty()) 0 else holidayKm.text.toString().toInt()
            )

        }

    }

    companion object {
        /**
         * Opens this screen with a shared-element transition from the given TextView under the
         * name title.
         */
        fun start(context: Activity, tv: TextView) {
            context.startActivity(
                Intent(
                    context,
                    KmSettingActivity::class.java
                ),
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context,
                    tv,
                    "title"
                ).toBundle()
            )
        }

        fun start(context: Activity) {
            context.startActivity(Intent(context, KmSettingActivity::class.java))
        }

        /**
         * Opens it for a result; the add and update success callbacks set RESULT_OK before
         * finishing.
         */
        fun startResult(context: Activity, requestCode: Int) {
            context.startActivityForResult(Intent(context, KmSettingActivity::class.java), requestCode)
        }

    }

    // A non-null reply is cached locally by user id and shown; null means the user has no Address
    // yet, so save will add.
    override fun onGetAddressSuccess(address: Address?) {
        if (address != null) {
            isUpdate = true
            this.address = address
            address.saveOrUpdate("userId = ?", DaoUtils.user!!.userId.toString())
            initData(address)
        } else isUpdate = false

    }

    // Stores the updated Address locally by user id, reports RESULT_OK and closes with the
    // transition.
    override fun onUpdateAddressSuccess(address: Address) {
        address.saveOrUpdate("userId = ?", DaoUtils.user!!.userId.toString())
        setResult(Activity.RESULT_OK)
        finishAfterTransition()
    }

    // Same as the update path: store locally, report RESULT_OK, close.
    override fun onAddAddressSuccess(address: Address) {
        address.saveOrUpdate("userId = ?", DaoUtils.user!!.userId.toString())
        setResult(Activity.RESULT_OK)
        finishAfterTransition()
    }

    override fun onShowLoading() {
        showProgress("请求数据中...")
    }

    override fun onHideLoading() {
        hideProgress()
    }

    override fun onError(message: String) {
    }
}
