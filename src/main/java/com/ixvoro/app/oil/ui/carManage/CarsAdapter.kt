/*
 * Shows MyCar records in a RecyclerView, one row per car, with its brand, alias, name, oil type,
 * tank size and brand image. A long-press context menu on each row offers delete and
 * set-as-default. Both report through one callback with the car, its bound position and an action
 * code. setCallback must run before a menu item is chosen, since callback is lateinit.
 */
package com.ixvoro.app.oil.ui.carManage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView

class CarsAdapter : RecyclerView.Adapter<CarsAdapter.ViewHolder>() {
    private var data: List<MyCar>? = null
    /**
     * Set from the parent in onCreateViewHolder; Glide uses it when binding.
     */
    private lateinit var context: Context
    private lateinit var callback:((MyCar,Int,Int)-> Unit)

    fun setData(data: List<MyCar>?) {
        this.data = data
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_car, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding only happens when getItemCount was above zero, so data is non-null here.
        val car: MyCar = data!![position]

        holder.itemView.findViewById<TextView>(R.id.brand).text = car.brand +"    "+ car.aliasName

        holder.itemView.findViewById<TextView>(R.id.carType).text =
           car.name + "\n" + DaoUtils.getOilType(car.myOilType) + "    " + car.tank + "升"

        Glide.with(context).load(car.brandImg).into(holder.itemView.findViewById<CircleImageView>(R.id.brandImg))

        // An isShow of 0 marks the default car, labelled "默认".
        if (car.isShow == 0) {
            holder.itemView.findViewById<TextView>(R.id.isShow).text = "默认"
        }  else {
            holder.itemView.findViewById<TextView>(R.id.isShow).text = ""
        }

        // Set again on each bind, so the menu acts on the car and position bound last.
        holder.itemView.setOnCreateContextMenuListener { menu, v, menuInfo ->
            menu.add("删除").setOnMenuItemClickListener {
                // Action code 0 asks the callback to delete.
                callback(car,position,0)
                true
            }

            menu.add("设为默认").setOnMenuItemClickListener {
                // A car that is already default gets a toast instead of action code 1.
                if (car.isShow == 0) {
                    ToastUtils.showMsg("此爱车已是默认车辆")
                } else {
                    callback(car,position,1)
                }
                true
            }
        }

    }

    fun setCallback(callback:(MyCar,Int,Int)-> Unit){
        this.callback = callback
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
