/*
 * Lists saved gas stations by name in a RecyclerView and reports the station of a tapped row
 * through the callback.
 */
package com.ixvoro.app.oil.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.dao.GasStation
import kotlinx.android.synthetic.main.item_bottom_sheet.view.*

/**
 * The user's saved gas stations; a tap calls back with the station.
 */
class SelectMyGasStationsAdapter : RecyclerView.Adapter<SelectMyGasStationsAdapter.ViewHolder>() {

    private var data: List<GasStation> = arrayListOf()
    // setCallback must run before the first row tap, or reading this lateinit property throws
    // UninitializedPropertyAccessException.
    private lateinit var callback: (GasStation) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_sheet, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val station = data[position]
        holder.itemView.tv.text = station.gasName
        // Each row's listener captures the station bound at that moment, so a recycled row reports
        // its current station.
        holder.itemView.setOnClickListener { callback.invoke(station) }
    }

    fun setData(data: List<GasStation>) {
        // The caller's list is kept by reference, not copied, and the whole list is redrawn.
        this.data = data
        notifyDataSetChanged()
    }

    fun setCallback(callback: (GasStation) -> Unit) {
        this.callback = callback
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
