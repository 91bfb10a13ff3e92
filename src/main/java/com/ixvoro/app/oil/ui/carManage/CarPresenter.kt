/*
 * Wraps each car request from BaseModel in one pattern: show loading, subscribe through async()
 * and AutoDispose bound to scopeProvider, then report to the view. On success the matching CarView
 * callback runs before onHideLoading. On failure the error text goes to a toast and onHideLoading
 * still runs, so the loading indicator is cleared either way. Every view call uses mvpView?., so a
 * result that arrives while no view is attached is dropped.
 */
package com.ixvoro.app.oil.ui.carManage

import androidx.lifecycle.LifecycleOwner

import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.base.BasePresenter
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.utils.async
import com.uber.autodispose.AutoDispose

class CarPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<CarView>(lifecycleOwner) {

    fun getCarBrand() {
        mvpView?.onShowLoading()
        BaseModel.getCarBrand()
            .async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onBrandSuccess(it)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    fun getCarsByBrand(brand: String) {
        mvpView?.onShowLoading()
        BaseModel.getCarByBrand(brand)
            .async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onGetCarSuccess(it)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    fun addMyCar(myCar: MyCar) {
        mvpView?.onShowLoading()
        BaseModel.addMyCar(myCar)
            .async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Reports the car that was sent, not anything read from the response.
                mvpView?.onAddMyCarSuccess(myCar)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    fun getMyCars(userId: String) {
        mvpView?.onShowLoading()
        BaseModel.getMyCars(userId)
            .async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onGetMyCarsSuccess(it)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    fun removeMyCar(userId: String, carId: String, position: Int) {
        mvpView?.onShowLoading()
        BaseModel.removeMyCar(userId, carId)
            .async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The server reply is not read; position and carId are passed through from the
                // request so the view knows which car was removed.
                mvpView?.onRemoveMyCarSuccess(position, carId)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    fun updateMyShowCar(userId: String, carId: String) {
        mvpView?.onShowLoading()
        BaseModel.updateMyShowCar(userId, carId)
            .async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Same pass-through: the view receives the requested carId.
                mvpView?.onUpdateMyShowCarSuccess(carId)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }
}
