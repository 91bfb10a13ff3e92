/*
 * Base activity that sets a light status bar and locks portrait orientation on creation. It also
 * keeps one progress dialog, created on the first show and reused by later show and hide calls.
 */
package com.ixvoro.app.oil.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.ixvoro.app.oil.view.DialogWindow
import com.jaeger.library.StatusBarUtil

abstract class BaseActivity : AppCompatActivity() {
    private var progress: AlertDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }
     fun showProgress(content: String) {

        // 首次创建加载对话框，之后复用
        if (progress == null) {
            // The content text is used only here, when the dialog is first built. Later calls show
            // the existing dialog again without changing its text.
            progress = DialogWindow.showProgress(this, content)
        } else if (!progress!!.isShowing) {
            progress!!.show() // 显示信息
        }

    }


     fun hideProgress() {
        if (progress?.isShowing == true) {
            progress?.dismiss()
        }

    }


}
