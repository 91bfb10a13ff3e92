/*
 * Drives a RecyclerView that shows one post. The rows are a header, body blocks that are either an
 * image or text, one section row holding a product promotion and a native ad, and then the comment
 * list. setData, setAdData and setJdData each store their input and redraw the whole list. The
 * comment-editing methods change the shared comment list in place and notify only the comment
 * rows. Taps on likes, replies, sub-comment links and the change-product button go to lambdas that
 * the host must register before any of those views can be tapped.
 */
package com.ixvoro.app.oil.ui.exp

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.JDReturnBean
import com.ixvoro.app.oil.bean.Comment
import com.ixvoro.app.oil.bean.Content
import com.ixvoro.app.oil.bean.ExpBean
import com.ixvoro.app.oil.ui.web.WebActivity
import com.ixvoro.app.oil.utils.AdUtils
import com.ixvoro.app.oil.utils.TextDrawableDirection
import com.ixvoro.app.oil.utils.setDrawableLTRB
import com.ixvoro.app.oil.utils.toTwo
import com.bumptech.glide.Glide
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import kotlinx.android.synthetic.main.item_exp_info_body_img.view.*
import kotlinx.android.synthetic.main.item_exp_info_body_tv.view.*
import kotlinx.android.synthetic.main.item_exp_info_comment.view.*
import kotlinx.android.synthetic.main.item_exp_info_comment_tv.view.*
import kotlinx.android.synthetic.main.item_exp_info_title.view.*

class ExpInfoAdapter() : RecyclerView.Adapter<ViewHolder>() {
    // Assigned in onCreateViewHolder from the parent, so it is set before any bind. goJd and the
    // video branch cast it to Activity, so the list must live in an Activity context.
    private lateinit var context: Context
    private var data: ExpBean? = null

    private var contents: List<Content> = ArrayList()
    // After setData this is the same list object as data.comments, so setExpData, addCommentNum
    // and insertCommentData also change the bean's list.
    private var comments: ArrayList<Comment> = ArrayList()
    private var adData: NativeUnifiedADData? = null
    private var jdData: JDReturnBean? = null
    fun setData(data: ExpBean) {
        this.data = data
        this.contents = data.contents
        // The cast requires data.comments to be an ArrayList at runtime, or a ClassCastException
        // is thrown here.
        this.comments = data.comments as ArrayList<Comment>
        notifyDataSetChanged()
    }

    fun setAdData(adData: NativeUnifiedADData) {
        this.adData = adData
        notifyDataSetChanged()
    }

    fun setJdData(jdData: JDReturnBean) {
        this.jdData = jdData
        notifyDataSetChanged()
    }

    // These view type codes are shared by getItemViewType and onCreateViewHolder, and a new type
    // needs a branch in both.
    val title: Int = 0x0
    val bodyImg: Int = 0x1
    val bodyTv: Int = 0x2
    val hotComment: Int = 0x3
    val comment: Int = 0x4

