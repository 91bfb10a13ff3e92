/*
 * Lists expense records in a RecyclerView, one row per Expenditure showing date, amount, type
 * name, car brand and remark. Rows arrive through setData and a delete handler through
 * setCallback. Tapping a row or its edit icon opens AddOilActivity, and a long press asks for
 * confirmation before passing the record to that handler.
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
import com.ixvoro.app.oil.dao.Expenditure
import com.ixvoro.app.oil.ui.addOil.AddOilActivity
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DateUtils

class CostRecordAdapter : RecyclerView.Adapter<CostRecordAdapter.ViewHolder>() {
    /**
     * Keeps the caller's list reference rather than a copy, so changes made to it elsewhere show
     * only after a later notify call.
     */
    private var data: MutableList<Expenditure> = mutableListOf()
    /**
     * Set in onCreateViewHolder. The click listeners cast it to Activity, so the list must sit in
     * an Activity context or a tap throws ClassCastException.
     */
    private lateinit var context: Context
    /**
     * Read once at construction, so types added later get no name here until a new adapter is
     * made.
     */
    private val expenditureTypes = DaoUtils.getAllExpenditureType()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: MutableList<Expenditure>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        this.context = parent.context
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_cost_record, parent, false)
        )
    }

    override fun getItemCount(): Int = data.size


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data[position]
        val car = DaoUtils.getMyCarById(bean.carId)
        holder.itemView.apply {
            findViewById<TextView>(R.id.date).text = DateUtils.removeHms(bean.date)
            findViewById<TextView>(R.id.price).text = bean.money.toString()
            findViewById<TextView>(R.id.priceType).text = getExNameById(bean.expenditureTypeId)
            // A record whose car is gone shows no car name.
            findViewById<TextView>(R.id.carName).text = car?.brand
            findViewById<TextView>(R.id.costRemark).text = "备注: ${bean.remark}"
            // The edit icon and the row tap both open AddOilActivity with the expense id and a
            // trailing 2. They differ only in the first argument, which is 2 here and 3 for the
            // row tap.
            findViewById<ImageView>(R.id.edit).setOnClickListener {
                AddOilActivity.start(
                    this@CostRecordAdapter.context as Activity,
                    2,
                    bean.expenditureId,
                    2
                )
            }
            setOnClickListener {
                AddOilActivity.start(
                    this@CostRecordAdapter.context as Activity,
                    3,
                    bean.expenditureId,
                    2
                )

            }
            // Returning true consumes the long press, so the row's plain click does not also fire.
            // The callback must be set through setCallback before anyone confirms, or the lateinit
            // read throws.
            setOnLongClickListener {
                AlertDialog.Builder(this@CostRecordAdapter.context).setTitle("提醒")
                    .setMessage("是否确认删除此条花费记录?").setCancelable(true)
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

    private lateinit var callback: (bean: Expenditure) -> Unit
    fun setCallback(callback: (bean: Expenditure) -> Unit) {
        this.callback = callback
    }

    /**
     * The first type with a matching id wins. An id with no matching type, say 99, leaves the type
     * label empty.
     */
    private fun getExNameById(typeId: Int): String {
        for (expenditureType in expenditureTypes) {
            if (expenditureType.expenditureTypeId == typeId) return expenditureType.name
        }
        return ""
    }
}
