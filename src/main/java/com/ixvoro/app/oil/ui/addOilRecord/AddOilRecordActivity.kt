/*
 * Shows fuel-fill records and expense records in one RecyclerView, and the two tab TextViews
 * switch which adapter is attached. Both lists are reloaded from DaoUtils on each resume and after
 * each deletion. The flag field picks which list drives the empty placeholder view. Each adapter's
 * delete callback goes through the presenter, which calls back into onDeleteSuccess or
 * onDeleteCostRecordSuccess. Those methods remove the row and refresh the list, and a deleted fuel
 * record also makes the next record's distance and consumption be recomputed.
 */
package com.ixvoro.app.oil.ui.addOilRecord

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.MvpActivity
import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.dao.Expenditure
import com.ixvoro.app.oil.utils.AnimUtils
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DisplayUtils
import com.ixvoro.app.oil.utils.RecordUtils

import kotlinx.android.synthetic.main.activity_add_oil_record.*

class AddOilRecordActivity : MvpActivity<RecordsView, RecordsPresenter>(), RecordsView,
        View.OnClickListener {
    // Holds the last loaded lists, which are swapped for new lists on each reload rather than
    // edited in place.
    private var costRecordsData: MutableList<Expenditure> = ArrayList()
    private var recordsData = ArrayList<AddOilRecord>()
    private val oilAdapter by lazy {
        OilRecordAdapter()
    }
    private val costAdapter by lazy {
        CostRecordAdapter()
    }
    // flag = 1 加油记录, flag = 2 费用记录
    private var flag = 1

    override fun createPresenter(): RecordsPresenter {
        return RecordsPresenter(this)
    }

    companion object {
        /**
         * Opens the screen with a shared-element transition that ties tv to the shared name
         * "title".
         */
        fun start(context: Activity, tv: TextView) {
            context.startActivity(Intent(context, AddOilRecordActivity::class.java),
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                            context, tv, "title").toBundle())
        }

        fun start(context: Activity) {
            context.startActivity(Intent(context, AddOilRecordActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_oil_record)
        backImg.setOnClickListener(this)
        recordOil.setOnClickListener(this)
        recordCost.setOnClickListener(this)
        records.layoutManager = LinearLayoutManager(this)
        records.adapter = oilAdapter
        // Passes the record along with its car's tank size; the !! throws if no car matches the
        // record's carId.
        oilAdapter.setCallback {
            presenter?.removeRecord(it, DaoUtils.getMyCarById(it.carId)!!.tank)
        }
        costAdapter.setCallback {
            presenter?.deleteCostRecord(it.expenditureId)
        }
    }

    // Reloads both lists so changes made on other screens appear, but only the visible tab's list
    // updates the placeholder.
    override fun onResume() {
        super.onResume()
        recordsData = DaoUtils.getAddOilRecordsWithOutNoCount()
        costRecordsData = DaoUtils.getExpenditures()
        oilAdapter.setData(recordsData)
        costAdapter.setData(costRecordsData)
        if (flag == 1) {
            DisplayUtils.initPlaceView(recordsData, placeInclude)
        } else {
            DisplayUtils.initPlaceView(costRecordsData, placeInclude)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backImg -> finishAfterTransition()
            R.id.recordOil -> {
                changeTvColor(recordOil)
                // When the tab's scaleX is already 1.2, it is treated as selected, so a repeat tap
                // only recolors the text and skips the animation and adapter swap.
                if (recordOil.scaleX != 1.2f) {
                    AnimUtils.showScaleAnim(recordOil, true)
                    AnimUtils.showScaleAnim(recordCost, false)
                    records.adapter = oilAdapter
                    flag = 1
                    DisplayUtils.initPlaceView(recordsData, placeInclude)
                }
            }
            R.id.recordCost -> {
                changeTvColor(recordCost)
                if (recordCost.scaleX != 1.2f) {
                    AnimUtils.showScaleAnim(recordCost, true)
                    AnimUtils.showScaleAnim(recordOil, false)
                    records.adapter = costAdapter
                    flag = 2
                    DisplayUtils.initPlaceView(costRecordsData, placeInclude)
                }
            }
        }
    }

    private fun changeTvColor(tv: TextView) {
        recordOil.setTextColor(resources.getColor(R.color.gray))
        recordCost.setTextColor(resources.getColor(R.color.gray))
        tv.setTextColor(resources.getColor(R.color.black))
    }

    override fun onDeleteSuccess(addOilRecord: AddOilRecord) {
        // 更新下一条记录的行驶里程和油耗
        val nextRecord = DaoUtils.getNextOilRecordsAfterDate(addOilRecord.date, addOilRecord.carId)
        DaoUtils.deleteRecordById(addOilRecord.oilRecordId)
        if (nextRecord != null) {
            // Looked up after the delete, so this is the next record's new predecessor; e.g.
            // predecessor allKm 1000, deleted 1300, next 1600 gives operatingRangeKm 600.
            val preRecord = DaoUtils.getLastOilRecordsBeforeDate(nextRecord.date, nextRecord.carId)
            if (preRecord != null) {
                nextRecord.operatingRangeKm = nextRecord.allKm - preRecord.allKm
                nextRecord.oilWear = RecordUtils.getOilMass(preRecord.allMoney,
                        preRecord.realOilPrice, DaoUtils.getMyCarById(nextRecord.carId)!!.tank,
                        preRecord.afterAddOilTankPre,
                        nextRecord.tankOilPre, nextRecord.operatingRangeKm)
                // Writes only the row that matches the current user and this record id;
                // DaoUtils.user!! throws when no user is set.
                nextRecord.updateAll("userId = ? and oilRecordId = ?",
                        DaoUtils.user!!.userId.toString(), nextRecord.oilRecordId)
            } else {
                // With no earlier record left, the next record becomes the car's first, so its
                // distance and consumption fall back to defaults.
                nextRecord.setToDefault("operatingRangeKm")
                nextRecord.setToDefault("oilWear")
                nextRecord.updateAll("userId = ? and oilRecordId = ?",
                        DaoUtils.user!!.userId.toString(), nextRecord.oilRecordId)
            }
        }
        // Reloads the fuel list and placeholder, since this path only follows a delete from the
        // fuel adapter.
        recordsData = DaoUtils.getAddOilRecordsWithOutNoCount()
        oilAdapter.setData(recordsData)
        DisplayUtils.initPlaceView(recordsData, placeInclude)
    }

    override fun onDeleteCostRecordSuccess(expenditureId: String) {
        DaoUtils.deleteCostRecordById(expenditureId)
        costRecordsData = DaoUtils.getExpenditures()
        costAdapter.setData(costRecordsData)
        DisplayUtils.initPlaceView(costRecordsData, placeInclude)
    }

    override fun onError(message: String) {
    }

    override fun onShowLoading() {
        showProgress("正在删除记录...")
    }

    override fun onHideLoading() {
        hideProgress()
    }
}
