/*
 * Declares the results CarPresenter delivers, one callback per successful request; loading and
 * error hooks are inherited through BaseView.
 */
package com.ixvoro.app.oil.ui.carManage

import com.ixvoro.app.oil.base.BaseView
import com.ixvoro.app.oil.dao.CarBrand
import com.ixvoro.app.oil.dao.MyCar

interface CarView : BaseView {

    fun onBrandSuccess(data: List<CarBrand>)
    fun onGetCarSuccess(data: List<MyCar>)
    fun onAddMyCarSuccess(myCar: MyCar)
    fun onGetMyCarsSuccess(myCars: List<MyCar>)
    fun onRemoveMyCarSuccess(position: Int, carId: String)
    fun onUpdateMyShowCarSuccess(carId: String)
}
