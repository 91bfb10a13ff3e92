/*
 * Runs the experience-screen requests for ExpView. Each public method asks the view to show
 * loading, calls the matching BaseModel method, passes the stream through async(), ties it to
 * scopeProvider with AutoDispose and subscribes. On success, one ExpView callback gets the result,
 * or the caller's own arguments in the collect and like toggles, and loading is hidden. On failure
 * a toast shows the error and loading is hidden too. The view is reached only through mvpView?, so
 * any call made while it is null is skipped without error.
 */
package com.ixvoro.app.oil.ui.exp

import androidx.lifecycle.LifecycleOwner
import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.base.BasePresenter
import com.ixvoro.app.oil.bean.Comment
import com.ixvoro.app.oil.bean.ExpBean
import com.ixvoro.app.oil.utils.async
import com.ixvoro.app.oil.utils.ToastUtils
import com.uber.autodispose.AutoDispose

class ExpPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<ExpView>(lifecycleOwner) {
    fun getExpList(userId: Int, expType: Int, count: Int, pageNum: Int) {
        // Loading is shown before the request starts, and both subscribe callbacks below hide it
        // again, whichever way the request ends.
        mvpView?.onShowLoading()
        // AutoDispose disposes the subscription when the scope from scopeProvider ends, after
        // which neither callback runs and the view is not touched.
        BaseModel.getExpList(userId, expType, count, pageNum).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onGetExpListSuccess(it)
                mvpView?.onHideLoading()
            }, {
                // The toast text is the throwable's toString(), which is its class name followed
                // by its message when one is set.
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    fun getCollectExpList(userId: Int) {
        mvpView?.onShowLoading()
        BaseModel.getCollectExpList(userId).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onGetCollectExpList(it)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    fun getExp(expId: Int, userId: Int) {
        mvpView?.onShowLoading()
        BaseModel.getExp(expId, userId).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onGetExpSuccess(it)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    /**
     * position is never sent to the server; it and the same exp object are handed back to
     * onAddCollectSuccess so the view can update the item at that index. The same pattern holds
     * for cutCollect and the like methods.
     */
    fun addCollect(exp: ExpBean, position: Int, userId: Int) {
        mvpView?.onShowLoading()
        BaseModel.addCollect(exp.expId, userId).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The server's reply is ignored here; only the caller's arguments reach the view.
                mvpView?.onAddCollectSuccess(exp, position)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    fun cutCollect(exp: ExpBean, position: Int, userId: Int) {
        mvpView?.onShowLoading()
        BaseModel.cutCollect(exp.expId, userId).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onCutCollectSuccess(exp, position)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    fun addLikeExp(exp: ExpBean, position: Int, userId: Int) {
        mvpView?.onShowLoading()
        BaseModel.addLikeExp(exp.expId, userId).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onAddLikeSuccess(exp, position)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    fun cutLikeExp(exp: ExpBean, position: Int, userId: Int) {
        mvpView?.onShowLoading()
        BaseModel.cutLikeExp(exp.expId, userId).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onCutLikeSuccess(exp, position)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    /**
     * The parameter order here is userId then position, the reverse of the ExpBean methods above,
     * so callers must not swap them.
     */
    fun addLikeComment(comment: Comment, userId: Int, position: Int) {
        mvpView?.onShowLoading()
        BaseModel.addLikeComment(comment.commentId, userId).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onAddLikeCommentSuccess(comment, position)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    fun cancelLikeComment(comment: Comment, userId: Int, position: Int) {
        mvpView?.onShowLoading()
        BaseModel.cancelLikeComment(comment.commentId, userId).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onCancelLikeCommentSuccess(comment, position)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    fun addComment(comment: Comment) {
        mvpView?.onShowLoading()
        BaseModel.addComment(comment).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Unlike the toggles, the view receives the Comment emitted by the request, not
                // the one passed in.
                mvpView?.onAddCommentSuccess(it)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })
    }

    fun getGoodsEx(num: Int) {
        mvpView?.onShowLoading()
        BaseModel.getGoodsEx(num).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onGetGoodsEx(it)
                mvpView?.onHideLoading()
            }, {
                // A failure here only hides loading; no toast is shown, unlike every other method
                // in this class.
                mvpView?.onHideLoading()
            })
    }
}
