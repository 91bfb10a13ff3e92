/*
 * Sends the delete requests for the records screen to BaseModel and reports the results to
 * RecordsView. Each call shows loading first and hides it on both success and error, so every
 * finished request ends with onHideLoading. Errors appear as a toast of the throwable's text.
 */
package com.ixvoro.app.oil.ui.addOilRecord

import androidx.lifecycle.LifecycleOwner

import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.base.BasePresenter
import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.utils.async
import com.uber.autodispose.AutoDispose

class RecordsPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<RecordsView>(
    lifecycleOwner
) {
    fun removeRecord(addOilRecord: AddOilRecord, carTank: Int) {
        mvpView?.onShowLoading()
        // AutoDispose binds the subscription to scopeProvider, so it is disposed when the
        // lifecycle owner's scope ends and no callback runs after that. Each mvpView call is
        // null-safe because the view may be detached.
        BaseModel.removeOilRecord(
            recordId = addOilRecord.oilRecordId,
            userId = addOilRecord.userId.toString(),
            nowDate = addOilRecord.date,
            carId = addOilRecord.carId,
            carTank = carTank
        ).async().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onDeleteSuccess(addOilRecord)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    fun deleteCostRecord(expenditureId: String) {
        mvpView?.onShowLoading()
        BaseModel.deleteCostRecord(expenditureId).async().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Only the id reaches the view here, while removeRecord passes the whole record.
                mvpView?.onDeleteCostRecordSuccess(expenditureId)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }
}
