/*
 * Hosts the login screen and receives WeChat SDK callbacks, handling the result intent in both
 * onCreate and onNewIntent. A successful SendAuth response sends its code to WxPresenter, which
 * answers through wxLoginSuccess; that stores the returned user as current, requests a data sync
 * and closes the screen. Logging out deletes the current user's local rows and hands the presenter
 * a new user with a generated id, answered through onAddUserSuccess, which restarts MainActivity.
 * DaoUtils.user is dereferenced with !! throughout, so it must be set whenever these paths run.
 */
package com.ixvoro.app.oil.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixvoro.app.oil.Constant
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.MvpActivity
import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.dao.Address
import com.ixvoro.app.oil.dao.Expenditure
import com.ixvoro.app.oil.dao.GasStation
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.dao.User
import com.ixvoro.app.oil.ui.main.MainActivity
import com.ixvoro.app.oil.ui.privacy.PrivacyActivity
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.utils.WeixinUtils
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import de.hdodenhof.circleimageview.CircleImageView
import org.litepal.LitePal

class WXEntryActivity : MvpActivity<WxLoginView, WxPresenter>(), WxLoginView, IWXAPIEventHandler,
    View.OnClickListener {

    private lateinit var api: IWXAPI

    override fun createPresenter(): WxPresenter {
        return WxPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<Button>(R.id.cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.dealTv).setOnClickListener(this)
        findViewById<Button>(R.id.wxLogin).setOnClickListener(this)
        findViewById<Button>(R.id.logout).setOnClickListener(this)
        api = WXAPIFactory.createWXAPI(this, Constant.WXAppId)
        // Dispatches any WeChat result carried by the launching intent to onReq or onResp.
        api.handleIntent(intent, this)
        // An empty headerImg marks the not-logged-in state: login is offered and logout hidden;
        // otherwise the button offers switching accounts and the avatar is shown. wxLoginSuccess
        // never stores an empty headerImg, so this check holds after a WeChat login.
        if(DaoUtils.user!!.headerImg.isEmpty()) {
            findViewById<Button>(R.id.wxLogin).text = "微信登录"
            findViewById<Button>(R.id.logout).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.wxLogin).text = "切换微信账号"
            findViewById<Button>(R.id.logout).visibility = View.VISIBLE
            Glide.with(this).load(DaoUtils.user!!.headerImg).into(findViewById<CircleImageView>(R.id.headImg))
        }
    }

    override fun onReq(req: BaseReq?) {
        
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.cancel -> finish()
            R.id.dealTv -> PrivacyActivity.start(this)
            R.id.logout -> {
                AlertDialog.Builder(this).apply {
                    setTitle("确认退出登录?")
                    setMessage("退出登录后, 您的所有记录将不在上报给服务器, 本地数据也将清除! 请再次确认是否退出登录?")
                    // The deletes run while DaoUtils.user still holds the old user, so they remove
                    // that user's rows; onAddUserSuccess replaces DaoUtils.user only afterwards.
                    setPositiveButton("确认退出") { di, _ ->
                        LitePal.deleteAll(Address::class.java, "userId = ?", DaoUtils.user!!.userId.toString())
                        LitePal.deleteAll(MyCar::class.java, "userId = ?", DaoUtils.user!!.userId.toString())
                        LitePal.deleteAll(AddOilRecord::class.java, "userId = ?", DaoUtils.user!!.userId.toString())
                        LitePal.deleteAll(Expenditure::class.java, "userId = ?", DaoUtils.user!!.userId.toString())
                        LitePal.deleteAll(GasStation::class.java, "userId = ?", DaoUtils.user!!.userId.toString())
                        // New anonymous user id: current date string followed by a random number
                        presenter?.addUser(User(
                            DateUtils.getNowTimeDigits().plus((1..999).random()).toInt(),
                            "未登录", 0, 0, 0, 0, "", DateUtils.getNowDate(), 0, ""))
                        di.dismiss()
                    }
                    setNegativeButton("点错了") { di, _ ->  di.dismiss() }
                    show()
                }
            }
            R.id.wxLogin -> {
                // Login is allowed only with the agreement box ticked; this instance closes right
                // after authorization starts, and the SendAuth result comes back through onResp.
                if(findViewById<CheckBox>(R.id.isAgree).isChecked) {
                    WeixinUtils.weixinLogin(this)
                    finish()
                } else {
                    ToastUtils.showMsg("请阅读, 并同意《用户使用及隐私协议》")
                }
            }
        }
    }

    override fun onShowLoading() {
        showProgress("正在同步数据...")
    }

    override fun onHideLoading() {
        hideProgress()
    }

    override fun onError(message: String) {
        
    }

    /**
     * Keeps getIntent pointing at the newest intent and dispatches a callback that reaches an
     * instance still alive.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    /**
     * Only authorization responses act on the code: success passes the authorization code and
     * current userId to the presenter, cancel and denial show a toast, and other codes do nothing.
     * Share responses close the screen whatever their code.
     */
    override fun onResp(resp: BaseResp) {
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                if (resp is SendAuth.Resp) {
                    presenter!!.wxLogin(resp.code, DaoUtils.user!!.userId.toString())
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                if (resp is SendAuth.Resp) {
                    ToastUtils.showMsg("已取消微信登录")
                }
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                if (resp is SendAuth.Resp) {
                    ToastUtils.showMsg("拒绝微信登录")
                }
            }
        }
        if (resp is SendMessageToWX.Resp) {
            finish()
        }
    }

    /**
     * The "wx" placeholder for an empty headerImg keeps onCreate from treating this user as logged
     * out.
     */
    override fun wxLoginSuccess(user: User) {
        ToastUtils.showMsg("微信登录成功!")
        user.setToDefault("isCurrent")
        if(user.headerImg.isEmpty()) {
            user.headerImg = "wx"
        }
        // Earlier users stop being current. This updates the row with the same userId, or inserts
        // one if none exists.
        DaoUtils.clearUser()
        user.saveOrUpdate("userId = ?", user.userId.toString())
        DaoUtils.user = user
        presenter?.syncData(user.userId.toString())
        finish()
    }

    /**
     * Answers the logout path's addUser: the new user becomes current, then the MainActivity
     * recorded by start is closed and a fresh one opened for that user.
     */
    override fun onAddUserSuccess(user: User) {
        DaoUtils.clearUser()
        user.save()
        DaoUtils.user = user
        lastActivity?.finish()
        MainActivity.start(this)
        finish()
    }

    companion object {

        /**
         * Set only when start is called from a MainActivity; other callers leave the earlier
         * value, and when it is null onAddUserSuccess skips that finish.
         */
        var lastActivity: Activity? = null

        fun start(context: Activity) {
            val intent = Intent(context, WXEntryActivity::class.java)
            if(context is MainActivity) {
                lastActivity = context
            }
            context.startActivity(intent)
        }
    }
}
