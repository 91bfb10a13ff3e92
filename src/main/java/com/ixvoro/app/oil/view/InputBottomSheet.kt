package com.ixvoro.app.oil.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.utils.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.view_input_bottom_sheet.view.*

@SuppressLint("ValidFragment")
class InputBottomSheet(val hint: String, val callback: (String) -> Unit) :
    BottomSheetDialogFragment() {

    // hint and callback arrive through the constructor, which is why the fragment-constructor lint
    // check is suppressed on the class. After a rotation or a process restore the system makes a
    // showing sheet again through the no-argument constructor; its callback is gone then, so that
    // sheet closes itself.
    constructor() : this("", {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Keeps the soft keyboard open as soon as the sheet's window appears.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        return inflater.inflate(R.layout.view_input_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.inputComment.hint = hint
        view.inputComment.requestFocus()
        view.send.setOnClickListener {
            // Empty text shows a toast and leaves the sheet open. Whitespace-only text still
            // reaches the callback, which runs before dismiss.
            if (view.inputComment.text.toString().isEmpty()) {
                ToastUtils.showMsg("您好像还没有输入任何内容哦!")
            } else {
                callback(view.inputComment.text.toString())
                dismiss()
            }
        }
    }

}
