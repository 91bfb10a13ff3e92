/*
 * Callback the saving-car presenter uses to deliver one loaded page of cars.
 */
package com.ixvoro.app.oil.ui.savingCars

import com.ixvoro.app.oil.base.BaseView
import com.ixvoro.app.oil.bean.AllCar
import com.ixvoro.app.oil.bean.PageBean

interface SavingCarsView : BaseView {
    fun onGetSavingCarsSuccess(data: PageBean<List<AllCar>>)

}
