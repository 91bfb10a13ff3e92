/*
 * Shows reminder records (MyClock) as list rows. remindType picks each row's icon, label and
 * colour, and remindBy picks the status and content text. setData swaps in a new list and redraws
 * every row. onCreateViewHolder saves the parent's context, and onBindViewHolder later uses it to
 * read colours. Each bound row gets a context menu whose delete item removes the record from
 * LitePal storage and from the list.
 */
package com.ixvoro.app.oil.ui.remind

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.dao.MyClock
import org.litepal.LitePal

//type: 1 加油， 2保养， 3保险， 其他车检
class RemindAdapter : RecyclerView.Adapter<RemindAdapter.ViewHolder>() {

    /**
     * The list behind getItemCount and onBindViewHolder; setData replaces it with the caller's
     * list.
     */
    private var data: ArrayList<MyClock> = arrayListOf()
    /**
     * Set in onCreateViewHolder; RecyclerView binds only holders it got from there, so this is set
     * before the colour lookup runs.
     */
    private lateinit var context: Context

    fun setData(data: List<MyClock>) {
        // The cast keeps the caller's own list object, so the caller's list must really be an
        // ArrayList; later deletes remove entries from that same object.
        this.data = data as ArrayList<MyClock>
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val itemView: View =
            LayoutInflater.from(context).inflate(R.layout.item_remind, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val clock = data[position]

        val view = holder.itemView
        val remindTypeImg = view.findViewById<ImageView>(R.id.remindTypeImg)
        // Types 1, 2 and 3 each have their own icon. Any other value, such as 0 or 4, falls to the
        // inspection entry. This block and the two below must stay in step.
        when(clock.remindType) {
            1 -> remindTypeImg.setImageResource(R.mipmap.add_oil_remind_yes)
            2 -> remindTypeImg.setImageResource(R.mipmap.upkeep_yes)
            3 -> remindTypeImg.setImageResource(R.mipmap.premium_yes)
            else -> remindTypeImg.setImageResource(R.mipmap.inspection_yes)
        }

        val remindType = view.findViewById<TextView>(R.id.remindType)
        remindType.text = when(clock.remindType){
            1 -> "加油提醒"
            2 -> "保养提醒"
            3 -> "保险提醒"
            else -> "车检提醒"
        }

        val color = when(clock.remindType) {
            1 -> context.resources.getColor(R.color.remind_one)
            2 -> context.resources.getColor(R.color.remind_two)
            3 -> context.resources.getColor(R.color.remind_three)
            else -> context.resources.getColor(R.color.remind_four)
        }
        remindType.setTextColor(color)

        val remindCar = view.findViewById<TextView>(R.id.remindCar)
        remindCar.text = clock.carName

        val isRemind = view.findViewById<TextView>(R.id.isRemind)
        val remindContent = view.findViewById<TextView>(R.id.remindContent)
        // Only remindBy == 1 counts as time-based; every other value takes the kilometre branch.
        if(clock.remindBy == 1) {//按时间
            // The repeat flag is checked first, so a repeating reminder shows the repeat label
            // even when its finished flag is also set.
            isRemind.text = when {
                clock.isRemindByTimeAgain -> {
                    "循环提醒"
                }
                clock.isRemindTimeFinish -> {
                    "已提醒"
                }
                else -> "未提醒"
            }

            remindContent.text = if(clock.isRemindByTimeAgain) {
                "在 ${clock.initTime} 提醒\n每 ${clock.remindTime} 个月提醒"
            } else {
                "在 ${clock.initTime} 提醒"
            }
        } else {//按公里
            isRemind.text = when {
                clock.isRemindByKmAgain -> {
                    "循环提醒"
                }
                clock.isRemindKmFinish -> {
                    "已提醒"
                }
                else -> "未提醒"
            }

            // With initKm 10000 and remindKm 5000, a repeating reminder shows 15000 as its first
            // target and 5000 as the step. A one-off reminder shows only remindKm, 5000.
            remindContent.text = if(clock.isRemindByKmAgain) {
                "${(clock.initKm + clock.remindKm)} 公里提醒 \n 每 ${clock.remindKm} 再次提醒"
            } else {
                "${clock.remindKm} 公里提醒"
            }
        }


        // This runs on every bind and replaces any earlier listener, so the menu acts on the clock
        // and position from this bind.
        holder.itemView.setOnCreateContextMenuListener { menu, view, menuInfo ->
            menu.add("删除").setOnMenuItemClickListener {
                // The stored row is deleted by id, and then the same clock object is taken out of
                // the list.
                LitePal.delete(MyClock::class.java, clock.id)
                notifyItemRemoved(position)
                notifyItemRangeChanged(position, data.size)
                data.remove(clock)
                true
            }
        }
    }


    /**
     * The holder caches no views, so onBindViewHolder looks up each child by id on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
