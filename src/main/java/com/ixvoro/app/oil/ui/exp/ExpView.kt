/*
 * Declares the callbacks that ExpPresenter drives on its view after each request succeeds, while
 * loading show and hide come from BaseView. Methods with a position receive back the index the
 * presenter was given, so implementations can refresh that one list item.
 */
package com.ixvoro.app.oil.ui.exp

import com.ixvoro.app.oil.base.BaseView
import com.ixvoro.app.oil.base.JDReturnBean
import com.ixvoro.app.oil.bean.Comment
import com.ixvoro.app.oil.bean.ExpBean
import com.ixvoro.app.oil.bean.PageBean

interface ExpView : BaseView {
    fun onGetExpListSuccess(data: PageBean<List<ExpBean>>)
    fun onGetExpSuccess(exp: ExpBean)
    fun onAddCollectSuccess(exp: ExpBean, position: Int)
    fun onCutCollectSuccess(exp: ExpBean, position: Int)
    fun onAddLikeSuccess(exp: ExpBean, position: Int)
    fun onCutLikeSuccess(exp: ExpBean, position: Int)
    fun onAddLikeCommentSuccess(comment: Comment, position: Int)
    fun onCancelLikeCommentSuccess(comment: Comment, position: Int)
    fun onAddCommentSuccess(comment: Comment)
    fun onGetCollectExpList(expList: List<ExpBean>)
    fun onGetGoodsEx(list: List<JDReturnBean>)
}
