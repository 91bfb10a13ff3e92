package com.ixvoro.app.oil.ui.kmSetting

import androidx.lifecycle.LifecycleOwner

import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.base.BasePresenter
import com.ixvoro.app.oil.dao.Address
import com.ixvoro.app.oil.utils.async
import com.ixvoro.app.oil.utils.ToastUtils
import com.uber.autodispose.AutoDispose

class KmPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<KmView>(lifecycleOwner) {
    /**
     * Unlike the other calls, a failure here shows no toast. The loading indicator is still
     * hidden.
     */
    fun getAddress(userId: String) {
        mvpView?.onShowLoading()
        async(BaseModel.getAddress(userId))
            .`as`(AutoDispose.autoDisposable(getScopeProvider()))
            .subscribe({
                mvpView?.onGetAddressSuccess(it)
                mvpView?.onHideLoading()
            }, {
                mvpView?.onHideLoading()
            })
    }

    /**
     * Both add and update report success with the caller's own address object, so the view shows
     * exactly what was submitted.
     */
    fun addAddress(address: Address) {
        mvpView?.onShowLoading()
        async(BaseModel.addAddress(address))
            .`as`(AutoDispose.autoDisposable(getScopeProvider()))
            .subscribe({
                mvpView?.onAddAddressSuccess(address)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    fun updateAddress(address: Address) {
        mvpView?.onShowLoading()
        async(BaseModel.updateAddress(address))
            .`as`(AutoDispose.autoDisposable(getScopeProvider()))
            .subscribe({
                mvpView?.onUpdateAddressSuccess(address)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })

    }
}
