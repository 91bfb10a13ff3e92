/*
 * Shows UpRoadTestDao records in a RecyclerView, one item_road row per record with mass, km,
 * remark, date, money and pastTime. A list given to setData replaces the held one and redraws all
 * rows, and getItemCount and onBindViewHolder read it by position. The calling screen sets the
 * data again each time this list is shown.
 */
package com.ixvoro.app.oil.ui.testRecord

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.dao.UpRoadTestDao
import kotlinx.android.synthetic.main.item_road.view.*

class RoadAdapter : RecyclerView.Adapter<RoadAdapter.ViewHolder>() {

    // Empty until setData runs, so getItemCount is 0 at first.
    private var data: List<UpRoadTestDao> = ArrayList()
    private lateinit var context: Context
    // Replaces the whole list and refreshes every row at once.
    fun setData(data: List<UpRoadTestDao>) {
        this.data = data
        notifyDataSetChanged()
    }

    // 复写onCreateViewHolder方法，返回ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        context = parent.context
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_road, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.apply {
            // mass and km go through toString so a number is shown as text, not looked up as a
            // resource id.
            litre.text = item.mass.toString()
            kmNum.text = item.km.toString()
            litreTv.text = item.remark
            date.text = item.date
            money.text = item.money
            pastTime.text = item.pastTime
        }
    }

    // 定义ViewHolder类，继承RecyclerView.ViewHolder
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
