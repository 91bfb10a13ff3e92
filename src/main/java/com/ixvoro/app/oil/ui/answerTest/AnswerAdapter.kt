/*
 * Shows answer choices, each labelled with a letter before its title, and keeps track of one
 * selected row. setData swaps the list and redraws. A tap stores that row's position, passes its
 * bean to the callback from setCallback, and then redraws every row so only the tapped one shows
 * as selected. setCallback must be called before any tap, or the lateinit callback throws.
 */
package com.ixvoro.app.oil.ui.answerTest

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.bean.AnswerBean

class AnswerAdapter : RecyclerView.Adapter<AnswerAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private lateinit var context: Context
    private var data = listOf<AnswerBean>()
    /**
     * -1 matches no position, so no row is marked selected until the first tap.
     */
    private var selectPosition = -1
    fun setData(data: List<AnswerBean>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_answer_abcd, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data[position]
        holder.itemView.findViewById<TextView>(R.id.answer).text =
            getABCD(position) + ".  " + bean.title
        holder.itemView.findViewById<TextView>(R.id.answer).isSelected =
            selectPosition == position
        holder.itemView.setOnClickListener {
            selectPosition = position
            callback(bean)
            notifyDataSetChanged()
        }
    }

    private lateinit var callback: (AnswerBean) -> Unit
    fun setCallback(callback: (AnswerBean) -> Unit) {
        this.callback = callback
    }

    /**
     * Positions 0 to 3 get A to D, and every later position gets E, so position 5 shows "E.  "
     * before its title.
     */
    private fun getABCD(position: Int): String {
        return when (position) {
            0 -> "A"
            1 -> "B"
            2 -> "C"
            3 -> "D"
            else -> "E"
        }
    }
}
