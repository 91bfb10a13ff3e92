/*
 * Binds each gas station row with its name, address, visit count, distance from the current
 * location, and a percentage comparing its recorded real prices with the day's prices.
 * GasComparisonActivity calls setData first without coordinates and again once a location arrives.
 * Coordinates of 0.0 mean no location; in that case the row shows a failure text and no price
 * figure.
 */
package com.ixvoro.app.oil.ui.gasComparison

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.dao.GasStation
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.toTwo

import kotlinx.android.synthetic.main.item_gas_station.view.*

class GasAdapter : RecyclerView.Adapter<GasAdapter.ViewHolder>() {

    private var data: List<GasStation> = ArrayList()
    fun setData(data: List<GasStation>, lat:Double = 0.0, lng:Double = 0.0) {
        this.data = data
        this.lat = lat
        this.lng = lng
        notifyDataSetChanged()
    }

    // Set from the parent in onCreateViewHolder and used to resolve colour resources.
    private lateinit var context: Context
    private var lat = 0.0
    private var lng = 0.0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_gas_station, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.run {
            name.text = item.gasName
            address.text = item.gasSnippet
            addGasTimes.text = item.addTimes.toString()
            // Cleared first, since a recycled row may still show another station's figure.
            gasPrice.text = ""
            // Either coordinate at 0.0 counts as missing, so distance and price appear only after
            // setData receives a real position.
            if (lat == 0.0 || lng == 0.0){
                distance.text = "定位失败"
            } else {
                val startPoint = LatLng(lat, lng)
                val endPoint = LatLng(item.gasLat, item.gasLng)
                //高德坐标系距离工具

                val distance = AMapUtils.calculateLineDistance(startPoint, endPoint) /1000
                // calculateLineDistance returns metres, so dividing by 1000 gives kilometres: 2345
                // m becomes 2.345 before toTwo formats it.
                this.distance.text ="${distance.toTwo()}km"

                //当前平均油度
                var realPriceSum = 0.0
                var todayPriceSum = 0.0
                // Fetched through DaoUtils on every bind of the row; both price columns are summed
                // over all of the station's records.
                val oilRecordList = DaoUtils.getOilRecordsByGasId(item.gasId)
                oilRecordList.forEach {
                    realPriceSum += it.realOilPrice
                    todayPriceSum += it.todayOilPrice
                }
                // Ratio of summed real prices to summed today prices, e.g. 7.2 / 8.0 = 0.9 shows
                // as a 10% drop. With no records it is NaN, no branch below matches, and gasPrice
                // stays empty.
                val priceRatio = realPriceSum / todayPriceSum

                // Equal sums show 0% in black. A ratio of 1.05 gives (1.05 - 1) * 100 = 5, which
                // toTwo formats and shows with a plus sign in the today_oil_price colour. Drops
                // use green_light and a minus sign.
                if (priceRatio == 1.0){
                    gasPrice.setTextColor(this@GasAdapter.context.resources.getColor(R.color.black))
                    gasPrice.text = "0%"
                } else if (priceRatio > 1.0) {
                    gasPrice.setTextColor(this@GasAdapter.context.resources.getColor(R.color.today_oil_price))
                    gasPrice.text = "+${((priceRatio - 1)*100).toTwo()}%"
                } else if (priceRatio < 1.0) {
                    gasPrice.setTextColor(this@GasAdapter.context.resources.getColor(R.color.green_light))
                    gasPrice.text = "-${((1 - priceRatio)*100).toTwo()}%"
                }
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
