package com.ixvoro.app.oil.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvoro.app.oil.R
import kotlinx.android.synthetic.main.view_select_weixin_share.view.*

/**
 * Where to share: WeChat chat (0) or Moments (1).
 */
class SelectWeixinShareBottomSheet(private val callback: (Int) -> Unit) : BottomSheetDialogFragment() {

    // After a rotation or a process restore the system makes a showing sheet again through the
    // no-argument constructor; its callback is gone then, so that sheet closes itself.
    constructor() : this({})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.view_select_weixin_share, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.shareChat.setOnClickListener {
            callback(0)
            dismiss()
        }
        view.shareMoments.setOnClickListener {
            callback(1)
            dismiss()
        }
    }
}
