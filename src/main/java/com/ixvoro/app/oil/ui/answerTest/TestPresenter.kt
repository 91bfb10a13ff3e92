/*
 * Asks BaseModel to award a medal and shows a loading state on the view until the call succeeds or
 * fails.
 */
package com.ixvoro.app.oil.ui.answerTest

import androidx.lifecycle.LifecycleOwner
import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.base.BasePresenter
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.utils.async
import com.uber.autodispose.AutoDispose

class TestPresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<TestView>(lifecycleOwner) {

    fun addMedal(userId: String, medalId: String, exp: Int) {
        mvpView?.onShowLoading()
        // The subscription is bound to scopeProvider, so it ends with the owner's lifecycle.
        BaseModel.addMedal(userId, medalId, exp).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onAddMedalSuccess()
                mvpView?.onHideLoading()
            }, {
                // On failure the error text is shown and onAddMedalSuccess is not called.
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

}
