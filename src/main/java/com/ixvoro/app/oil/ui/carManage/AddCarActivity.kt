/*
 * Runs a form for adding a car: the user picks a brand, types a model with suggestions, picks a
 * fuel grade and enters a tank size, and the result goes to the presenter. A brand click uses
 * cached brands or asks the presenter for them, and onBrandSuccess caches and shows them. Choosing
 * a brand enables the model field and requests that brand's models, which onGetCarSuccess puts
 * into selectCars and the dropdown adapter. Save checks the form, builds a MyCar, and saves it
 * locally only after onAddMyCarSuccess.
 */
package com.ixvoro.app.oil.ui.carManage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter

import com.ixvoro.app.oil.Constant
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.MvpActivity
import com.ixvoro.app.oil.dao.CarBrand
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.view.SelectTvBottomSheet

import kotlinx.android.synthetic.main.activity_add_car.*

import org.litepal.LitePal

class AddCarActivity : MvpActivity<CarView, CarPresenter>(), CarView, View.OnClickListener {

    companion object {
        fun start(context: Activity) {
            val i = Intent(context, AddCarActivity::class.java)
            context.startActivity(i)
        }

        /**
         * Use this instead of start when the caller needs the RESULT_OK set in onAddMyCarSuccess.
         */
        fun startResult(context: Activity, requestCode: Int) {
            val i = Intent(context, AddCarActivity::class.java)
            context.startActivityForResult(i, requestCode)
        }
    }

    /**
     * Stays null until a brand is picked in the sheet; save stops with a toast while it is null.
     */
    private var selectBrand: CarBrand? = null

    /**
     * Holds the models from the last getCarsByBrand reply; while it is empty, every typed model is
     * treated as custom.
     */
    private var selectCars: List<MyCar> = ArrayList()

    /**
     * A value of -1 means no fuel grade is chosen yet; otherwise it is the picked index in
     * Constant.oilTypeList.
     */
    private var oilTypeFlag: Int = -1

    override fun createPresenter(): CarPresenter {
        return CarPresenter(this)
    }

    /**
     * Shared by the model input's dropdown and onGetCarSuccess, which refills it for each brand.
     */
    val adapter: ArrayAdapter<String> by lazy {
        ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_car)
        backImg.setOnClickListener {
            finish()
        }

        // The model field stays disabled until a brand is chosen in showSelectBrandSheet, so
        // suggestions always belong to the current brand.
        inputType.isEnabled = false
        inputType.setAdapter(adapter)
        brand.setOnClickListener(this)
        oilType.setOnClickListener(this)
        save.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.brand -> {
                // The local brand cache is tried first; the network is used only when it is null
                // or empty.
                val brands = DaoUtils.getCarBrands()
                if (brands.isNullOrEmpty()) {
                    presenter?.getCarBrand()
                } else {
                    showSelectBrandSheet(brands)
                }
            }

            R.id.oilType -> {
                val tb = SelectTvBottomSheet("选择爱车油号", Constant.oilTypeList)
                tb.setCallback { type, position ->
                    this.oilType.text = type
                    oilTypeFlag = position
                }
                tb.show(this.supportFragmentManager, "bs")
            }

            R.id.save -> {
                // The checks run in form order (brand, model, fuel grade, tank), and the first one
                // that fails shows its toast and ends the click.
                if (selectBrand == null) {
                    ToastUtils.showMsg("请选择爱车的品牌")
                    return
                }

                if (inputType.text.toString().isEmpty()) {
                    ToastUtils.showMsg("请输入爱车的车型")
                    return
                }

                if (oilTypeFlag == -1) {
                    ToastUtils.showMsg("请选择爱车的油号")
                    return
                }

                if (tank.text.toString().isEmpty()) {
                    ToastUtils.showMsg("请输入爱车的油箱容量")
                    return
                }

                val car = MyCar()
                car.userId = DaoUtils.user!!.userId
                car.name = inputType.text.toString()
                car.brand = selectBrand!!.name
                // The image link is the base from the oil.brand.url system property, or the
                // built-in default, followed by the brand's img value.
                car.brandImg = System.getProperty("oil.brand.url", "http://203.0.113.10:80/brand/") + selectBrand!!.img
                car.myOilType = oilTypeFlag
                car.tank = tank.text.toString().toInt()

                val aliasName = inputAliasName.text.toString()
                if (aliasName.isNotEmpty()) {
                    car.aliasName = aliasName
                }

                // A model counts as known only if its name matches an entry in selectCars exactly.
                val selectCar = searchSelectCar(inputType.text.toString())
                if (selectCar == null) { //自定义车型
                    // The id is the brand or model id with the DateUtils.getNowDateTimeDigits() value
                    // appended, so the same model can be added more than once under different ids.
                    car.carId = "${selectBrand!!.brandId}" + DateUtils.getNowDateTimeDigits()
                } else {
                    // A known model also gives the car its realMass and officialMass values.
                    car.carId = selectCar.carId + DateUtils.getNowDateTimeDigits()
                    car.realMass = selectCar.realMass
                    car.officialMass = selectCar.officialMass
                }

                // Nothing is stored at this point; the local save happens in onAddMyCarSuccess.
                presenter?.addMyCar(car)
            }

            else -> {}
        }
    }

    fun searchSelectCar(name: String): MyCar? {
        // Returns the first model with this exact name, or null when none matches.
        return selectCars.firstOrNull { it.name == name }
    }

    override fun onBrandSuccess(data: List<CarBrand>) {
        // Caching the brands lets the next brand click skip the network request.
        LitePal.saveAll(data)
        showSelectBrandSheet(data)
    }

    private fun showSelectBrandSheet(data: List<CarBrand>) {
        val names = ArrayList<String>()
        data.forEach {
            names.add(it.name)
        }

        val tb = SelectTvBottomSheet("选择爱车品牌", names)
        tb.setCallback { name, position ->
            this.selectBrand = data[position]
            this.brand.text = name
            inputType.isEnabled = true
            // Models are requested by the brand's name, not its brandId.
            presenter?.getCarsByBrand(name)
        }
        tb.show(this.supportFragmentManager, "bs")
    }

    override fun onGetCarSuccess(data: List<MyCar>) {
        selectCars = data
        val names = ArrayList<String>()
        data.forEach {
            names.add(it.name)
        }
        // Clearing first replaces any suggestions left from an earlier brand.
        adapter.clear()
        adapter.addAll(names)
    }

    override fun onGetMyCarsSuccess(myCars: List<MyCar>) {
    }

    override fun onAddMyCarSuccess(myCar: MyCar) {
        // The car is saved locally and made the shown car before the form is closed.
        myCar.save()
        DaoUtils.updateMyShowCar(myCar.carId)
        ToastUtils.showMsg("添加爱车成功!")
        setResult(RESULT_OK)
        finish()
    }

    override fun onRemoveMyCarSuccess(position: Int, carId: String) {
    }

    override fun onUpdateMyShowCarSuccess(carId: String) {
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