    // Row layout: 0 is the header, 1..contents.size are body blocks, contents.size + 1 is the
    // section row, and the rest are comments. With 3 contents and 2 comments, rows 1-3 are body,
    // row 4 is the section and rows 5-6 are comments.
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> {
                //标题
                title
            }
            position in 0..contents.size -> {
                //body
                if (contents.isNotEmpty()) {
                    // Positions are shifted by one for the header, so row 1 reads contents[0].
                    // contentType 0 picks the image layout and any other value picks text.
                    if (contents[position - 1].contentType == 0) {
                        //img
                        bodyImg
                    } else {
                        //tv
                        bodyTv
                    }
                } else {
                    hotComment
                }

            }
            // Checked only after the body range fails, so it matches exactly the row after the
            // last body block.
            position == contents.size + 1 -> {
                //热门评论title
                hotComment
            }
            else -> {
                //评论
                comment
            }
        }
    }

    // Stores the parent's context first, because binding, Glide loads and goJd all read the
    // context field.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            title -> {
                val view = inflater.inflate(R.layout.item_exp_info_title, parent, false)
                TitleHolder(view)
            }
            bodyImg -> {
                val view = inflater.inflate(R.layout.item_exp_info_body_img, parent, false)
                ImgHolder(view)
            }
            bodyTv -> {
                val view = inflater.inflate(R.layout.item_exp_info_body_tv, parent, false)
                TvHolder(view)
            }
            hotComment -> {
                val view = inflater.inflate(R.layout.item_exp_info_comment_tv, parent, false)
                HotHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_exp_info_comment, parent, false)
                CommentHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        // One header row plus one section row, so 3 contents and 2 comments give 7 rows.
        return 2 + contents.size + comments.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //第一个头部
        if (holder is TitleHolder) {
            data?.apply {
                holder.itemView.apply {
                    // The enclosing data?.apply only runs when data is set, and the fields are
                    // read from it through data!!.
                    Glide.with(context).load(data!!.headerImg).into(headImg)
                    name.text = data!!.name
                    title.text = data!!.title
                    exTime.text = "${data!!.issuerTime}  ${data!!.browseNums} 次浏览"
                }
            }
            //中间body部分
        } else if (holder is ImgHolder) {
            Glide.with(context).load(contents[position - 1].imgUrl).into(holder.itemView.bodyImg)
        } else if (holder is TvHolder) {
            holder.itemView.bodyTv.text = contents[position - 1].text
            //评论部分
        } else if (holder is CommentHolder) {
            // Comments come after the header, the body rows and the section row. With 3 contents,
            // row 5 maps to index 0.
            val comment = comments[position - contents.size - 2]
            holder.itemView.apply {
                Glide.with(context).load(comment.headerImg).into(userHead)
                userName.text = comment.name
                likeTv.text = comment.likeNum.toString()
                content.text = comment.content
                userTime.text = comment.time
                //是否展示二级评论的全部回复
                if (comment.subCommentCount == 0) {
                    checkAllComment.visibility = View.GONE
                } else {
                    checkAllComment.visibility = View.VISIBLE
                }
                checkAllComment.text = "全部${comment.subCommentCount}条回复 >"
                // The lambda captures the position at bind time. Rows that shift must be rebound
                // to get a new one, which is why the update and insert methods notify the whole
                // comment range.
                checkAllComment.setOnClickListener {
                    start(comment, position)
                }
                //点赞的刷新
                if (comment.likeComment) {
                    likeTv.setDrawableLTRB(R.mipmap.s_like_yes, TextDrawableDirection.RIGHT)
                } else {
                    likeTv.setDrawableLTRB(R.mipmap.s_like_no, TextDrawableDirection.RIGHT)
                }
                likeTv.setOnClickListener {
                    // Passes the like state as it was when this row was bound.
                    callback(comment, position, comment.likeComment)
                }
                replayComment.setOnClickListener {
                    replay(comment)
                }
            }
            //热门评论
        } else if (holder is HotHolder) {

            //京东部分
            if (jdData == null) {
                // The promotion block stays hidden until setJdData supplies a product.
                holder.itemView.jdGoodsExLayout.visibility = View.GONE
            } else {
                holder.itemView.jdGoodsExLayout.visibility = View.VISIBLE
            }
            jdData?.apply jd@{
                holder.itemView.apply {
                    Glide.with(context).load(img).into(goodsImg)
                    goodsName.text = this@jd.goodsName
                    // Shows the price after the coupon. For example, price 59.9 and chitPrice 10
                    // give 49.9, which is passed to toTwo for display.
                    goodsPrice.text = "领券后: ￥${price.minus(chitPrice).toTwo()}"
                    oldPrice.text = "原价 ￥${price.toTwo()}"
                    // ORs in the strike-through flag so any other paint flags already set are
                    // kept.
                    oldPrice.paintFlags = oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    takeChit.text = "点我领取￥${chitPrice}元优惠券"

                    //整个跳转到京东领红包
                    setOnClickListener {
                        // The whole section row and the coupon button both open the same coupon
                        // page.
                        goJd(this@jd)
                    }
                    //跳转到京东领红包
                    takeChit.setOnClickListener {
                        goJd(this@jd)
                    }
                    changeOne.setOnClickListener {
                        // Only forwards the tap to the host. The shown product changes only when
                        // setJdData is called again.
                        changeGoodsCallback()
                    }
                }
            }

            //广点通部分
            if (adData == null) {
                // The ad block stays hidden until setAdData supplies an ad.
                holder.itemView.adContainer.visibility = View.GONE
            } else {
                holder.itemView.adContainer.visibility = View.VISIBLE
            }
            adData?.apply {
                holder.itemView.apply {
                    //2 为视频广告
                    if (adPatternType == 2) {
                        // INVISIBLE rather than GONE keeps the hidden view's space in the layout,
                        // so the image and media views overlap in the same area.
                        adImg.visibility = View.INVISIBLE
                        mediaView.visibility = View.VISIBLE
                    } else {
                        adImg.visibility = View.VISIBLE
                        mediaView.visibility = View.INVISIBLE
                    }
                    /**
                     * 将广告和渲染的View绑定
                     */
                    val clickViews = arrayListOf<View>().apply {
                        add(adImg)
                        add(adContent)
                        add(checkView)
                    }
                    bindAdToView(context, adContainer, null, clickViews)
                    Glide.with(context).load(imgUrl).into(adImg)
                    adContent.text = desc
                    if (adPatternType == 2) {//视频视图的渲染
                        // Video options are built by AdUtils from the hosting Activity's intent,
                        // which again needs the context to be an Activity.
                        val videoOption = AdUtils.getVideoOption((context as Activity).intent)
                        // Every callback of this listener is empty, so video events have no effect
                        // on the row.
                        bindMediaView(mediaView, videoOption, object : NativeADMediaListener {
                            override fun onVideoInit() {
                            }

                            override fun onVideoLoading() {
                            }

                            override fun onVideoReady() {
                            }

                            override fun onVideoLoaded(videoDuration: Int) {
                            }

                            override fun onVideoStart() {
                            }

                            override fun onVideoPause() {
                            }

                            override fun onVideoResume() {
                            }

                            override fun onVideoCompleted() {
                            }

                            override fun onVideoStop() {
                            }

                            override fun onVideoError(error: AdError) {
                            }

                            override fun onVideoClicked() {
                            }
                        })
                    }
                }
            }


        }

    }

    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ImgHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class TvHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class HotHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class CommentHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    //点赞回调
    private lateinit var callback: (Comment, Int, Boolean) -> Unit

    //跳转二级评论回调
    private lateinit var start: (Comment, Int) -> Unit

    //回复回调
    private lateinit var replay: (Comment) -> Unit

    //换一个京东商品回调
    private lateinit var changeGoodsCallback: () -> Unit

    //点赞回调的局部刷新点赞,评论后刷新
    fun setExpData(comment: Comment) {
        // Replaces every entry whose commentId matches, then notifies all comment rows starting at
        // row contents.size + 2.
        comments.forEachIndexed { index, old ->
            if (old.commentId == comment.commentId) {
                comments[index] = comment
            }
        }
        notifyItemRangeChanged(contents.size + 2, comments.size)
    }

    //二级评论后刷新评论条数
    fun addCommentNum(parentId: Int) {
        comments.forEachIndexed { index, old ->
            if (old.commentId == parentId) {
                // Increments the count on the stored entry in place, so the next bind shows the
                // new total in the reply link.
                comments[index].subCommentCount += 1
            }
        }
        notifyItemRangeChanged(contents.size + 2, comments.size)
    }

    //一级评论后刷新数据
    fun insertCommentData(comment: Comment) {
        // The new top-level comment goes to the front of the list.
        comments.add(0, comment)
        // Index 0 of the comments maps to adapter row contents.size + 2.
        notifyItemInserted(contents.size + 2)
        // The rows after the inserted one are rebound so their captured positions move down by
        // one. With 3 contents and 4 comments after the insert, row 5 is inserted and rows 6-8 are
        // marked changed.
        notifyItemRangeChanged(contents.size + 3, comments.size - 1)
    }

    //点赞回调
    fun setCallback(callback: (Comment, Int, Boolean) -> Unit) {
        // Must be set before a like can be tapped, because reading an unset lateinit lambda throws
        // UninitializedPropertyAccessException. The same holds for the other three setters.
        this.callback = callback
    }

    //跳转二级评论回调
    fun setStartNextActivity(start: (Comment, Int) -> Unit) {
        this.start = start
    }

    //回复回调
    fun setReplayCallback(replay: (Comment) -> Unit) {
        this.replay = replay
    }

    //换一个京东商品回调
    fun setChangeJdGoodsCallback(changeGoodsCallback: () -> Unit) {
        this.changeGoodsCallback = changeGoodsCallback
    }

    /**
     * 跳转到京东领优惠券
     */
    private fun goJd(jdReturnBean: JDReturnBean) {
        // Default attach parameters are used. The coupon link chitUrl is opened through the Kepler
        // web view service, which reports back through the listener.
        val parameter = KeplerAttachParameter()
        val listener = object : OpenAppAction {
            override fun onStatus(status: Int, url: String) {
                // Only status 3 is handled: it opens url in WebActivity. All other statuses are
                // ignored.
                when (status) {
                    3 -> {
                        WebActivity.start(context as Activity, url)
                    }
                }
            }
        }
        KeplerApiManager.getWebViewService().openAppWebViewPage(context, jdReturnBean.chitUrl, parameter, listener)
    }
}
