/*
 * Callbacks the presenter uses to hand fetched, updated and added addresses to the screen.
 */
package com.ixvoro.app.oil.ui.kmSetting

import com.ixvoro.app.oil.base.BaseView
import com.ixvoro.app.oil.dao.Address

interface KmView : BaseView {
    fun onGetAddressSuccess(address: Address?)
    fun onUpdateAddressSuccess(address: Address)
    fun onAddAddressSuccess(address: Address)
}
