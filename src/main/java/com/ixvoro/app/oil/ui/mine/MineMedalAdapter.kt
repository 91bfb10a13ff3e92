/*
 * Shows medal images in a RecyclerView: earned ones use their "yes" image and are moved to the
 * front, and the rest keep their "no" image. Tapping any item opens MedalActivity with the earned
 * ids.
 */
package com.ixvoro.app.oil.ui.mine

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.dao.Medal
import com.ixvoro.app.oil.ui.myMedal.MedalActivity

class MineMedalAdapter : RecyclerView.Adapter<MineMedalAdapter.ViewHolder>() {
    /**
     * Drawable ids in display order, rebuilt on each setData call. getItemCount reads its size,
     * not the size of data.
     */
    private var medals = mutableListOf<Int>()
    private var data = listOf<Medal>()
    private lateinit var context: Context

    fun setData(data: List<Medal>) {
        // Starts from nine "no" images each time, so earlier calls leave no trace.
        this.medals = mutableListOf(R.mipmap.medal_two_no, R.mipmap.medal_three_no, R.mipmap.medal_four_no,
                R.mipmap.medal_five_no, R.mipmap.medal_six_no, R.mipmap.medal_seven_no,
                R.mipmap.medal_eight_no, R.mipmap.medal_nine_no, R.mipmap.medal_ten_no)
        this.data = data
        if (data.isNotEmpty()) {
            for (i in data) {
                // Each earned id swaps its "no" image for a "yes" image inserted at index 0. For
                // data ids [2, 5], the list becomes [five_yes, two_yes, three_no, four_no, six_no,
                // …], with earned medals in reverse data order. Ids outside 2–10 are ignored. A
                // repeated id removes nothing but still inserts, which adds a tenth item.
                when (i.medalId) {
                    2 -> {
                        this.medals.remove(R.mipmap.medal_two_no)
                        this.medals.add(0, R.mipmap.medal_two_yes)
                    }
                    3 -> {
                        this.medals.remove(R.mipmap.medal_three_no)
                        this.medals.add(0, R.mipmap.medal_three_yes)
                    }
                    4 -> {
                        this.medals.remove(R.mipmap.medal_four_no)
                        this.medals.add(0, R.mipmap.medal_four_yes)
                    }
                    5 -> {
                        this.medals.remove(R.mipmap.medal_five_no)
                        this.medals.add(0, R.mipmap.medal_five_yes)
                    }
                    6 -> {
                        this.medals.remove(R.mipmap.medal_six_no)
                        this.medals.add(0, R.mipmap.medal_six_yes)
                    }
                    7 -> {
                        this.medals.remove(R.mipmap.medal_seven_no)
                        this.medals.add(0, R.mipmap.medal_seven_yes)
                    }
                    8 -> {
                        this.medals.remove(R.mipmap.medal_eight_no)
                        this.medals.add(0, R.mipmap.medal_eight_yes)
                    }
                    9 -> {
                        this.medals.remove(R.mipmap.medal_nine_no)
                        this.medals.add(0, R.mipmap.medal_nine_yes)
                    }
                    10 -> {
                        this.medals.remove(R.mipmap.medal_ten_no)
                        this.medals.add(0, R.mipmap.medal_ten_yes)
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * The click handler uses this context, so it must be set here before any bind. The cast in
         * onBindViewHolder needs the parent's context to be an Activity.
         */
        this.context = parent.context
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_medal_img, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return medals.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = medals[position]
        holder.itemView.findViewById<ImageView>(R.id.medalImg).setImageResource(bean)
        holder.itemView.setOnClickListener {
            // The list is built at tap time from the current data, in data order, whichever image
            // was tapped.
            val list = ArrayList<Int>()
            for (d in data) {
                list.add(d.medalId)
            }
            MedalActivity.start(context as Activity, list)
        }
    }
}
