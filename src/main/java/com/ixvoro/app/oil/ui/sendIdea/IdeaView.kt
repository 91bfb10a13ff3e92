/*
 * Callback contract for the suggestion screen, adding a success hook to BaseView.
 */
package com.ixvoro.app.oil.ui.sendIdea

import com.ixvoro.app.oil.base.BaseView

interface IdeaView : BaseView {

    fun onAddIdeaSuccess()
}
