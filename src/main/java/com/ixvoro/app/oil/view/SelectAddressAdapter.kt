/*
 * Lists AMap Tip results, showing each tip's name in a row. Tapping a row passes that tip's name
 * and point to the callback given through setSelectCallback.
 */
package com.ixvoro.app.oil.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Tip
import com.ixvoro.app.oil.R
import kotlinx.android.synthetic.main.item_bottom_sheet.view.*

class SelectAddressAdapter : RecyclerView.Adapter<SelectAddressAdapter.ViewHolder>() {

    private lateinit var context: Context

    // setData stores the caller's list itself, not a copy. Because of that, clearData also empties
    // the list the caller handed in.
    private var data = arrayListOf<Tip>()

    // This is lateinit, so setSelectCallback must be called before any row is tapped.
    private lateinit var callback: (String, LatLonPoint) -> Unit

    fun setData(data: ArrayList<Tip>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun clearData() {
        this.data.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The context is taken from the parent so that rows inflate with its theme.
        context = parent.context
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bottom_sheet, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data[position]
        holder.itemView.apply {
            tv.text = bean.name
            setOnClickListener {
                callback(bean.name, bean.point)
            }
        }
    }

    fun setSelectCallback(callback: (String, LatLonPoint) -> Unit) {
        this.callback = callback
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
