/*
 * Shows the about screen: the back arrow finishes the activity, and the version line is filled on
 * each creation from DisplayUtils.getVersionName() with the "版本" prefix; start opens it from any
 * Activity, with no extras.
 */
package com.ixvoro.app.oil.ui.aboutUs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.utils.DisplayUtils
import kotlinx.android.synthetic.main.activity_about_us.*

/**
 * What the app is, and its version.
 */
class AboutUsActivity : BaseActivity() {

    companion object {
        fun start(context: Activity) {
            context.startActivity(Intent(context, AboutUsActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        backImg.setOnClickListener { finish() }
        aboutVersion.text = "版本 ${DisplayUtils.getVersionName()}"
    }
}
