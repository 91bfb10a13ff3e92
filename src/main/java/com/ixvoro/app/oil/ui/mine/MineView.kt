/*
 * Callbacks through which MinePresenter hands medals, the new-message flag and a changed name to
 * its view.
 */
package com.ixvoro.app.oil.ui.mine

import com.ixvoro.app.oil.base.BaseView
import com.ixvoro.app.oil.dao.Medal

interface MineView : BaseView {
    fun onGetMedalsSuccess(data: List<Medal>)   // 获取成就

    fun onGetMsgCountSuccess(isHasNewMessage: Boolean)

    fun onUpdateUserNameSuccess(userName: String) // 修改用户名成功
}
