/*
 * Shows agreement text in a screen with a back button. A flag passed in the launch intent chooses
 * whether the title and content are replaced; any other value keeps whatever the layout shows by
 * default.
 */
package com.ixvoro.app.oil.ui.privacy

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity

import kotlinx.android.synthetic.main.activity_privacy.*

/**
 * 协议内容界面
 */
class PrivacyActivity : BaseActivity() {
    companion object {
        /**
         * flag defaults to 0, which keeps the layout's own title and text.
         */
        fun start(
            context: Activity,
            flag: Int = 0
        ) {
            val intent = Intent(context, PrivacyActivity::class.java)
            // The extra key "flag" must match the key read in onCreate.
            intent.putExtra("flag", flag)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        backImg.setOnClickListener {
            finish()
        }
        // flag 为 1 时显示隐私政策
        if (intent.getIntExtra("flag", 0) == 1) {
            // The title and content are both set here, and only for flag 1.
            titleTv.text = "隐私政策"
            contentTv.text = getString(R.string.server)
        }
    }
}
