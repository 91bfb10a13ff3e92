/*
 * Shows a thank-you screen for a WeChat payment and reports the payment result on it. onCreate and
 * onNewIntent both pass their intent to the WeChat API, which delivers the outcome to onResp. That
 * sets the caption and a toast for success, cancellation or denial, and leaves other codes
 * unhandled. The Done button closes the screen.
 */
package com.ixvoro.app.oil.wxapi

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ixvoro.app.oil.Constant
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.utils.ToastUtils
import com.bumptech.glide.Glide
import com.jaeger.library.StatusBarUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wx_pay)
        StatusBarUtil.setLightMode(this)
        // The layout is set before handleIntent because onResp, which can run from it, looks up
        // the caption view.
        api = WXAPIFactory.createWXAPI(this, Constant.WXAppId)
        api.handleIntent(intent, this)
        Glide.with(this).asGif().load(R.drawable.thanks_money).into(findViewById<ImageView>(R.id.thanksImg))
        findViewById<Button>(R.id.done).setOnClickListener {
            ToastUtils.showMsg("好的, 老板!!")
            finish()
        }
    }

    /**
     * Handles a result delivered to an instance that is already running.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {}
    override fun onResp(baseResp: BaseResp) {
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                findViewById<TextView>(R.id.t1).text = "老板打赏的巨款, 小豚鼠已经收到!!"
                ToastUtils.showMsg("老板, 您的打赏成功了!!")
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                findViewById<TextView>(R.id.t1).text = "老板您虽然取消了打赏, 但是小豚鼠还是非常感激"
                ToastUtils.showMsg("老板, 您取消了打赏...")
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                findViewById<TextView>(R.id.t1).text = "老板您的打赏出错了, 小豚鼠看下怎么肥四?"
                ToastUtils.showMsg("老板, 您的打赏出错了...")
            }
        }
    }
}
