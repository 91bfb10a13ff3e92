package com.ixvoro.app.oil.ui.exp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.JDReturnBean
import com.ixvoro.app.oil.base.MvpActivity
import com.ixvoro.app.oil.bean.Comment
import com.ixvoro.app.oil.bean.ExpBean
import com.ixvoro.app.oil.bean.PageBean
import com.ixvoro.app.oil.ui.exp.comment.AllCommentActivity
import com.ixvoro.app.oil.ui.exp.comment.SubCommentActivity
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.view.InputBottomSheet
import com.ixvoro.app.oil.wxapi.WXEntryActivity
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError

class ExpInfoActivity : MvpActivity<ExpView, ExpPresenter>(), ExpView, View.OnClickListener, NativeADUnifiedListener {
    /**
     * Set only by onGetExpSuccess, so collect and like taps before the detail has loaded fall
     * through the let blocks and do nothing.
     */
    private var expBean: ExpBean? = null
    private var expId: Int = 0
    /**
     * The ExpBean that came in with the launching intent; its flags and counts are kept up to date
     * here and handed to updateLastPageData so the list screens show the same numbers.
     */
    private var lastExpBean: ExpBean? = null

    companion object {
        /**
         * Held in the companion object so setAdapterLike and addAdapterCommentNum can update it
         * without a reference to this activity. Each screen makes its own and lets it go at destroy.
         */
        var adapter = ExpInfoAdapter()
            private set
        /**
         * onCreate reads the extra back under the same "expBean" key, so launches should go
         * through this method; without that extra the cast in onCreate throws.
         */
        fun start(context: Activity, expBean: ExpBean) {
            context.startActivity(Intent(context, ExpInfoActivity::class.java).apply {
                putExtra("expBean", expBean)
            })
        }

        /**
         * Goes to whichever adapter the companion holds now, which is the newest open screen's
         * adapter or a fresh empty one after that screen is destroyed.
         */
        fun setAdapterLike(comment: Comment) {
            adapter.setExpData(comment)
        }

        fun addAdapterCommentNum(parentCommentId: Int) {
            adapter.addCommentNum(parentCommentId)
        }
    }

    override fun createPresenter(): ExpPresenter {
        return ExpPresenter(this)
    }

    override fun onShowLoading() {
    }

    override fun onHideLoading() {
    }

