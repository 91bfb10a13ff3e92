/*
 * Hosts SelectCitiesAdapter in a bottom sheet and forwards only the final city choice to the
 * callback set through setSelectCallback, then closes. The showCity label acts as both header and
 * back button. It shows each name the adapter reports, and tapping it sends the adapter back to
 * the province list.
 */
package com.ixvoro.app.oil.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvoro.app.oil.App
import com.ixvoro.app.oil.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.view_select_cities_bottom_sheet.view.*

class SelectCityBottomSheet : BottomSheetDialogFragment() {

    val adapter by lazy {
        SelectCitiesAdapter()
    }

    private lateinit var callback: ((name: String) -> Unit)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.view_select_cities_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.items.layoutManager = LinearLayoutManager(App.appContext)
        view.items.adapter = adapter
        adapter.setCallback { name, select ->
            view.showCity.text = name
            // Province taps arrive with select false and only update the label, while city taps
            // carry true and end the sheet.
            if (select) {
                callback.invoke(name)
                dismiss()
            }
        }
        view.showCity.setOnClickListener {
            adapter.back()
        }
    }

    fun setSelectCallback(callback: ((name: String) -> Unit)) {
        this.callback = callback
    }
}
