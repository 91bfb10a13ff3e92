/*
 * Lists refuelling records in a RecyclerView, one row per AddOilRecord with date, total cost,
 * litres, unit price, consumption, distance, car name and station. It follows the same flow as the
 * expense adapter: rows come through setData, taps open AddOilActivity, and a confirmed long press
 * hands the record to the handler from setCallback. Consumption and distance are shown only when
 * the record has a non-zero oilWear.
 */
package com.ixvoro.app.oil.ui.addOilRecord

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.ui.addOil.AddOilActivity
import com.ixvoro.app.oil.utils.BeanUtils
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DateUtils

class OilRecordAdapter : RecyclerView.Adapter<OilRecordAdapter.ViewHolder>() {
    /**
     * Holds the caller's ArrayList directly and never edits it. Removals must therefore be made by
     * the caller and followed by setData or a notify call.
     */
    private var data: ArrayList<AddOilRecord> = arrayListOf()
    private lateinit var context: Context

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: ArrayList<AddOilRecord>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The listeners later cast this to Activity, so the list must be hosted in an Activity
        // context.
        this.context = parent.context
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_oil_record, parent, false)
        )
    }

    override fun getItemCount(): Int = data.size


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data[position]
        val car = DaoUtils.getMyCarById(bean.carId)
        holder.itemView.apply {
            findViewById<TextView>(R.id.date).text = DateUtils.removeHms(bean.date)
            findViewById<TextView>(R.id.oilPrice).text = bean.allMoney.toString()
            findViewById<TextView>(R.id.oilLitre).text = bean.oilLitre.toString()
            findViewById<TextView>(R.id.everyOilPrice).text = bean.realOilPrice.toString()
            // An oilWear of exactly 0.0 counts as missing data, and both labels get the
            // placeholder. Otherwise oilWear 7.5 and operatingRangeKm 400 show as "7.5 升/百公里" and
            // "行驶距离 400 公里".
            if (bean.oilWear == 0.0) {
                findViewById<TextView>(R.id.oilMass).text = "数据不足"
                findViewById<TextView>(R.id.allKm).text = "数据不足"
            } else {
                findViewById<TextView>(R.id.oilMass).text = "${bean.oilWear} 升/百公里"
                findViewById<TextView>(R.id.allKm).text = "行驶距离 ${bean.operatingRangeKm} 公里"
            }
            // As in the expense adapter, a missing car gives an empty name.
            findViewById<TextView>(R.id.dateTv).text =
                if (car == null) "" else BeanUtils.getMyCarName(car)
            findViewById<TextView>(R.id.gasStation).text = bean.gasStationName
            // Unlike the expense adapter, these calls pass no trailing argument. The first
            // argument is 2 for the edit icon and 3 for a row tap.
            findViewById<ImageView>(R.id.edit).setOnClickListener {
                AddOilActivity.start(
                    this@OilRecordAdapter.context as Activity,
                    2,
                    bean.oilRecordId
                )
            }
            setOnClickListener {
                AddOilActivity.start(
                    this@OilRecordAdapter.context as Activity,
                    3,
                    bean.oilRecordId
                )
            }
            // Returning true consumes the long press. The positive button calls the callback,
            // which throws if setCallback was never called.
            setOnLongClickListener {
                AlertDialog.Builder(this@OilRecordAdapter.context).setTitle("提醒")
                    .setMessage("删除后无法找回,而且会对油耗计算有所影响, 确定删除该此条记录吗?").setCancelable(true)
                    .setPositiveButton("确定") { _, _ ->
                        callback(bean)
                    }.setNegativeButton("取消") { di, _ ->
                        di.dismiss()
                    }.show()
                true
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private lateinit var callback: (bean: AddOilRecord) -> Unit
    fun setCallback(callback: (bean: AddOilRecord) -> Unit) {
        this.callback = callback
    }
}