    /**
     * The adapter is swapped and its callbacks registered before getExp and getGoodsEx are sent,
     * so their results land in an adapter that is already wired up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exp_info)
        lastExpBean = intent.getSerializableExtra("expBean") as ExpBean
        expId = lastExpBean!!.expId
        findViewById<RecyclerView>(R.id.exp).layoutManager = LinearLayoutManager(this)
        // Replacing the companion adapter here makes this screen the target of setAdapterLike and
        // addAdapterCommentNum until another screen opens or this one is destroyed.
        adapter = ExpInfoAdapter()
        findViewById<RecyclerView>(R.id.exp).adapter = adapter
        // isLike is the comment's current state, so the tap toggles it: a liked comment is unliked
        // and an unliked one is liked.
        adapter.setCallback { comment, position, isLike ->
            val user = DaoUtils.user
            // A user with an empty headerImg counts as not logged in, the same as a null user, and
            // is sent to the login screen.
            if (user == null || user.headerImg.isEmpty()) {
                WXEntryActivity.start(this)
                ToastUtils.showMsg("请先登录, 再进行点赞哦")
            } else {
                if (isLike) {
                    presenter?.cancelLikeComment(comment, user.userId, position)
                } else {
                    presenter?.addLikeComment(comment, user.userId, position)
                }
            }
        }
        adapter.setStartNextActivity { comment: Comment, position: Int ->
            SubCommentActivity.start(this, comment)
        }
        // Only a null user is sent to login here; headerImg is not checked before the reply screen
        // opens.
        adapter.setReplayCallback {
            if (DaoUtils.user == null) {
                WXEntryActivity.start(this)
                ToastUtils.showMsg("请登录后, 再进行回复哦")
            } else {
                SubCommentActivity.start(this, it, 1)
            }
        }
        // Requests page 1 again, and onGetGoodsEx puts the first item of the new list into the
        // adapter.
        adapter.setChangeJdGoodsCallback {
            presenter?.getGoodsEx(1)
        }
        // With no user the request is sent with userId 0.
        presenter?.getExp(expId, DaoUtils.user?.userId ?: 0)
        presenter?.getGoodsEx(1)
        findViewById<ImageView>(R.id.backImg).setOnClickListener(this)
        findViewById<ImageView>(R.id.collectImg).setOnClickListener(this)
        findViewById<ImageView>(R.id.likeImg).setOnClickListener(this)
        findViewById<ImageView>(R.id.commentImg).setOnClickListener(this)
        findViewById<TextView>(R.id.commentTv).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.collectImg -> {
                val user = DaoUtils.user
                if (user == null || user.headerImg.isEmpty()) {
                    WXEntryActivity.start(this)
                    ToastUtils.showMsg("请先登录后, 再收藏哦!")
                } else {
                    // Whether the tap adds or removes is chosen from the server copy's collectExp,
                    // not from lastExpBean.
                    expBean?.let {
                        if (it.collectExp) {
                            presenter?.cutCollect(it, 0, user.userId)
                        } else {
                            presenter?.addCollect(it, 0, user.userId)
                        }
                    }
                }
            }
            R.id.likeImg -> {
                val user = DaoUtils.user
                if (user == null || user.headerImg.isEmpty()) {
                    WXEntryActivity.start(this)
                    ToastUtils.showMsg("请先登录后, 再点赞哦!")
                } else {
                    expBean?.let {
                        if (it.likeExp) {
                            presenter?.cutLikeExp(it, 0, user.userId)
                        } else {
                            presenter?.addLikeExp(it, 0, user.userId)
                        }
                    }
                }
            }
            R.id.commentImg -> {
                expBean?.let {
                    AllCommentActivity.start(this, it)
                }
            }
            R.id.backImg -> {
                finish()
            }
            R.id.commentTv -> {
                val user = DaoUtils.user
                if (user == null || user.headerImg.isEmpty()) {
                    WXEntryActivity.start(this)
                    ToastUtils.showMsg("请先登录后, 在进行评论哦")
                } else {
                    // The sheet's callback receives the entered text, and a Comment is built from
                    // it with this expId, the user's avatar, name and id, and the current date.
                    InputBottomSheet("一起来评论下吧") {
                        presenter?.addComment(Comment(
                            0,
                            it,
                            expId,
                            user.headerImg,
                            0,
                            0,
                            false,
                            user.name,
                            -1,
                            0,
                            DateUtils.getNowDate(),
                            user.userId,
                            null
                        ))
                    }.show(supportFragmentManager, "bs")
                }
            }
        }
    }

    /**
     * Only the "yes" icons are set here, so the layout's own icons stand for the not-collected and
     * not-liked states.
     */
    override fun onGetExpSuccess(exp: ExpBean) {
        expBean = exp
        if (exp.collectExp) {
            findViewById<ImageView>(R.id.collectImg).setImageResource(R.mipmap.collect_yes)
        }
        if (exp.likeExp) {
            findViewById<ImageView>(R.id.likeImg).setImageResource(R.mipmap.like_yes)
        }
        adapter.setData(exp)
    }

    override fun onGetExpListSuccess(data: PageBean<List<ExpBean>>) {

    }

    override fun onDestroy() {
        // Lets this screen go, unless a newer one's adapter is in the companion now.
        if (findViewById<RecyclerView>(R.id.exp).adapter === adapter) adapter = ExpInfoAdapter()
        super.onDestroy()
    }

