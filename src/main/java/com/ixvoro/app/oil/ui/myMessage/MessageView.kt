/*
 * Callback the message screen implements to receive loaded message beans.
 */
package com.ixvoro.app.oil.ui.myMessage

import com.ixvoro.app.oil.base.BaseView
import com.ixvoro.app.oil.bean.MyMessageBean

interface MessageView : BaseView {

    fun onGetMessagesSuccess(data: List<MyMessageBean>)
}
