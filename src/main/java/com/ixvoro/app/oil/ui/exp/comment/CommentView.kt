/*
 * Declares the callbacks a comment presenter uses to hand back loaded comments, like and unlike
 * results and a newly posted comment.
 */
package com.ixvoro.app.oil.ui.exp.comment

import com.ixvoro.app.oil.base.BaseView
import com.ixvoro.app.oil.bean.Comment

interface CommentView : BaseView {
    fun onAllGetCommentSuccess(comments: List<Comment>)
    fun onSubGetCommentSuccess(comments: List<Comment>)
    fun onAddLikeCommentSuccess(comment:Comment, position: Int, isParent: Boolean)
    fun onCancelLikeCommentSuccess(comment: Comment,position: Int,isParent: Boolean)
    fun onAddCommentSuccess(comment: Comment)
}
