/*
 * Shows short toasts with a single reused Toast: the first call creates it, and later calls change
 * its text and show it again.
 */
package com.ixvoro.app.oil.utils

import android.widget.Toast
import com.ixvoro.app.oil.App

object ToastUtils {
    private var toast: Toast? = null

    @JvmStatic
    fun showMsg(msg: String) {
        if (toast == null) {
            toast = Toast.makeText(
                App.appContext,
                msg,
                Toast.LENGTH_SHORT
            )
        } else {
            toast!!.setText(msg)
        }
        toast!!.show()
    }
}
