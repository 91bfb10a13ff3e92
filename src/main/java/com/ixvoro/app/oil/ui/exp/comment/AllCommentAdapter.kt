/*
 * Shows a RecyclerView list where position 0 is a header for one ExpBean (title, avatar, author
 * name and time) and every later position shows one Comment from data, shifted down by one. A body
 * row can also show one nested reply with the total reply count. Taps on like, reply and "all
 * replies" views are passed to three lambdas set through setCallback, setStartNextActivity and
 * setReplayComment. These are lateinit, so all three must be set before any tap. The caller then
 * sends changed beans back through setCommentData, addSubCommentData or addCommentData. These
 * change data in place and rebind the body rows.
 */
package com.ixvoro.app.oil.ui.exp.comment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.bean.Comment
import com.ixvoro.app.oil.bean.ExpBean
import com.ixvoro.app.oil.utils.TextDrawableDirection
import com.ixvoro.app.oil.utils.setDrawableLTRB
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

class AllCommentAdapter : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Stays null until setTitle is called. While it is null the header binds nothing and keeps its
     * layout defaults.
     */
    private var expBean: ExpBean? = null
    /**
     * View-type constants. header is returned only for adapter position 0.
     */
    private val header = 0
    private val body = 1
    /**
     * data[i] is shown at adapter position i + 1, because position 0 is the header.
     */
    private var data = ArrayList<Comment>()
    /**
     * Set in onCreateViewHolder from the parent. RecyclerView creates a holder before binding it,
     * so this is ready when onBindViewHolder uses it for Glide.
     */
    private lateinit var context: Context
    /**
     * Arguments are the comment, the row's adapter position, the comment's current liked flag, and
     * true for a top-level comment or false for the nested reply.
     */
    private lateinit var callback: (Comment, Int, Boolean, Boolean) -> Unit
    private lateinit var start: (Comment, Int) -> Unit
    private lateinit var commentCallback: (Comment) -> Unit

    fun setTitle(expBean: ExpBean) {
        this.expBean = expBean
        notifyItemChanged(0)
    }

    fun setData(data: List<Comment>) {
        // The cast throws ClassCastException unless the caller passes a real ArrayList. The list
        // is kept, not copied, so later adds and replacements here also change the caller's list.
        this.data = data as ArrayList<Comment>
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) header else body
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        return if (viewType == header) {
            HeaderHolder(layoutInflater.inflate(R.layout.item_all_comment_header, parent, false))
        } else {
            BodyHolder(layoutInflater.inflate(R.layout.item_all_comment_body, parent, false))
        }
    }

    override fun getItemCount(): Int {
        // The +1 is the header row, so an empty data list still shows the header.
        return data.size + 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is HeaderHolder) {
            expBean?.let {
                with(holder.itemView) {
                    findViewById<TextView>(R.id.title).text = it.title
                    Glide.with(this@AllCommentAdapter.context).load(it.headerImg).into(findViewById<CircleImageView>(R.id.titleImg))
                    findViewById<TextView>(R.id.titleName).text = it.name
                    findViewById<TextView>(R.id.titleTime).text = it.issuerTime
                }
            }
        } else if (holder is BodyHolder) {
            // Example: position 1 reads data[0].
            val bean = data[position - 1]
            with(holder.itemView) {
                Glide.with(this@AllCommentAdapter.context).load(bean.headerImg).into(findViewById<CircleImageView>(R.id.userHead))
                findViewById<TextView>(R.id.userName).text = bean.name
                findViewById<TextView>(R.id.likeTv).text = bean.likeNum.toString()
                findViewById<TextView>(R.id.content).text = bean.content
                findViewById<TextView>(R.id.userTime).text = bean.time

                if (bean.likeComment) {
                    findViewById<TextView>(R.id.likeTv).setDrawableLTRB(R.mipmap.s_like_yes, TextDrawableDirection.RIGHT)
                } else {
                    findViewById<TextView>(R.id.likeTv).setDrawableLTRB(R.mipmap.s_like_no, TextDrawableDirection.RIGHT)
                }

                findViewById<TextView>(R.id.likeTv).setOnClickListener {
                    // The current liked flag is passed so the caller can choose between liking and
                    // cancelling the like.
                    callback(bean, position, bean.likeComment, true)
                }
                findViewById<TextView>(R.id.replay).setOnClickListener {
                    commentCallback(bean)
                }

                // Rows are recycled, so visibility is set in both branches. Otherwise a row could
                // keep showing a reply from an earlier comment.
                if (bean.subComment == null) {
                    findViewById<Group>(R.id.subGroup).visibility = View.GONE
                } else {
                    findViewById<Group>(R.id.subGroup).visibility = View.VISIBLE
                    val subBean = bean.subComment!!
                    Glide.with(this@AllCommentAdapter.context).load(subBean.headerImg).into(findViewById<CircleImageView>(R.id.subHeader))
                    findViewById<TextView>(R.id.subName).text = subBean.name
                    findViewById<TextView>(R.id.subLikeTv).text = subBean.likeNum.toString()
                    findViewById<TextView>(R.id.subContent).text = subBean.content
                    findViewById<TextView>(R.id.subTime).text = subBean.time
                    if (subBean.likeComment) {
                        findViewById<TextView>(R.id.subLikeTv).setDrawableLTRB(R.mipmap.s_like_yes, TextDrawableDirection.RIGHT)
                    } else {
                        findViewById<TextView>(R.id.subLikeTv).setDrawableLTRB(R.mipmap.s_like_no, TextDrawableDirection.RIGHT)
                    }
                    findViewById<TextView>(R.id.subLikeTv).setOnClickListener {
                        // A reply's like reports the parent row's position with isParent false.
                        callback(subBean, position, subBean.likeComment, false)
                    }
                    // 回复项目，加载所有的回复信息
                    findViewById<TextView>(R.id.checkAllComment).text =
                            "全部${bean.subCommentCount}条回复 >"
                    findViewById<TextView>(R.id.checkAllComment).setOnClickListener {
                        // Passes the parent comment, not the nested reply.
                        start(bean, position)
                    }
                }
            }
        }
    }

    class HeaderHolder(itemView: View) : ViewHolder(itemView)
    class BodyHolder(itemView: View) : ViewHolder(itemView)

    fun setCommentData(comment: Comment) {
        /**
         * Replaces every entry whose commentId matches. If nothing matches, data is unchanged but
         * the rows are still refreshed.
         */
        data.forEachIndexed { index, bean ->
            if (bean.commentId == comment.commentId) {
                data[index] = comment
            }
        }
        /**
         * Rebinds every body row. Example: with 3 comments this covers positions 1 to 3.
         */
        notifyItemRangeChanged(1, data.size)
    }

    /**
     * parentId is compared with the commentId of each top-level entry.
     */
    fun addSubCommentData(parentId: Int, comment: Comment) {
        data.forEachIndexed { index, bean ->
            // The first reply is shown under the comment; every reply is counted.
            if (bean.commentId == parentId) {
                if (data[index].subComment == null) data[index].subComment = comment
                data[index].subCommentCount += 1
            }
        }
        notifyItemRangeChanged(1, data.size)
    }

    fun addCommentData(comment: Comment) {
        // The new comment goes to the front of data, which is adapter position 1, just below the
        // header.
        data.add(0, comment)
        notifyItemInserted(1)
        // Rows after the insert move down one, so they are rebound and their click listeners get
        // the new positions. Example: with 3 old comments, data.size becomes 4 and positions 2 to
        // 4 are refreshed.
        notifyItemRangeChanged(2, data.size - 1)
    }

    fun setCallback(callback: (Comment, Int, Boolean, Boolean) -> Unit) {
        this.callback = callback
    }

    fun setStartNextActivity(start: (Comment, Int) -> Unit) {
        this.start = start
    }

    fun setReplayComment(commentCallback: (Comment) -> Unit) {
        this.commentCallback = commentCallback
    }

}
