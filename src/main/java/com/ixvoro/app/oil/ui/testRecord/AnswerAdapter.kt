/*
 * Shows a list of AnswerTest records in a RecyclerView, one item_answer row per record with its
 * score, remark and creation date. The owner hands over a list through setData, which replaces the
 * held list and redraws every row; getItemCount and onBindViewHolder then read that same list by
 * position.
 */
package com.ixvoro.app.oil.ui.testRecord

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.dao.AnswerTest
import kotlinx.android.synthetic.main.item_answer.view.*

class AnswerAdapter : RecyclerView.Adapter<AnswerAdapter.ViewHolder>() {

    // Starts empty, so the list shows no rows until setData is called.
    private var data: List<AnswerTest> = ArrayList()
    private lateinit var context: Context
    // Stores the given list itself and refreshes all rows, since no finer change notification is
    // sent.
    fun setData(data: List<AnswerTest>) {
        this.data = data
        notifyDataSetChanged()
    }

    // 复写onCreateViewHolder方法，返回ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        context = parent.context
        // attachToRoot is false because RecyclerView attaches each row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_answer, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.apply {
            // toString keeps a numeric score from reaching setText as a string resource id.
            score.text = item.score.toString()
            content.text = item.remark
            testTime.text = item.createDate
        }
    }

    // 定义ViewHolder类，继承RecyclerView.ViewHolder
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
