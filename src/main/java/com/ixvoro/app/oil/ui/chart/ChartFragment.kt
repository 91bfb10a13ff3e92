/*
 * Shows charts for one selected car in a RecyclerView backed by ChartAdapter, with a header
 * TextView naming that car. The current car is held in myCar. It is reloaded from DaoUtils on
 * create and on every resume, changed through a bottom-sheet picker, and pushed to the adapter
 * after each of these and whenever the fragment is shown again. When no car is stored, tapping the
 * header opens AddCarActivity instead of the picker.
 */
package com.ixvoro.app.oil.ui.chart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseFragment
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.ui.carManage.AddCarActivity
import com.ixvoro.app.oil.utils.BeanUtils
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.view.SelectTvBottomSheet

class ChartFragment : BaseFragment() {
    /**
     * Created on first use and kept for the fragment's life; every refresh goes through setData
     * with the current myCar, null included.
     */
    val adapter: ChartAdapter by lazy { ChartAdapter() }
    var myCar: MyCar? = null
    private val carNames: ArrayList<String> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_chart, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.charts).layoutManager =
            LinearLayoutManager(activity!!)
        requireView().findViewById<RecyclerView>(R.id.charts).adapter = adapter

        initShowCar()
        requireView().findViewById<TextView>(R.id.carName).setOnClickListener {
            if (myCar == null) {
                AddCarActivity.start(activity!!)
            } else {
                // Refilled on each tap so the names match storage at that moment and stay
                // index-aligned with cars.
                carNames.clear()
                val cars = DaoUtils.getMyCars()
                for (car in cars) carNames.add(BeanUtils.getMyCarName(car))
                val sheet = SelectTvBottomSheet("选择您要查看的爱车", carNames)
                // The picked index points into cars, because carNames was filled from it in the
                // same order. Picking the name already shown changes nothing.
                sheet.setCallback { name, index ->
                    if (name != BeanUtils.getMyCarName(myCar!!)) {
                        DaoUtils.updateMyShowCar(cars[index].carId)
                        // Read back from storage rather than taken from cars[index], so myCar
                        // matches what was saved.
                        myCar = DaoUtils.getMyShowCar()
                        requireView().findViewById<TextView>(R.id.carName).text =
                            BeanUtils.getMyCarName(myCar!!)
                        adapter.setData(myCar)
                    }
                }
                sheet.show(activity!!.supportFragmentManager, "bs")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so storage changes made while the fragment was paused, such as
        // a newly added car, appear here.
        initShowCar()
        adapter.setData(myCar)
    }

    /**
     * Uses requireView, so it can only run once onCreateView has returned a view.
     */
    private fun initShowCar() {
        myCar = DaoUtils.getMyShowCar()
        if (myCar == null) {
            requireView().findViewById<TextView>(R.id.carName).text = "请添加爱车"
        } else {
            requireView().findViewById<TextView>(R.id.carName).text =
                BeanUtils.getMyCarName(myCar!!)
        }
    }

    /**
     * Hide and show do not trigger onResume, so this pushes the held myCar again without
     * re-reading storage.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            adapter.setData(myCar)
        }
    }
}
