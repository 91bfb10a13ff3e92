/*
 * Lists the user's cars and lets them add one, delete one or pick the one shown. The list comes
 * from the local LitePal store through DaoUtils, and CarPresenter fetches it from the server only
 * when that store is empty; the fetched cars are then saved locally. Deletes and show-car changes
 * go to the server first, and only their success callbacks change local rows and reload the
 * adapter. Every request and query reads DaoUtils.user!!, so a logged-in user must be set before
 * this screen opens.
 */
package com.ixvoro.app.oil.ui.carManage

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.MvpActivity
import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.dao.Expenditure
import com.ixvoro.app.oil.dao.CarBrand
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.utils.DaoUtils

import kotlinx.android.synthetic.main.activity_car_manage.*

import org.litepal.LitePal

class CarManageActivity : MvpActivity<CarView, CarPresenter>(), CarView {

    companion object {
        fun start(context: Activity) {
            context.startActivity(Intent(context, CarManageActivity::class.java))
        }
    }

    private lateinit var myCars: ArrayList<MyCar>
    val adapter by lazy { CarsAdapter() }
    /**
     * Request code for AddCarActivity; onActivityResult matches it to reload the list after a car
     * was added.
     */
    val addCarCode = 210

    override fun createPresenter(): CarPresenter {
        return CarPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_manage)

        backImg.setOnClickListener {
            finish()
        }

        addCar.setOnClickListener {
            AddCarActivity.startResult(this, addCarCode)
        }

        cars.layoutManager = LinearLayoutManager(this)
        cars.adapter = adapter

        initData()

        // state 0 asks to delete the car; any other state makes it the shown car
        adapter.setCallback { myCar, pos, state ->
            if (state == 0) {
                val dlg = AlertDialog.Builder(this)
                dlg.setTitle("提示")
                dlg.setMessage("如果删除爱车, 会一并删除跟此爱车关联的所有加油记录, 并且无法找回!!\n请问确定删除此爱车吗? ")
                dlg.setPositiveButton("确定") { dialog, _ ->
                    presenter?.removeMyCar(DaoUtils.user!!.userId.toString(), myCar.carId, pos)
                    dialog.dismiss()
                }
                dlg.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                dlg.show()
            } else {
                presenter?.updateMyShowCar(DaoUtils.user!!.userId.toString(), myCar.carId)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == addCarCode && resultCode == Activity.RESULT_OK) {
            initData()
        }
    }

    private fun initData() {
        myCars = DaoUtils.getMyCars()
        if (myCars.isEmpty()) {
            // An empty local store triggers a server fetch, and onGetMyCarsSuccess fills the
            // adapter when it returns.
            presenter?.getMyCars(DaoUtils.user!!.userId.toString())

        } else {
            adapter.setData(myCars)
        }
    }

    override fun onGetMyCarsSuccess(myCars: List<MyCar>) {
        // An empty server reply leaves the adapter as it was and saves nothing.
        if (myCars.isNotEmpty()) {
            adapter.setData(myCars)
            LitePal.saveAll(myCars)
        }
    }

    override fun onRemoveMyCarSuccess(position: Int, carId: String) {
        // Deletes the car together with its refuel records and expenditures for this user, then
        // rebuilds the whole list from the database.
        LitePal.deleteAll(
            MyCar::class.java,
            "userId = ? and carId = ?", DaoUtils.user!!.userId.toString(), carId
        )
        LitePal.deleteAll(
            AddOilRecord::class.java,
            "userId = ? and carId = ?", DaoUtils.user!!.userId.toString(), carId
        )
        LitePal.deleteAll(
            Expenditure::class.java,
            "userId = ? and carId = ?", DaoUtils.user!!.userId.toString(), carId
        )

        myCars = DaoUtils.getMyCars()
        adapter.setData(myCars)
    }

    override fun onUpdateMyShowCarSuccess(carId: String) {
        // Mirrors the accepted server change in local storage through DaoUtils, then reloads so
        // the adapter shows the new choice.
        DaoUtils.updateMyShowCar(carId)
        myCars = DaoUtils.getMyCars()
        adapter.setData(myCars)
    }

    override fun onShowLoading() {
        showProgress("请求数据中...")
    }

    override fun onHideLoading() {
        hideProgress()
    }

    /**
     * This screen calls only getMyCars, removeMyCar and updateMyShowCar, so these callbacks have
     * nothing to do here.
     */
    override fun onAddMyCarSuccess(myCar: MyCar) {
    }

    override fun onBrandSuccess(data: List<CarBrand>) {
    }

    override fun onGetCarSuccess(data: List<MyCar>) {
    }

    /**
     * CarPresenter reports failures as toasts itself and never calls onError.
     */
    override fun onError(message: String) {
    }
}
