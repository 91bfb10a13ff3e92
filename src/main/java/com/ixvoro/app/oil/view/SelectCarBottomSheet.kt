/*
 * Shows a titled bottom sheet that lists the given cars as tappable rows. Tapping a row passes
 * that car to the callback set through setCallback and closes the sheet. The fragment inflates its
 * layout and fills the title from titleStr. It then attaches an inner adapter that reads the outer
 * data list directly. setCallback must be called before any row is tapped, because callback is a
 * lateinit property read in the click listener.
 */
package com.ixvoro.app.oil.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.App
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.utils.BeanUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.item_bottom_sheet.view.*
import kotlinx.android.synthetic.main.view_select_tv_bottom_sheet.*

class SelectCarBottomSheet(private val titleStr: String, val data: ArrayList<MyCar>) : BottomSheetDialogFragment() {

    // After a rotation or a process restore the system makes a showing sheet again through the
    // no-argument constructor; its cars and callback are gone then, so that sheet closes itself.
    constructor() : this("", arrayListOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A first show has no saved state, so only a recreated sheet is dismissed here.
        if (savedInstanceState != null) dismiss()
    }

    private lateinit var rootView: View
    private lateinit var callback: ((MyCar) -> Unit)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        rootView = inflater.inflate(R.layout.view_select_tv_bottom_sheet, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // title and items are synthetic view lookups that work only after onCreateView has
        // returned the inflated layout.
        title.text = titleStr
        items.layoutManager = LinearLayoutManager(App.appContext)
        items.adapter = ItemsAdapter()
    }

    inner class ItemsAdapter : RecyclerView.Adapter<ItemsAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsAdapter.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bottom_sheet, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val car = data[position]
            holder.itemView.tv.text = BeanUtils.getMyCarName(car)
            holder.itemView.setOnClickListener {
                // The callback gets the car bound to this row, and only after that does the sheet
                // close.
                callback.invoke(car)
                dismiss()
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    fun setCallback(callback: ((MyCar) -> Unit)) {
        this.callback = callback
    }
}
