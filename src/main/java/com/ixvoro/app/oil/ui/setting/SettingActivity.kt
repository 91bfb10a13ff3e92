/*
 * Settings screen that wires its rows to one click handler and shows the version name from
 * DisplayUtils. The handler routes by view id: back closes the screen, and other rows open
 * KmSettingActivity, AboutUsActivity or PrivacyActivity.
 */
package com.ixvoro.app.oil.ui.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.ui.aboutUs.AboutUsActivity
import com.ixvoro.app.oil.ui.kmSetting.KmSettingActivity
import com.ixvoro.app.oil.ui.privacy.PrivacyActivity
import com.ixvoro.app.oil.utils.DisplayUtils
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity(), View.OnClickListener {

    companion object {

        fun start(context : Activity) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        backImg.setOnClickListener(this)
        addOilSetting.setOnClickListener(this)
        clearTemp.setOnClickListener(this)
        aboutUs.setOnClickListener(this)
        privacy.setOnClickListener(this)
        versionTv.setOnClickListener(this)
        userServer.setOnClickListener(this)
        versionNum.text = DisplayUtils.getVersionName()
    }

    // A null view or an id with no branch does nothing, since the when has no else; privacy passes
    // 1 to PrivacyActivity.start while userServer uses the one-argument form.
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.backImg -> finish()
            R.id.addOilSetting -> KmSettingActivity.start(this)
            R.id.aboutUs -> AboutUsActivity.start(this)
            R.id.privacy -> PrivacyActivity.start(this, 1)
            R.id.userServer -> PrivacyActivity.start(this)
        }
    }
}
