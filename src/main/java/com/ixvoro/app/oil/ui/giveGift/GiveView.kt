/*
 * Callbacks from GivePresenter to the gift screen, in addition to BaseView's loading and error
 * hooks.
 */
package com.ixvoro.app.oil.ui.giveGift

import com.ixvoro.app.oil.base.BaseView
import com.ixvoro.app.oil.bean.WeixinPayBean

interface GiveView : BaseView {
    fun onWeixinPaySuccess(weixinPayBean: WeixinPayBean)
    fun onAddShowAdSuccess()
}
