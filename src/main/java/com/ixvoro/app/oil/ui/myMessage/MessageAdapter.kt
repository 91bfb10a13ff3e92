/*
 * Lists messages in a vertical feed. setData replaces the whole list and redraws it, and each row
 * shows a bean's title, creation time and message text. A red point on the row is shown only when
 * the bean's check flag is true; otherwise it is removed from the layout.
 */
package com.ixvoro.app.oil.ui.myMessage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.bean.MyMessageBean

class MessageAdapter : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {

    /**
     * Starts empty, so the item count is zero until setData is called. The list passed to setData
     * is kept as given, not copied.
     */
    private var data: List<MyMessageBean> = ArrayList()

    fun setData(data: List<MyMessageBean>) {
        this.data = data
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.findViewById<TextView>(R.id.messageName).text = item.title
        holder.itemView.findViewById<TextView>(R.id.messageDate).text = item.createTime
        holder.itemView.findViewById<TextView>(R.id.messageContent).text = item.message
        if (item.check) {
            holder.itemView.findViewById<View>(R.id.redPoint).visibility = View.VISIBLE
        } else {
            // Both branches are needed because a recycled row may still carry the previous item's
            // visibility.
            holder.itemView.findViewById<View>(R.id.redPoint).visibility = View.GONE
        }
    }
}
