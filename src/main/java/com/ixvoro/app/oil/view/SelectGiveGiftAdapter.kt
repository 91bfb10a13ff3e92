/*
 * Lists six fixed gift options as selectable rows and reports the amount of the tapped one to the
 * callback set with setCallback. selectPosition holds the one highlighted row. Each tap stores the
 * new position and rebinds all rows, which clears the previous highlight.
 */
package com.ixvoro.app.oil.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import kotlinx.android.synthetic.main.item_give_gift.view.*

class SelectGiveGiftAdapter : RecyclerView.Adapter<SelectGiveGiftAdapter.ViewHolder>() {

    private lateinit var callback: ((money: Int) -> Unit)
    private lateinit var context: Context
    private var data: List<String> = arrayListOf("赏块糖\n(1元)", "赏瓶可乐\n(3元)", "赏包薯片\n(5元)", "赏盒盒饭\n(10元)",
        "赏瓶眼药水\n(20元)", "赏瓶增发剂\n(50元)")
    // -1 means no row is highlighted until the first tap.
    private var selectPosition = -1

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SelectGiveGiftAdapter.ViewHolder {
        context = parent.context
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_give_gift, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: SelectGiveGiftAdapter.ViewHolder, position: Int) {
        val bean = data[position]
        holder.itemView.money.text = bean
        // Only the row at the stored position gets the selected state, and every other row is
        // cleared when it is rebound.
        holder.itemView.money.isSelected = position == selectPosition
        holder.itemView.setOnClickListener {
            selectPosition = position
            notifyDataSetChanged()
            // item position to amount in yuan
            callback.invoke(
                when (position) {
                    0 -> {
                        1
                    }
                    1 -> {
                        3
                    }
                    2 -> {
                        5
                    }
                    3 -> {
                        10
                    }
                    4 -> {
                        20
                    }
                    else -> {
                        50
                    }
                }
            )
        }
    }

    // Must be called before the first tap, because the click listener reads this lateinit
    // property.
    fun setCallback(callback: ((money: Int) -> Unit)) {
        this.callback = callback
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
