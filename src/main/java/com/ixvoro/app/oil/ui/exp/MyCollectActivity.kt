/*
 * Shows the signed-in user's collected experience posts as a list where each item can be liked,
 * collected, or opened. onCreate builds the list and asks the presenter for the collection, which
 * arrives in onGetCollectExpList. Taps on a row go to the presenter, and its add/cut success
 * callbacks change a flag and a counter on the same ExpBean before redrawing only that row.
 */
package com.ixvoro.app.oil.ui.exp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.JDReturnBean
import com.ixvoro.app.oil.base.MvpActivity
import com.ixvoro.app.oil.bean.Comment
import com.ixvoro.app.oil.bean.ExpBean
import com.ixvoro.app.oil.bean.PageBean
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DisplayUtils

class MyCollectActivity : MvpActivity<ExpView, ExpPresenter>(), ExpView, ExpAdapter.OnCallback {

    companion object {

        /**
         * The shown screen's adapter lives in the companion object, so setAdapterLike can update
         * it. Each screen makes its own and lets it go at destroy.
         */
        private var adapter = ExpAdapter()


        /**
         * Starts the screen with a shared-element transition that matches tv with the view whose
         * transition name is "title" in the new layout.
         */
        fun start(context: Activity, tv: TextView) {
            val intent = Intent(context, MyCollectActivity::class.java)
            val optionsCompat = ActivityOptionsCompat
                .makeSceneTransitionAnimation(context, tv, "title")
            context.startActivity(intent, optionsCompat.toBundle())
        }

        /**
         * Goes to whichever adapter the companion holds now; before any screen is created, that is
         * the initial empty one.
         */
        fun setAdapterLike(expBean: ExpBean) {
            adapter.setExpData(expBean)
        }
    }

    override fun createPresenter(): ExpPresenter {
        return ExpPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collect)

        findViewById<ImageView>(R.id.backImg).setOnClickListener { finishAfterTransition() }
        val exps: RecyclerView = findViewById(R.id.exps)
        exps.layoutManager = LinearLayoutManager(this)
        // Each onCreate replaces the companion's adapter, so setAdapterLike reaches the newest
        // screen.
        adapter = ExpAdapter()
        exps.adapter = adapter

        adapter.setCallback(this)
        // DaoUtils.user!! throws if no user is signed in, here and in every click handler below.
        presenter?.getCollectExpList(DaoUtils.user!!.userId)
    }

    override fun onShowLoading() {
        showProgress("加载数据中...")
    }

    override fun onGetCollectExpList(expList: List<ExpBean>) {
        // The cast requires the presenter to pass an ArrayList; any other List type throws
        // ClassCastException.
        adapter.setData(expList as ArrayList<ExpBean>)
        adapter.notifyDataSetChanged()
        val placeView = findViewById<View>(R.id.placeInclude)
        DisplayUtils.initPlaceView(expList, placeView)
    }

    /**
     * isLike is the item's current state: true sends cutLikeExp and false sends addLikeExp, with
     * the reply arriving at onCutLikeSuccess or onAddLikeSuccess with the same position.
     */
    override fun clickLike(exp: ExpBean, position: Int, isLike: Boolean) {
        if (isLike) {
            presenter?.cutLikeExp(exp, position, DaoUtils.user!!.userId)
        } else {
            presenter?.addLikeExp(exp, position, DaoUtils.user!!.userId)
        }
    }

    override fun onAddCommentSuccess(comment: Comment) {
    }

    override fun onAddLikeCommentSuccess(comment: Comment, position: Int) {
    }

    override fun onCancelLikeCommentSuccess(comment: Comment, position: Int) {
    }

    override fun clickCollect(exp: ExpBean, position: Int, isCollect: Boolean) {
        if (isCollect) {
            presenter?.cutCollect(exp, position, DaoUtils.user!!.userId)
        } else {
            presenter?.addCollect(exp, position, DaoUtils.user!!.userId)
        }
    }

    override fun clickItem(expBean: ExpBean, position: Int) {
        ExpInfoActivity.start(this, expBean)
    }

    override fun onGetExpListSuccess(data: PageBean<List<ExpBean>>) {
    }

    override fun onGetExpSuccess(exp: ExpBean) {
    }

    override fun onError(message: String) {
    }

    override fun onGetGoodsEx(list: List<JDReturnBean>) {
    }

    /**
     * Changes the ExpBean the adapter already holds, so a collectNums of 3 becomes 4 and only row
     * position is rebound.
     */
    override fun onAddCollectSuccess(exp: ExpBean, position: Int) {
        exp.collectExp = true
        exp.collectNums += 1
        adapter.notifyItemChanged(position)
    }

    /**
     * An uncollected post stays in this list; its row just redraws with collectExp false and a
     * count one lower.
     */
    override fun onCutCollectSuccess(exp: ExpBean, position: Int) {
        exp.collectExp = false
        exp.collectNums -= 1
        adapter.notifyItemChanged(position)
    }

    override fun onAddLikeSuccess(exp: ExpBean, position: Int) {
        exp.likeExp = true
        exp.likeNums += 1
        adapter.notifyItemChanged(position)
    }

    override fun onCutLikeSuccess(exp: ExpBean, position: Int) {
        exp.likeExp = false
        exp.likeNums -= 1
        adapter.notifyItemChanged(position)
    }

    override fun onHideLoading() {
        hideProgress()
    }

    override fun onDestroy() {
        // Lets this screen go, unless a newer one's adapter is in the companion now.
        if (findViewById<RecyclerView>(R.id.exps).adapter === adapter) adapter = ExpAdapter()
        super.onDestroy()
    }
}
