/*
 * Fetches one page of saving cars for a SavingCarsView. It calls onShowLoading first, and
 * onHideLoading after either the success delivery or the error toast.
 */
package com.ixvoro.app.oil.ui.savingCars

import androidx.lifecycle.LifecycleOwner
import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.base.BasePresenter
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.utils.async
import com.uber.autodispose.AutoDispose

class SavingCarPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<SavingCarsView>(lifecycleOwner) {
    fun getSavingCars(count: Int, pageNum: Int) {
        mvpView?.onShowLoading()
        BaseModel.getSavingCars(count, pageNum)
            .async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onGetSavingCarsSuccess(it)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg("$it")
                mvpView?.onHideLoading()
            })


    }
}
