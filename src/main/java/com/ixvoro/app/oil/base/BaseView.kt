/*
 * MVP view contract with loading and error callbacks; every view is also a LifecycleOwner.
 */
package com.ixvoro.app.oil.base

import androidx.lifecycle.LifecycleOwner

/**
 * @Description: BaseView
 */
interface BaseView : LifecycleOwner {
    fun onShowLoading()

    fun onHideLoading()

    fun onError(message: String)

}
