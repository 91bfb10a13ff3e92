/*
 * Adds a success callback for medal awards to the base view.
 */
package com.ixvoro.app.oil.ui.answerTest

import com.ixvoro.app.oil.base.BaseView

interface TestView : BaseView {
    fun onAddMedalSuccess()
}
