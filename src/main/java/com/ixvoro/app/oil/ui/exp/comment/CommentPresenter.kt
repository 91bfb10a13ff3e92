/*
 * Runs each comment request from BaseModel through the same steps. It shows loading on the view,
 * runs the call through async(), and ties the subscription to scopeProvider with AutoDispose. On
 * success it hands the result to the matching CommentView callback and hides loading. On error it
 * shows the throwable's text as a toast and hides loading. Every mvpView call uses a safe call, so
 * nothing reaches the view when mvpView is null.
 */
package com.ixvoro.app.oil.ui.exp.comment

import androidx.lifecycle.LifecycleOwner

import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.base.BasePresenter
import com.ixvoro.app.oil.bean.Comment
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.utils.async
import com.uber.autodispose.AutoDispose

import io.reactivex.functions.Consumer

class CommentPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<CommentView>(lifecycleOwner) {

    /**
     * 获取对应经验项目的所有自评论
     */
    fun getCommentByExpId(expId: Int, userId: Int) {
        mvpView?.onShowLoading()
        // The emitted value goes to the view unchanged.
        BaseModel.getCommentByExpId(expId, userId).async().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(Consumer {
            mvpView?.onAllGetCommentSuccess(it)
            mvpView?.onHideLoading()
        }, Consumer {
            ToastUtils.showMsg(it.toString())
            mvpView?.onHideLoading()
        })
    }

    /**
     * 获取对应评论的所有自评论
     */
    fun getCommentByComId(commentId: Int, userId: Int) {
        mvpView?.onShowLoading()
        // Results go to onSubGetCommentSuccess, so the view can keep reply lists apart from
        // top-level lists.
        BaseModel.getCommentByComId(commentId, userId).async().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(Consumer {
            mvpView?.onSubGetCommentSuccess(it)
            mvpView?.onHideLoading()
        }, Consumer {
            ToastUtils.showMsg(it.toString())
            mvpView?.onHideLoading()
        })
    }

    fun addLikeComment(
            comment: Comment,
            userId: Int,
            position: Int,
            isParent: Boolean
    ) {
        mvpView?.onShowLoading()
        // Only commentId and userId are sent. comment, position and isParent are passed back
        // unchanged so the view can update the right row. The caller decides whether to like or
        // cancel.
        BaseModel.addLikeComment(comment.commentId, userId).async().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(Consumer {
            mvpView?.onAddLikeCommentSuccess(comment, position, isParent)
            mvpView?.onHideLoading()
        }, Consumer {
            ToastUtils.showMsg(it.toString())
            mvpView?.onHideLoading()
        })
    }

    fun cancelLikeComment(
            comment: Comment,
            userId: Int,
            position: Int,
            isParent: Boolean
    ) {
        mvpView?.onShowLoading()
        // This is the reverse of addLikeComment and has the same pass-through arguments.
        BaseModel.cancelLikeComment(comment.commentId, userId).async().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(Consumer {
            mvpView?.onCancelLikeCommentSuccess(comment, position, isParent)
            mvpView?.onHideLoading()

        }, Consumer {
            ToastUtils.showMsg(it.toString())
            mvpView?.onHideLoading()
        })
    }

    fun addComment(comment: Comment) {
        mvpView?.onShowLoading()
        // The view gets the value emitted by the request, not the comment passed in.
        BaseModel.addComment(comment).async().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(Consumer {
            mvpView?.onAddCommentSuccess(it)
            mvpView?.onHideLoading()
        }, Consumer {
            ToastUtils.showMsg(it.toString())
            mvpView?.onHideLoading()
        })
    }

}
