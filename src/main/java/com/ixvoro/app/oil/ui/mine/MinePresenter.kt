/*
 * Sends BaseModel requests for a user's medals, new-message flag and user-name change, each tied
 * to the lifecycle scope through AutoDispose. Results go to the view only while one is attached.
 * Only updateUserName reports failures to the view.
 */
package com.ixvoro.app.oil.ui.mine

import androidx.lifecycle.LifecycleOwner
import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.base.BasePresenter
import com.ixvoro.app.oil.utils.async
import com.uber.autodispose.AutoDispose

class MinePresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<MineView>(lifecycleOwner) {

    fun getMedal(userId: String) {
        BaseModel.getMedal(userId).async()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    mvpView?.onGetMedalsSuccess(it)
                    mvpView?.onHideLoading()
                }) {}
    }

    fun getMsgCount(userId: String) {
        BaseModel.getMsgCount(userId).async()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    mvpView?.onGetMsgCountSuccess(it)
                }) {}
    }

    fun updateUserName(userId: String, userName: String) {
        // Loading is hidden on both success and failure. The success callback passes back the
        // requested name, not the response value.
        mvpView?.onShowLoading()
        BaseModel.updateUserName(userId, userName).async()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    mvpView?.onUpdateUserNameSuccess(userName)
                    mvpView?.onHideLoading()
                }) {
                    mvpView?.onError(it.toString())
                    mvpView?.onHideLoading()
                }
    }
}
