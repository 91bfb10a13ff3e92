/*
 * Shows the tip amounts in a three-column grid. The adapter reports a tapped amount into money,
 * and pay either asks for a pick or hands money to the callback and closes the sheet.
 */
package com.ixvoro.app.oil.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.utils.ToastUtils
import kotlinx.android.synthetic.main.view_select_give_gift_sheet.view.*

/**
 * The tip amounts of SelectGiveGiftAdapter; pay calls back with the picked amount in yuan, then dismisses.
 */
class SelectGiveGiftSheet : BottomSheetDialogFragment() {

    private var callback: ((Int) -> Unit)? = null
    // 0 means no amount has been picked yet.
    private var money = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.view_select_give_gift_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset on every view creation, so a recreated view starts with nothing picked.
        money = 0
        view.gifts.layoutManager = GridLayoutManager(context, 3)
        view.gifts.adapter = SelectGiveGiftAdapter().apply { setCallback { money = it } }
        view.pay.setOnClickListener {
            if (money == 0) {
                ToastUtils.showMsg("请选择打赏金额")
            } else {
                // If no callback was set nothing is invoked, but the sheet still closes.
                callback?.invoke(money)
                dismiss()
            }
        }
    }

    fun setCallback(callback: (Int) -> Unit) {
        this.callback = callback
    }
}
