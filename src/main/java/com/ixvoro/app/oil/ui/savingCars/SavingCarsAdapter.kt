/*
 * Binds the saving-car list to item_saving_car rows. Each row shows its 1-based rank on a
 * background that alternates by position, plus a medal image for the first three rows. It also
 * shows the car's brand, name, official and real masses, and amount. setData swaps the list and
 * redraws every row.
 */
package com.ixvoro.app.oil.ui.savingCars

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.bean.AllCar
import kotlinx.android.synthetic.main.item_saving_car.view.*

class SavingCarsAdapter : RecyclerView.Adapter<SavingCarsAdapter.ViewHolder>() {

    private var data: List<AllCar> = ArrayList()
    private lateinit var context: Context
    // The list reference is stored as given. When the activity passes its growing list, all rows
    // appear after notifyDataSetChanged.
    fun setData(data: List<AllCar>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The parent's context is kept so that onBindViewHolder can read colors, since a holder is
        // always created before it is bound.
        context = parent.context
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_saving_car, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = data[position]
        holder.itemView.apply {
            num.text = (position + 1).toString()
            // Even positions (screen rows 1, 3, 5) get view_h_bg, and odd positions get white.
            if ((position % 2) == 0) {
                itemLayout.setBackgroundColor(this@SavingCarsAdapter.context.resources.getColor(R.color.view_h_bg))
            } else {
                itemLayout.setBackgroundColor(this@SavingCarsAdapter.context.resources.getColor(R.color.white))
            }
            // Positions 0 to 2 show the first, second and third images. Every other row sets the
            // image to GONE explicitly, because a recycled holder may still show a medal.
            when (position) {
                0 -> {
                    numImg.visibility = View.VISIBLE
                    numImg.setImageResource(R.mipmap.car_fir)
                }
                1 -> {
                    numImg.visibility = View.VISIBLE
                    numImg.setImageResource(R.mipmap.car_sec)
                }
                2 -> {
                    numImg.visibility = View.VISIBLE
                    numImg.setImageResource(R.mipmap.car_thr)
                }
                else -> {
                    numImg.visibility = View.GONE
                }
            }

            name.text = itemData.brand
            displacement.text = itemData.name
            officialOilMass.text = itemData.officialMass.toString()
            realOilMass.text = itemData.realMass.toString()
            testNums.text = itemData.amount

        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