    /**
     * Both copies are flagged, and only lastExpBean's count changes, for example collectNums 5
     * becomes 6, before it is pushed to the list screens.
     */
    override fun onAddCollectSuccess(exp: ExpBean, position: Int) {
        expBean?.collectExp = true
        lastExpBean!!.collectExp = true
        lastExpBean!!.collectNums = lastExpBean!!.collectNums + 1
        findViewById<ImageView>(R.id.collectImg).setImageResource(R.mipmap.collect_yes)
        updateLastPageData(lastExpBean!!)
    }

    /**
     * ExpFragment is always updated, while a failure from MyCollectActivity is caught so it cannot
     * stop the caller's remaining steps.
     */
    private fun updateLastPageData(exp: ExpBean) {
        ExpFragment.setAdapterLike(exp)
        try {
            MyCollectActivity.setAdapterLike(exp)
        } catch (e: Exception) {
            // Failures while updating the collection list are ignored
        }
    }

    /**
     * Mirrors onAddCollectSuccess: both copies are cleared, and lastExpBean's collectNums goes
     * down by one, for example 6 becomes 5.
     */
    override fun onCutCollectSuccess(exp: ExpBean, position: Int) {
        expBean!!.collectExp = false
        lastExpBean!!.collectExp = false
        lastExpBean!!.collectNums = lastExpBean!!.collectNums - 1
        findViewById<ImageView>(R.id.collectImg).setImageResource(R.mipmap.collect_no)
        updateLastPageData(lastExpBean!!)
    }

    override fun onAddLikeSuccess(exp: ExpBean, position: Int) {
        expBean?.likeExp = true
        lastExpBean!!.likeExp = true
        lastExpBean!!.likeNums = lastExpBean!!.likeNums + 1
        findViewById<ImageView>(R.id.likeImg).setImageResource(R.mipmap.like_yes)
        updateLastPageData(lastExpBean!!)
    }

    /**
     * Mirrors onAddLikeSuccess: both copies are cleared, and lastExpBean's likeNums goes down by
     * one, for example 4 becomes 3.
     */
    override fun onCutLikeSuccess(exp: ExpBean, position: Int) {
        expBean?.likeExp = false
        lastExpBean?.likeExp = false
        lastExpBean!!.likeNums = lastExpBean!!.likeNums - 1
        findViewById<ImageView>(R.id.likeImg).setImageResource(R.mipmap.like_no)
        updateLastPageData(lastExpBean!!)
    }

    override fun onError(message: String) {

    }

    override fun onNoAD(error: AdError?) {

    }

    /**
     * Only the first ad in the loaded list is shown, and a null or empty list leaves the adapter
     * as it is.
     */
    override fun onADLoaded(adData: MutableList<NativeUnifiedADData>?) {
        if (!adData.isNullOrEmpty()) {
            adapter.setAdData(adData[0])
        }
    }

    override fun onGetCollectExpList(expList: List<ExpBean>) {
    }

    /**
     * The Comment passed back is changed in place, for example likeNum 3 becomes 4, and only the
     * row at position is redrawn.
     */
    override fun onAddLikeCommentSuccess(comment: Comment, position: Int) {
        comment.likeComment = true
        comment.likeNum += 1
        adapter.notifyItemChanged(position)
    }

    /**
     * The reverse of a like: the flag is cleared and likeNum drops by one, for example 4 becomes
     * 3, before the row is redrawn.
     */
    override fun onCancelLikeCommentSuccess(comment: Comment, position: Int) {
        comment.likeComment = false
        comment.likeNum -= 1
        adapter.notifyItemChanged(position)
    }

    /**
     * The comment count goes to the list screens through lastExpBean, and the new comment itself
     * goes into this screen's adapter.
     */
    override fun onAddCommentSuccess(comment: Comment) {
        ToastUtils.showMsg("添加评论成功")
        lastExpBean!!.commentNums += 1
        updateLastPageData(lastExpBean!!)
        adapter.insertCommentData(comment)
    }

    /**
     * An empty goods list leaves the adapter's current goods item in place.
     */
    override fun onGetGoodsEx(list: List<JDReturnBean>) {
        if (list.isNotEmpty()) {
            adapter.setJdData(list.first())
        }
    }
}
