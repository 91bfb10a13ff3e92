/*
 * Shows a paged list of ExpBean items with native ads placed among them, and handles like, collect
 * and open taps on its rows. Pages come from the presenter through getExpListData. Each successful
 * page is appended to expData and pushed to the adapter, and then more ads are requested. Ad
 * answers from NativeUnifiedAD are placed into the same adapter. Pull-to-refresh resets the page,
 * the items and the ads. Like and collect taps ask for login first; if logged in, they go to the
 * presenter and update the row only on its success callback.
 */
package com.ixvoro.app.oil.ui.exp

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.JDReturnBean
import com.ixvoro.app.oil.base.MvpFragment
import com.ixvoro.app.oil.bean.Comment
import com.ixvoro.app.oil.bean.ExpBean
import com.ixvoro.app.oil.bean.PageBean
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.wxapi.WXEntryActivity
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError

class ExpFragment : MvpFragment<ExpView, ExpPresenter>(), ExpView, ExpAdapter.OnCallback, NativeADUnifiedListener {

    companion object {
        /**
         * Held in the companion object, so setAdapterLike can update it without a fragment
         * reference. Each fragment's view makes its own and lets it go when the view is destroyed.
         */
        private var adapter = ExpAdapter()
        fun setAdapterLike(expBean: ExpBean) {
            adapter.setExpData(expBean)
        }
    }

    /**
     * Never changed in this class; it is passed to the presenter on every list request.
     */
    private var expFlag: Int = 0
    private var mAdManager: NativeUnifiedAD? = null
    /**
     * Total page count from the last response; once pageNum reaches it, scrolling shows a toast
     * instead of asking for more.
     */
    private var allPage = 1
    /**
     * Page size sent with every list request.
     */
    private val count = 10
    // The last page received; no further page is asked for while a request is under way.
    private var pageNum = 1
    /**
     * Set and cleared by onShowLoading and onHideLoading, so the scroll listener does not fire a
     * second request while one is running.
     */
    private var loading = false
    /**
     * Items from all pages received so far, in order; only pull-to-refresh clears it.
     */
    private var expData: ArrayList<ExpBean> = ArrayList()
    /**
     * Number of ads requested after each page arrives.
     */
    private var adCount = 2
    /**
     * Every ad received since the last refresh; destroyed on refresh and in onDestroy, resumed in
     * onResume.
     */
    private var mAds: MutableList<NativeUnifiedADData> = ArrayList()

    override fun createPresenter() = ExpPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_exp, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The spinner is only turned off by onADLoaded, onNoAD or onError, not when the list
        // itself arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true

