/*
 * Callbacks through which the presenter returns a user to the screen.
 */
package com.ixvoro.app.oil.wxapi

import com.ixvoro.app.oil.base.BaseView
import com.ixvoro.app.oil.dao.User

interface WxLoginView: BaseView {

    fun wxLoginSuccess(user: User)

    fun onAddUserSuccess(user: User)
}
