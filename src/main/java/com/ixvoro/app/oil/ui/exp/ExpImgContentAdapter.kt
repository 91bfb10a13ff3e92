/*
 * Shows a list of Content entries as images, loading each imgUrl with Glide into the row's
 * imgContent view. Any tap on any row calls the same callback, with no position. setCallback must
 * be called before a row is tapped, because the callback is lateinit.
 */
package com.ixvoro.app.oil.ui.exp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.bean.Content
import com.bumptech.glide.Glide

class ExpImgContentAdapter : RecyclerView.Adapter<ExpImgContentAdapter.ViewHolder>() {

    private var data: List<Content> = ArrayList()
    /**
     * Taken from the parent in onCreateViewHolder, so binding always has a context.
     */
    private lateinit var context: Context
    private lateinit var callback: () -> Unit

    fun setData(data: List<Content>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val contentView = LayoutInflater.from(context).inflate(R.layout.item_exp_img_content, parent, false)
        return ViewHolder(contentView)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        Glide.with(context).load(item.imgUrl).into(holder.itemView.findViewById<ImageView>(R.id.imgContent))
        // Tapping before setCallback throws UninitializedPropertyAccessException.
        holder.itemView.setOnClickListener {
            callback.invoke()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
