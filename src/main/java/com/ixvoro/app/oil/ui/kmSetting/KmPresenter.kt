/*
 * Presenter that loads, adds and updates Address records through BaseModel and reports them to
 * KmView. Each call shows loading, binds the model subscription to scopeProvider through
 * AutoDispose so it ends with the lifecycle owner, and hides loading whether the call succeeds or
 * fails.
 */
package com.ixvoro.app.oil.ui.kmSetting

import androidx.lifecycle.LifecycleOwner

import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.base.BasePresenter
import com.ixvoro.app.oil.dao.Address
import com.ixvoro.app.oil.utils.async
import com.ixvoro.app.oil.utils.ToastUtils
import com.uber.autodispose.AutoDispose

class KmPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<KmView>(lifecycleOwner) {
    fun getAddress(userId: String) {
        mvpView?.onShowLoading()
        // A failure here only hides loading, with no toast, so the view is left unchanged and
        // shows no message.
        BaseModel.getAddress(userId).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onGetAddressSuccess(it)
                mvpView?.onHideLoading()
            }, {
                mvpView?.onHideLoading()
            })
    }

    fun addAddress(address: Address) {
        mvpView?.onShowLoading()
        BaseModel.addAddress(address).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The address passed in is echoed to the view; the value addAddress emits is
                // ignored.
                mvpView?.onAddAddressSuccess(address)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    fun updateAddress(address: Address) {
        mvpView?.onShowLoading()
        BaseModel.updateAddress(address).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // As in addAddress, the view receives the argument, not the emitted value.
                mvpView?.onUpdateAddressSuccess(address)
                mvpView?.onHideLoading()
            }, {
                // Update failures are shown as a toast, unlike a failed getAddress.
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })

    }
}
