/*
 * Drives a two-level picker over the province list loaded by FileUtils.getCities. selectFlag
 * decides whether rows show provinces from data or the chosen province's cities. Tapping a
 * province switches to its cities and reports the province name with select false. Tapping a city
 * reports "province-city" with select true. back() returns to the province level, and the callback
 * must be set before any tap.
 */
package com.ixvoro.app.oil.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.App
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.bean.City
import com.ixvoro.app.oil.utils.FileUtils
import kotlinx.android.synthetic.main.item_bottom_sheet.view.*

class SelectCitiesAdapter : RecyclerView.Adapter<SelectCitiesAdapter.ViewHolder>() {

    private lateinit var callback: ((name: String, select: Boolean) -> Unit)
    private lateinit var context: Context
    // 0 lists provinces, 1 lists the cities of the selected province
    private var selectFlag = 0
    private var data = FileUtils.getCities(App.appContext)
    // Empty until a province is tapped, and back() resets it to empty.
    private var cities = arrayListOf<City>()
    private var selectProvinceName = ""

    fun back() {
        // The guard keeps a back press on the province level from causing a needless full rebind.
        if (selectFlag != 0) {
            selectFlag = 0
            cities = arrayListOf()
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SelectCitiesAdapter.ViewHolder {
        context = parent.context
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_bottom_sheet, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (selectFlag == 0) {
            data.size
        } else cities.size
    }

    override fun onBindViewHolder(holder: SelectCitiesAdapter.ViewHolder, position: Int) {
        if (selectFlag == 0) {
            val bean = data[position]
            holder.itemView.tv.text = bean.name
            holder.itemView.setOnClickListener {
                selectFlag = 1
                cities = bean.city as ArrayList<City>
                selectProvinceName = bean.name
                // Reported with false so the host can show the province without treating it as the
                // final choice.
                callback.invoke(selectProvinceName, false)
                notifyDataSetChanged()
            }
        } else {
            val cityItem = cities[position]
            holder.itemView.tv.text = cityItem.name
            holder.itemView.setOnClickListener {
                selectFlag = 0
                // For example, province A and city B give "A-B".
                callback.invoke(selectProvinceName + "-" + cityItem.name, true)
            }
        }
    }

    fun setCallback(callback: ((name: String, select: Boolean) -> Unit)) {
        this.callback = callback
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
