package com.ixvoro.app.oil.ui.myMessage

import androidx.lifecycle.LifecycleOwner
import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.base.BasePresenter
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.utils.async
import com.uber.autodispose.AutoDispose

class MessagePresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<MessageView>(lifecycleOwner) {

    /**
     * Loading is hidden on both success and failure; a failure is shown and handed to the view.
     * AutoDispose ends the subscription with scopeProvider.
     */
    fun getMessage(userId: String) {
        mvpView?.onShowLoading()
        BaseModel.getMessage(userId)
            .async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ messages ->
                mvpView?.onGetMessagesSuccess(messages)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg("$it")
                mvpView?.onError("$it")
                mvpView?.onHideLoading()
            })
    }
}
