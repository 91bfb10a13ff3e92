/*
 * Sends three user actions through BaseModel: a Weixin payment request, an ad view and a share.
 * Each one follows the same sequence. It shows loading, runs the call through async() and binds it
 * to the lifecycle owner with AutoDispose, so the subscription ends with that owner. On success it
 * hides loading; on error it shows a toast with the error and then hides loading. Only the payment
 * passes its result back to the view.
 */
package com.ixvoro.app.oil.ui.giveGift

import androidx.lifecycle.LifecycleOwner
import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.base.BasePresenter
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.utils.async
import com.uber.autodispose.AutoDispose

class GivePresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<GiveView>(lifecycleOwner) {

    fun weixinPay(userId: String, data: Int) {
        // Every view call uses a null-safe call, so nothing reaches the view once mvpView is null.
        mvpView?.onShowLoading()
        BaseModel.weixinPay(userId, data)
            .async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onWeixinPaySuccess(it)
                mvpView?.onHideLoading()
            }) {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            }
    }

    fun addShowAd(userId: String) {
        mvpView?.onShowLoading()
        BaseModel.addShowAd(userId)
            .async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onAddShowAdSuccess()
                mvpView?.onHideLoading()
            }) {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            }
    }

    fun addShareTimes(userId: String) {
        mvpView?.onShowLoading()
        BaseModel.addShareTimes(userId)
            .async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onAddShowAdSuccess()
                mvpView?.onHideLoading()
            }) {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            }
    }
}
