package com.ixvoro.app.oil.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvoro.app.oil.App
import com.ixvoro.app.oil.R
import kotlinx.android.synthetic.main.item_bottom_sheet.view.*
import kotlinx.android.synthetic.main.view_select_tv_bottom_sheet.*

/**
 * A titled list of texts; a tap calls back with the text and its position, then dismisses.
 */
class SelectTvBottomSheet(private val titleStr: String, val data: ArrayList<String>) : BottomSheetDialogFragment() {

    // After a rotation or a process restore the system makes a showing sheet again through the
    // no-argument constructor; its texts and callback are gone then, so that sheet closes itself.
    constructor() : this("", arrayListOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    private lateinit var callback: ((String, Int) -> Unit)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.view_select_tv_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title.text = titleStr
        items.layoutManager = LinearLayoutManager(App.appContext)
        items.adapter = ItemsAdapter()
    }

    inner class ItemsAdapter : RecyclerView.Adapter<ItemsAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_sheet, parent, false))

        override fun getItemCount() = data.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.itemView.tv.text = data[position]
            holder.itemView.setOnClickListener {
                callback.invoke(data[position], position)
                dismiss()
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    fun setCallback(callback: ((String, Int) -> Unit)) {
        this.callback = callback
    }
}
