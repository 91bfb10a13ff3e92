/*
 * Gives the user four ways to support the app: a paid gift, a feedback screen, a reward video ad
 * and a Weixin share. The gift button opens a bottom sheet whose callback passes the selected
 * value to GivePresenter.weixinPay, and the presenter's result comes back through
 * onWeixinPaySuccess to start the Weixin payment. The ad button creates a RewardVideoAD with this
 * activity as listener and shows progress; onVideoCached shows or reloads it, onError hides
 * progress, and onVideoComplete reports the view. Payment, ad reporting and sharing all read
 * DaoUtils.user, which must be non-null.
 */
package com.ixvoro.app.oil.ui.giveGift

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.widget.Button
import android.widget.ImageView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.MvpActivity
import com.ixvoro.app.oil.bean.WeixinPayBean
import com.ixvoro.app.oil.ui.sendIdea.SendIdeaActivity
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.utils.WeixinUtils
import com.ixvoro.app.oil.view.SelectGiveGiftSheet
import com.ixvoro.app.oil.view.SelectWeixinShareBottomSheet
import com.bumptech.glide.Glide
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

class GiveGiftActivity : MvpActivity<GiveView, GivePresenter>(), GiveView, RewardVideoADListener {

    companion object {
        fun start(context: Activity) {
            context.startActivity(Intent(context, GiveGiftActivity::class.java))
        }
    }

    /**
     * One sheet instance is reused for every gift tap, and its callback is set again on each tap.
     */
    val paySheet = SelectGiveGiftSheet()

    override fun createPresenter(): GivePresenter {
        return GivePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_give_gift)
        findViewById<ImageView>(R.id.backImg).setOnClickListener {
            finish()
        }
        Glide.with(this)
            .asGif()
            .load(R.drawable.thanks)
            .into(findViewById<ImageView>(R.id.thanksImg))
        findViewById<Button>(R.id.give).setOnClickListener {
            paySheet.show(supportFragmentManager, "bs")
            paySheet.setCallback {
                presenter?.weixinPay(DaoUtils.user!!.userId.toString(), it)
            }
        }
        findViewById<Button>(R.id.sendIdea).setOnClickListener {
            SendIdeaActivity.start(this)
        }
        findViewById<Button>(R.id.showAd).setOnClickListener {
            // Each tap replaces any earlier ad object, so onVideoCached checks and shows the most
            // recently created one.
            rewardVideoAD = RewardVideoAD(this, "YOUR_AD_POS_ID", this)
            rewardVideoAD?.loadAD()
            showProgress("拉取广告中...")
        }
        findViewById<Button>(R.id.share).setOnClickListener {
            SelectWeixinShareBottomSheet {
                WeixinUtils.weixinShareUrl(this,it)
                presenter?.addShareTimes(DaoUtils.user!!.userId.toString())
            }.show(supportFragmentManager,"bs")
        }
    }

    override fun onWeixinPaySuccess(weixinPayBean: WeixinPayBean) {
        WeixinUtils.weixinPay(this,weixinPayBean)
    }

    private var rewardVideoAD: RewardVideoAD? = null

    override fun onReward() {
    }

    override fun onVideoCached() {
        if (rewardVideoAD != null) {
            if (!rewardVideoAD!!.hasShown()) {
                // The expiry is compared in the elapsedRealtime time base with a one-second
                // margin, so with an expiry of 50000 and now at 49500 the ad is reloaded rather
                // than shown.
                val now: Long = SystemClock.elapsedRealtime()
                // Show only while the cached ad is still valid, otherwise reload it
                if (now < rewardVideoAD!!.expireTimestamp - 1000) {
                    rewardVideoAD!!.showAD()
                    hideProgress()
                } else {
                    rewardVideoAD!!.loadAD()
                }
            } else {
                // An ad that has already been shown is not shown again; a new one is loaded
                // instead.
                rewardVideoAD!!.loadAD()
            }
        }
    }

    override fun onVideoComplete() {
        // The presenter is notified when the video finishes playing, not from onReward.
        presenter?.addShowAd(DaoUtils.user!!.userId.toString())
    }

    override fun onAddShowAdSuccess() {
    }

    override fun onADExpose() {
    }

    override fun onADClick() {
    }

    override fun onError(adError: AdError?) {
        hideProgress()
        ToastUtils.showMsg("拉取广告失败...请稍候重试")
    }

    override fun onADClose() {
    }

    override fun onShowLoading() {
    }

    override fun onADLoad() {
    }

    override fun onADShow() {
    }

    override fun onHideLoading() {
    }

    override fun onError(message: String) {
    }
}
