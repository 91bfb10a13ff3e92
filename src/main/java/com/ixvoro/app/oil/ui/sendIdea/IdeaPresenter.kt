/*
 * Sends a user's suggestion through BaseModel.addIdea and reports the outcome to an IdeaView.
 * Loading is shown before the request and hidden after either outcome. The subscription is tied to
 * the lifecycle owner's scope through AutoDispose.
 */
package com.ixvoro.app.oil.ui.sendIdea

import androidx.lifecycle.LifecycleOwner
import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.base.BasePresenter
import com.ixvoro.app.oil.bean.SendIdea
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.utils.async
import com.uber.autodispose.AutoDispose

class IdeaPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<IdeaView>(lifecycleOwner) {

    fun addIdea(idea : SendIdea) {
        mvpView?.onShowLoading()
        BaseModel.addIdea(idea)
            .async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onAddIdeaSuccess()
                mvpView?.onHideLoading()
            }) {
                ToastUtils.showMsg("$it")
                mvpView?.onError("$it")
                mvpView?.onHideLoading()
            }
    }
}