        // The old items and ads are dropped before page 1 is reloaded, so the new page is not
        // appended to stale data and ad slots restart at position 4.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            pageNum = 1
            expData.clear()
            mAds.forEach { it.destroy() }
            mAds.clear()
            getExpListData()
        }

        requireView().findViewById<RecyclerView>(R.id.exps).layoutManager = LinearLayoutManager(requireActivity())
        // Replaces the companion's adapter with a new one for this view, so setAdapterLike reaches
        // the list now on screen.
        adapter = ExpAdapter()
        requireView().findViewById<RecyclerView>(R.id.exps).adapter = adapter
        adapter.setCallback(this)

        // Created once per view; loadData is only called from onGetExpListSuccess, after each
        // page.
        mAdManager = NativeUnifiedAD(activity!!, "YOUR_AD_POS_ID", this)
        mAdManager!!.setVideoPlayPolicy(1)
        mAdManager!!.setVideoADContainerRender(1)

        getExpListData()

        // Load the next page once the list can no longer scroll down
        requireView().findViewById<RecyclerView>(R.id.exps).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // A positive direction checks downward: true once the bottom is reached.
                    if (!recyclerView.canScrollVertically(2) && !loading) {
                        if (pageNum >= allPage) {
                            ToastUtils.showMsg("没有更多内容了哦!")
                        } else {
                            getExpListData(pageNum + 1)
                        }
                    }
                }
            })

    }

    /**
     * With no argument this loads pageNum, which is 1 on first load and after refresh; a user id
     * of 0 is sent when no one is logged in.
     */
    private fun getExpListData(page: Int = pageNum) {
        presenter?.getExpList(DaoUtils.user?.userId ?: 0, expFlag, count, page)
    }

    override fun clickLike(exp: ExpBean, position: Int, isLike: Boolean) {
        // A user counts as logged in only if one exists and has a non-empty headerImg; otherwise
        // the login screen is opened instead.
        if (DaoUtils.user == null || DaoUtils.user!!.headerImg.isEmpty()) {
            WXEntryActivity.start(requireActivity())
            ToastUtils.showMsg("请先登录后, 再点赞哦!")
        } else {
            // isLike means the item is already liked, so this tap removes the like.
            if (isLike) {
                presenter?.cutLikeExp(exp, position, DaoUtils.user!!.userId)
            } else {
                presenter?.addLikeExp(exp, position, DaoUtils.user!!.userId)
            }
        }
    }

    override fun clickCollect(exp: ExpBean, position: Int, isCollect: Boolean) {
        if (DaoUtils.user == null || DaoUtils.user!!.headerImg.isEmpty()) {
            WXEntryActivity.start(requireActivity())
            ToastUtils.showMsg("请先登录后, 再收藏哦!")
        } else {
            // isCollect means the item is already collected, so this tap removes it.
            if (isCollect) {
                presenter?.cutCollect(exp, position, DaoUtils.user!!.userId)
            } else {
                presenter?.addCollect(exp, position, DaoUtils.user!!.userId)
            }
        }

    }

    override fun clickItem(expBean: ExpBean, position: Int) {
        ExpInfoActivity.start(requireActivity(), expBean)
    }

    override fun onShowLoading() {
        loading = true
    }

    override fun onHideLoading() {
        loading = false
    }

    override fun onGetExpSuccess(exp: ExpBean) {
    }

    /**
     * For example, after page 2 with 10 items each, expData holds 20 and the whole list is
     * redrawn. pageNum takes the server's currentPage, and 2 more ads are requested.
     */
    override fun onGetExpListSuccess(data: PageBean<List<ExpBean>>) {
        allPage = data.allPage
        pageNum = data.currentPage
        expData.addAll(data.data)
        adapter.setData(expData)
        adapter.notifyDataSetChanged()
        mAdManager?.loadData(adCount)
    }

    /**
     * Flag and count are changed locally only after the presenter reports success, and the row is
     * redrawn by its position.
     */
    override fun onAddCollectSuccess(exp: ExpBean, position: Int) {
        exp.collectExp = true
        exp.collectNums += 1
        adapter.notifyItemChanged(position)
    }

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

    override fun onGetGoodsEx(list: List<JDReturnBean>) {

    }

    override fun onGetCollectExpList(expList: List<ExpBean>) {

    }

    override fun onError(message: String) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    override fun onAddCommentSuccess(comment: Comment) {

    }

    override fun onAddLikeCommentSuccess(comment: Comment, position: Int) {

    }

    override fun onCancelLikeCommentSuccess(comment: Comment, position: Int) {

    }

    // The ad answer may come after the view is gone.
    override fun onADLoaded(ads: MutableList<NativeUnifiedADData>?) {
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false

        if (!ads.isNullOrEmpty()) {
            Log.i("ExpFragment", "广告加载成功 ${ads.size} 条")
            // Ads pile up across pages and the loop places them all again each time. After two
            // loads of 2 ads, the 4 ads go to positions 4, 8, 12 and 16.
            mAds.addAll(ads)
            // Place one ad after every fourth item
            for ((index, nativeUnifiedADData) in this.mAds.withIndex()) {
                adapter.setAdData(nativeUnifiedADData, index * 4 + 4)
            }
        }
    }

    override fun onNoAD(error: AdError?) {
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
    }

    override fun onDestroyView() {
        // Lets this fragment go, unless a newer one's adapter is in the companion now.
        if (requireView().findViewById<RecyclerView>(R.id.exps).adapter === adapter) adapter = ExpAdapter()
        super.onDestroyView()
    }

    /**
     * Ads are released with the fragment, not with its view, so they outlive a view rebuilt from
     * the back stack.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAds.forEach {
            it.destroy()
        }
        mAds.clear()
    }

    override fun onResume() {
        super.onResume()
        mAds.forEach {
            it.resume()
        }
    }

}
