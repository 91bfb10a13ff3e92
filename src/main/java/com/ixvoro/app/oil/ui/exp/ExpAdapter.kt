/*
 * Feeds a RecyclerView one list that mixes experience posts with native ad items. A sorted set of
 * positions marks which rows hold ads. getItemViewType checks that set to choose the post card
 * layout or the ad layout, and onBindViewHolder fills each row from the matching object. setAdData
 * shifts the stored ad positions whenever it inserts an ad, and setData clears both the list and
 * the ad positions. Taps on a post go to the OnCallback given to setCallback, which must be set
 * before a post can be tapped, while the comment area opens the comment screen directly.
 */
package com.ixvoro.app.oil.ui.exp

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.bean.ExpBean
import com.ixvoro.app.oil.ui.exp.comment.AllCommentActivity
import com.ixvoro.app.oil.utils.AdUtils
import com.bumptech.glide.Glide
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import java.util.TreeSet

class ExpAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds ExpBean and NativeUnifiedADData objects side by side, and adapter positions index
     * straight into it.
     */
    private var data = ArrayList<Any>()
    /**
     * Sorted positions in data that hold ads. An index here marks its row as an ad, so it has to
     * stay in step with where the ad objects actually sit in data.
     */
    private var adData = TreeSet<Int>()
    /**
     * Assigned in onCreateViewHolder, so binding depends on a holder having been created first. It
     * is later cast to Activity to open the comment screen and to read the video options.
     */
    private lateinit var context: Context
    private lateinit var callback: OnCallback
    private val dataType = 0
    private val adType = 1

    /**
     * Replaces the list contents and drops the ads without notifying; the caller must refresh the
     * view.
     */
    fun setData(data: ArrayList<ExpBean>){
        this.data.clear()
        this.data.addAll(data)
        this.adData.clear()
    }

    /**
     * Inserts the ad before the item now at position, shifting later items, ads too, down by one. A
     * position outside 0 until data.size is ignored, so an ad cannot be appended at the end or
     * placed in an empty list.
     */
    fun setAdData(adData: NativeUnifiedADData, position: Int) {
        if (position>=0 && position<this.data.size){
            this.data.add(position, adData)
            // A new set is built because TreeSet elements cannot be changed in place. Example:
            // with ads at {2, 5} and an insert at 3, the 2 stays and the 5 becomes 6, then 3 is
            // added, giving {2, 3, 6}.
            this.adData = TreeSet(this.adData.map { if (it >= position) it + 1 else it })
            this.adData.add(position)
            // Every row from the insert point on moves down, so the whole list is refreshed.
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (adData.contains(position)){
            adType
        }else{
            dataType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The context is captured from the parent here and reused by every later bind.
        context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        return if (viewType == dataType) {
            DataViewHolder(layoutInflater.inflate(R.layout.view_card_exp, parent, false))
        } else {
            AdViewHolder(layoutInflater.inflate(R.layout.item_exp_ad, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == dataType){
            // If a post row does not hold an ExpBean, nothing is bound and the recycled view keeps
            // what it showed before.
            if (data.isNotEmpty() && data[position] is ExpBean) {
                val expBean = data[position] as ExpBean
                // Items with contentType 0 are images for the grid. The first item with
                // contentType 1 supplies the text, which is blank if there is none.
                val imgContents = expBean.contents.filter { it.contentType == 0 }
                val textContent = expBean.contents.find { it.contentType == 1 }
                val holderView = holder.itemView
                Glide.with(context).load(expBean.headerImg).into(holderView.findViewById<CircleImageView>(R.id.head_img))
                holderView.findViewById<TextView>(R.id.title).text = expBean.title
                holderView.findViewById<TextView>(R.id.content).text = textContent?.text ?: ""
                holderView.findViewById<TextView>(R.id.collect).text = expBean.collectNums.toString()
                holderView.findViewById<TextView>(R.id.comment).text = expBean.commentNums.toString()
                holderView.findViewById<TextView>(R.id.like).text = expBean.likeNums.toString()
                // A new three-column layout manager and a new image adapter are made on every
                // bind, so a recycled row never keeps another post's images.
                holderView.findViewById<RecyclerView>(R.id.imgs).layoutManager = GridLayoutManager(context,3)
                val expImgAdapter = ExpImgContentAdapter()
                holderView.findViewById<RecyclerView>(R.id.imgs).adapter = expImgAdapter
                expImgAdapter.setData(imgContents)
                // Tapping an image reports the same event as tapping the card.
                expImgAdapter.setCallback {
                    callback.clickItem(expBean, position)
                }
                if (expBean.collectExp){
                    holderView.findViewById<ImageView>(R.id.collectImg).setImageResource(R.mipmap.collect_yes)
                } else {
                    holderView.findViewById<ImageView>(R.id.collectImg).setImageResource(R.mipmap.collect_no)
                }

                if (expBean.likeExp){
                    holderView.findViewById<ImageView>(R.id.likeImg).setImageResource(R.mipmap.like_yes)
                } else {
                    holderView.findViewById<ImageView>(R.id.likeImg).setImageResource(R.mipmap.like_no)
                }

                holderView.setOnClickListener {
                    // The position is captured at bind time. Inserting an ad calls
                    // notifyDataSetChanged, which rebinds the rows so these positions are
                    // refreshed.
                    callback.clickItem(expBean, position)
                }

                holderView.findViewById<View>(R.id.collectView).setOnClickListener {
                    // Passes the collect state held by the bound object at the time of the click.
                    // setExpData swaps in a new object and rebinds the row, so the state stays
                    // current.
                    callback.clickCollect(expBean, position, expBean.collectExp)
                }

                holderView.findViewById<View>(R.id.likeView).setOnClickListener {
                    callback.clickLike(expBean, position, expBean.likeExp)
                }

                holderView.findViewById<View>(R.id.commentView).setOnClickListener {
                    // Opens the comment screen for a result with request code 0, so the result
                    // reaches the hosting Activity.
                    AllCommentActivity.startResult(context as Activity,expBean,0)
                }
            }
        }else{
            // Ad rows are bound only when the item really is a native ad object.
            if (data[position] is NativeUnifiedADData) {
                val adData = data[position] as NativeUnifiedADData
                val holderView = holder.itemView
                Glide.with(context).load(adData.iconUrl).into(holderView.findViewById<CircleImageView>(R.id.adHeadImg))
                holderView.findViewById<TextView>(R.id.adTitle).text = adData.title
                holderView.findViewById<TextView>(R.id.adContent).text = adData.desc

                // pattern type 2 is a video ad, shown in the media view
                if (adData.adPatternType == 2) {
                    holderView.findViewById<ImageView>(R.id.adImg).visibility = View.INVISIBLE
                    holderView.findViewById<MediaView>(R.id.mediaView).visibility = View.VISIBLE
                }else{
                    holderView.findViewById<ImageView>(R.id.adImg).visibility = View.VISIBLE
                    holderView.findViewById<MediaView>(R.id.mediaView).visibility = View.INVISIBLE
                }
                // The ad is attached to adContainer. The listed views (check view, icon, image,
                // title and description) are passed to the SDK as the ad's clickable views.
                adData.bindAdToView(context, holderView.findViewById(R.id.adContainer),null, arrayListOf(holderView.findViewById<View>(R.id.checkView),holderView.findViewById<View>(R.id.adHeadImg),holderView.findViewById<View>(R.id.adImg),holderView.findViewById<View>(R.id.adTitle),holderView.findViewById<View>(R.id.adContent)))
                // The cover image is loaded even for video ads, where the image view has just been
                // hidden.
                Glide.with(context).load(adData.imgUrl).into(holderView.findViewById<ImageView>(R.id.adImg))
                if (adData.adPatternType == 2) {
                    // Video options are built from the hosting Activity's intent, so the context
                    // must be an Activity here.
                    val videoOption = AdUtils.getVideoOption((context as Activity).intent)
                    // Every playback callback is left empty, so video events are not acted on.
                    adData.bindMediaView(holderView.findViewById(R.id.mediaView),videoOption, object : NativeADMediaListener {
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
                        override fun onVideoError(error: AdError?) {

                        }
                        override fun onVideoStop() {

                        }
                        override fun onVideoClicked() {

                        }
                    })
                }
            }
        }
    }

    fun setExpData(expBean: ExpBean) {
        // Every post with a matching id is replaced, not only the first, and ad items are skipped.
        // Setting an element while iterating is allowed here because the list size does not
        // change.
        data.forEachIndexed{pos, value ->
            if (value is ExpBean && value.expId == expBean.expId){
                data[pos] = expBean
                // Only the changed row is redrawn, so other rows keep their state.
                notifyItemChanged(pos)
            }
        }
    }

    fun setCallback(callback: OnCallback){
        this.callback = callback
    }

    /**
     * Implemented by the host to handle card, collect and like taps. The host receives the post,
     * its position at bind time and the current flag.
     */
    interface OnCallback {
        fun clickItem(expBean: ExpBean, position: Int)
        fun clickCollect(exp: ExpBean, position: Int, isCollect: Boolean)
        fun clickLike(exp: ExpBean, position: Int, isLike: Boolean)
    }

    /**
     * The holders carry no fields, so each bind looks its views up by id.
     */
    class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
