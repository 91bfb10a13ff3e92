/*
 * Shows one parent comment as a fixed header row followed by its sub-comments, each with an
 * avatar, name, text, time and like count. Adapter position 0 always maps to the header, and
 * position n maps to data[n - 1], so the item count is one more than the list size. setTitle fills
 * the header, and setData or addData fill the rows. A tap on any like count goes to the function
 * given to setCallback, which must be set before the first tap.
 */
package com.ixvoro.app.oil.ui.exp.comment

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.bean.Comment
import com.ixvoro.app.oil.utils.TextDrawableDirection
import com.ixvoro.app.oil.utils.setDrawableLTRB
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_sub_comment_body.view.*
import kotlinx.android.synthetic.main.item_sub_comment_header.view.*

class SubCommentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Parent comment shown in the header; while it is null the header row is still counted but
    // left unbound.
    private var comment: Comment? = null
    private var data = ArrayList<Comment>()

    // View type ids returned by getItemViewType and compared in onCreateViewHolder.
    val header = 0
    val body = 1

    fun setTitle(comment: Comment) {
        this.comment = comment
        // Only the header depends on the parent comment, so just position 0 is refreshed.
        notifyItemChanged(0)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<Comment>) {
        // The argument must be an ArrayList at runtime or the cast throws; the same instance is
        // kept, so later addData calls append to the caller's list.
        this.data = data as ArrayList<Comment>
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(comment: Comment) {
        data.add(comment)
        // Refreshes every row, although only the new one at adapter position data.size changed.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) header else body
    }

    private lateinit var context: Context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Kept for the Glide calls in onBindViewHolder.
        context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        return if (viewType == header) {
            val view = layoutInflater.inflate(R.layout.item_sub_comment_header, parent, false)
            HeaderHolder(view)
        } else {
            val view = layoutInflater.inflate(R.layout.item_sub_comment_body, parent, false)
            BodyHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return data.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderHolder -> {
                val item = comment ?: return
                with(holder.itemView) {
                    Glide.with(this@SubCommentAdapter.context).load(item.headerImg).into(userHead)
                    userName.text = item.name
                    content.text = item.content
                    userTime.text = item.time
                    likeTv.text = item.likeNum.toString()
                    replayTv.text = "回复 ${item.subCommentCount}"

                    if (item.likeComment) {
                        likeTv.setDrawableLTRB(
                            R.mipmap.s_like_yes,
                            TextDrawableDirection.RIGHT
                        )
                    } else {
                        likeTv.setDrawableLTRB(
                            R.mipmap.s_like_no,
                            TextDrawableDirection.RIGHT
                        )
                    }

                    likeTv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Reads the header comment at tap time rather than the one that was
                            // bound, and passes position 0 with its current like state.
                            with(comment!!) {
                                callback.invoke(this, position, likeComment)
                            }

                        }
                    })
                }
            }
            is BodyHolder -> {
                // Shifts past the header: adapter position 3 reads data[2].
                val item = data[position - 1]
                with(holder.itemView) {
                    Glide.with(this@SubCommentAdapter.context).load(item.headerImg).into(subHeader)
                    subName.text = item.name
                    subLikeTv.text = item.likeNum.toString()
                    subContent.text = item.content
                    subTime.text = item.time

                    if (item.likeComment) {
                        subLikeTv.setDrawableLTRB(
                            R.mipmap.s_like_yes,
                            TextDrawableDirection.RIGHT
                        )
                    } else {
                        subLikeTv.setDrawableLTRB(
                            R.mipmap.s_like_no,
                            TextDrawableDirection.RIGHT
                        )
                    }

                    subLikeTv.setOnClickListener {
                        // The position passed is the adapter position, so the matching index in
                        // data is one less.
                        callback.invoke(item, position, item.likeComment)
                    }
                }
            }
        }
    }

    // Set through setCallback; a like tap before that throws, because the property is still
    // uninitialized.
    private lateinit var callback:((Comment, Int, Boolean) -> Unit)
    fun setCallback(callback:(Comment, Int, Boolean) -> Unit){
        this.callback = callback
    }

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view)
    class BodyHolder(view: View) : RecyclerView.ViewHolder(view)
}
