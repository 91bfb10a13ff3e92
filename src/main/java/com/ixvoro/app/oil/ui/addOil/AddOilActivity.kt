/*
 * Lets the user enter, edit or look at one fuel-up or one expense. onCreate reads the flag, type
 * and id extras. For an edit or a view it loads the record or expense from the local database
 * through DaoUtils and leaves only that kind's tab visible. For a view it also disables the inputs
 * and returns before any tap handler is set. Saving validates the form, builds or updates the
 * entity and sends it through BaseModel. send runs the local saveOrUpdate and the follow-up steps
 * only after the call succeeds, so a failed call leaves the local tables untouched. The fields
 * record, expenditure, station and costTypeId carry what was loaded or picked between onCreate and
 * the save.
 */
package com.ixvoro.app.oil.ui.addOil

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.ixvoro.app.oil.Constant
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.dao.Expenditure
import com.ixvoro.app.oil.dao.GasStation
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DatePickerUtils
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.RecordUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.utils.async
import com.ixvoro.app.oil.utils.toTwo
import com.ixvoro.app.oil.view.DialogWindow
import com.ixvoro.app.oil.view.SelectGasStationSheet
import com.ixvoro.app.oil.view.SelectTvBottomSheet
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_add_oil.*

/**
 * A new (flag 1), edited (2) or viewed (3) fuel-up, or with type 2 an expense, of the shown car.
 */
class AddOilActivity : BaseActivity() {

    companion object {
        /**
         * flag 1 with an empty id opens a blank fuel-up form; the id is used for a lookup only
         * when flag is not 1, and type decides which table it is looked up in.
         */
        fun start(context: Activity, flag: Int = 1, id: String = "", type: Int = 1) {
            val i = Intent(context, AddOilActivity::class.java)
            i.putExtra("flag", flag)
            i.putExtra("id", id)
            i.putExtra("type", type)
            context.startActivity(i)
        }
    }

    private var flag = 1
    // showForm overwrites this on every tab switch, so the save button acts on whichever form is
    // showing, not on the type the screen was started with.
    private var type = 1
    // Non-null only after showRecord; saveRecord treats null as a new record, which decides the
    // car, the duplicate-date check and whether a new id is made.
    private var record: AddOilRecord? = null
    private var expenditure: Expenditure? = null
    // Holds the picked station, or on an edit the record's station found by its name. When neither
    // applies it stays null, and saveRecord then leaves the record's station fields as they are.
    private var station: GasStation? = null
    // -1 means no type has been chosen or loaded; saveExpenditure refuses to save with it.
    private var costTypeId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_oil)
        flag = intent.getIntExtra("flag", 1)
        type = intent.getIntExtra("type", 1)
        val id = intent.getStringExtra("id") ?: ""
        backImg.setOnClickListener { finish() }
        val now = DateUtils.getNowDate()
        oilDate.text = now
        costDate.text = now
        // For an edit or a view only the tab of the loaded kind is shown, so an existing record
        // can't be turned into an expense or back.
        if (flag != 1) {
            tabOil.visibility = if (type == 1) View.VISIBLE else View.GONE
            tabCost.visibility = if (type == 2) View.VISIBLE else View.GONE
            if (type == 1) showRecord(DaoUtils.getOilRecordsById(id)) else showExpenditure(DaoUtils.getExpenditureById(id))
        }
        // Runs after the load so the visible form matches type; for a new entry type comes from
        // the extra, 1 by default.
        showForm(type)
        tabOil.setOnClickListener { showForm(1) }
        tabCost.setOnClickListener { showForm(2) }
        initLevels()
        // A view ends here: the inputs are disabled and the save button hidden before any click
        // handler is attached.
        if (flag == 3) {
            listOf(oilDate, inputMoney, inputLitre, inputKm, tankBefore, tankAfter, gasStation, costType, costMoney, costDate, costRemark)
                .forEach { it.isEnabled = false }
            save.visibility = View.GONE
            return
        }
        // The date of a saved record stays: its neighbours were linked by it.
        if (flag == 1) {
            oilDate.setOnClickListener { pickDate { oilDate.text = it } }
        }
        // Unlike the fuel-up date, the expense date can still be changed on an edit.
        costDate.setOnClickListener { pickDate { costDate.text = it } }
        gasStation.setOnClickListener {
            val sheet = SelectGasStationSheet(this)
            sheet.setOnDoneCallback {
                station = it
                gasStation.text = it.gasName
            }
            sheet.show(supportFragmentManager, "gas")
        }
        costType.setOnClickListener {
            // The list is read on each tap, and position indexes that same list, so the id put
            // into costTypeId belongs to the text shown.
            val types = DaoUtils.getAllExpenditureType()
            val sheet = SelectTvBottomSheet("选择花费类型", ArrayList(types.map { it.name }))
            sheet.setCallback { text, position ->
                costType.text = text
                costTypeId = types[position].expenditureTypeId
            }
            sheet.show(supportFragmentManager, "bs")
        }
        save.setOnClickListener { if (type == 1) saveRecord() else saveExpenditure() }
    }

    private fun showForm(type: Int) {
        this.type = type
        oilForm.visibility = if (type == 1) View.VISIBLE else View.GONE
        costForm.visibility = if (type == 2) View.VISIBLE else View.GONE
        tabOil.setTextColor(ContextCompat.getColor(this, if (type == 1) R.color.black else R.color.gray))
        tabCost.setTextColor(ContextCompat.getColor(this, if (type == 2) R.color.black else R.color.gray))
    }

    /** A picked day at the current time of day, so that records of one day keep their order. */
    private fun pickDate(done: (String) -> Unit) {
        DatePickerUtils.showDatePicker(this, 0, object : DatePickerUtils.DatePickCallback {
            override fun datePickDone(date: String) {
                // The text after the first space of the current date-time is joined to the picked
                // day; were there no space, substringAfter would return the whole string and all
                // of it would be appended.
                done(date + " " + DateUtils.getNowDate().substringAfter(" "))
            }
        })
    }

    private fun initLevels() {
        // One listener serves both bars: any change rewrites both labels from the bars' current
        // progress, while the gauge arrow follows only the bar that moved.
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tankBeforeTv.text = "加油前油量 ${tankBefore.progress}%"
                tankAfterTv.text = "加油后油量 ${tankAfter.progress}%"
                ovalBoard.setArrowDegrees(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        tankBefore.setOnSeekBarChangeListener(listener)
        tankAfter.setOnSeekBarChangeListener(listener)
        // showRecord set the bars' progress before this listener existed, so this call first shows
        // the loaded or default levels and points the arrow at the after-fill level.
        listener.onProgressChanged(tankAfter, tankAfter.progress, false)
    }

    private fun showRecord(record: AddOilRecord) {
        this.record = record
        oilDate.text = record.date
        inputMoney.setText(record.allMoney.toString())
        inputLitre.setText(record.oilLitre.toString())
        inputKm.setText(record.allKm.toString())
        tankBefore.progress = record.tankOilPre
        tankAfter.progress = record.afterAddOilTankPre
        gasStation.text = record.gasStationName
        // The record stores both the station's name and its id, but the station is fetched by
        // name; a record with an empty gasId leaves station null.
        if (record.gasId.isNotEmpty()) station = DaoUtils.getGasStationByName(record.gasStationName)
    }

    private fun showExpenditure(expenditure: Expenditure) {
        this.expenditure = expenditure
        costTypeId = expenditure.expenditureTypeId
        // The type row is looked up by its id turned into a String.
        costType.text = DaoUtils.getExpenditureTypeById(costTypeId.toString()).name
        costMoney.setText(expenditure.money.toString())
        costDate.text = expenditure.date
        costRemark.setText(expenditure.remark)
    }

    private fun saveRecord() {
        // An edited record stays on its own car even if another car is shown now, and a new one
        // goes to the shown car. With no car at all, the screen only shows a toast.
        val car = (record?.let { DaoUtils.getMyCarById(it.carId) } ?: DaoUtils.getMyShowCar())
            ?: return ToastUtils.showMsg("请先添加爱车")
        // Text that doesn't parse becomes 0, which the checks below reject like an empty field.
        val money = inputMoney.text.toString().toDoubleOrNull() ?: 0.0
        val litre = inputLitre.text.toString().toDoubleOrNull() ?: 0.0
        val km = inputKm.text.toString().toIntOrNull() ?: 0
        val date = oilDate.text.toString()
        // The nearest records of the same car before and after this date bound the odometer: with
        // 1000 km before and 1500 km after, only 1001 to 1499 is accepted.
        val prev = DaoUtils.getLastOilRecordsBeforeDate(date, car.carId)
        val next = DaoUtils.getNextOilRecordsAfterDate(date, car.carId)
        when {
            money <= 0 -> return ToastUtils.showMsg("请输入加油金额")
            litre <= 0 -> return ToastUtils.showMsg("请输入加油量")
            km <= 0 -> return ToastUtils.showMsg("请输入当前里程")
            prev != null && km <= prev.allKm -> return ToastUtils.showMsg("里程应大于上次加油时的 ${prev.allKm} 公里")
            next != null && km >= next.allKm -> return ToastUtils.showMsg("里程应小于下次加油时的 ${next.allKm} 公里")
            // Levels are the two bars' percentages; equal levels pass.
            tankBefore.progress > tankAfter.progress -> return ToastUtils.showMsg("加油后的油量不能少于加油前的油量")
            // Applies to new records only; since pickDate adds the current time, a clash needs the
            // same date string down to its time part.
            record == null && DaoUtils.getAddOilRecordsByCarId(car.carId).any { it.date == date } ->
                return ToastUtils.showMsg("这个时间已有一条加油记录")
        }
        // A visit is counted when a station is picked, not when an edit keeps the record's own.
        val visited = station?.takeIf { it.gasId != record?.gasId }
        // A new record gets "oil" + user id + the current date-time digits as its id, while an
        // edited record is the loaded object, changed in place. Both branches dereference
        // DaoUtils.user with !!, so a missing user throws here.
        val record = (record ?: AddOilRecord(oilRecordId = "oil" + DaoUtils.user!!.userId + DateUtils.getNowDateTimeDigits())).apply {
            userId = DaoUtils.user!!.userId
            carId = car.carId
            this.date = date
            allMoney = money
            oilLitre = litre
            // Price paid per litre, e.g. 300 / 40 = 7.5, passed through toTwo.
            realOilPrice = (money / litre).toTwo()
            allKm = km
            tankOilPre = tankBefore.progress
            afterAddOilTankPre = tankAfter.progress
            // Copies Constant.todayOilPrice, which holds 0.0 until something sets it.
            todayOilPrice = Constant.todayOilPrice
            inputOrMaybeKm = 0
            // Distance since the previous fill, e.g. 1500 − 1000 = 500; a car's first record gets
            // 0.
            operatingRangeKm = if (prev == null) 0 else km - prev.allKm
            // Combines the previous fill's money, price and after-fill level with this car's tank
            // and this fill's before-fill level and distance; the first record gets 0.0.
            oilWear = if (prev == null) 0.0 else RecordUtils.getOilMass(
                prev.allMoney, prev.realOilPrice, car.tank, prev.afterAddOilTankPre, tankOilPre, operatingRangeKm
            )
            // Without a station, an edit keeps the record's saved station name and id, and a new
            // record keeps the entity's defaults.
            station?.let {
                gasStationName = it.gasName
                gasId = it.gasId
            }
        }
        // flag 3 never reaches here, so anything but an edit is sent as an add.
        val call = if (flag == 2) BaseModel.updateOilRecord(record, car.tank) else BaseModel.addOilRecord(record, car.tank)
        send(call) {
            // LitePal's saveOrUpdate updates the rows matching userId and id, or inserts one when
            // none match.
            record.saveOrUpdate("userId = ? and oilRecordId = ?", record.userId.toString(), record.oilRecordId)
            visited?.let { saveStation(it) }
            RecordUtils.upDateAfterDateRecord(record.date, car)
            remindOrFinish(km, car)
        }
    }

    private fun saveStation(station: GasStation) {
        // The count is raised and stored locally first; the server update runs in the background,
        // and its result and errors are ignored.
        station.addTimes += 1
        station.saveOrUpdate("userId = ? and gasId = ?", station.userId.toString(), station.gasId)
        BaseModel.updateGasStation(station).async().subscribe({}, {})
    }

    /** Shows the km reminders that are due at this odometer reading, then closes. */
    private fun remindOrFinish(km: Int, car: MyCar) {
        val clocks = DaoUtils.getMyKmClock(km, car.carId)
        if (clocks.isEmpty()) {
            finish()
        } else {
            // With reminders due, the screen closes only from the dialog's callback.
            DialogWindow.showRemind(this, clocks) { finish() }
        }
    }

    private fun saveExpenditure() {
        val car = (expenditure?.let { DaoUtils.getMyCarById(it.carId) } ?: DaoUtils.getMyShowCar())
            ?: return ToastUtils.showMsg("请先添加爱车")
        val money = costMoney.text.toString().toDoubleOrNull() ?: 0.0
        if (costTypeId == -1) return ToastUtils.showMsg("请选择花费类型")
        if (money <= 0) return ToastUtils.showMsg("请输入金额")
        // A new Expenditure is built on each save. On an edit it reuses the loaded id, so
        // saveOrUpdate below replaces the stored row. New ids are "cost" + user id + the current
        // date-time digits.
        val expenditure = Expenditure(
            expenditure?.expenditureId ?: ("cost" + DaoUtils.user!!.userId + DateUtils.getNowDateTimeDigits()),
            DaoUtils.user!!.userId, car.carId, costDate.text.toString(), money, costTypeId, costRemark.text.toString()
        )
        val call = if (flag == 2) BaseModel.updateCostRecord(expenditure) else BaseModel.addCostRecord(expenditure)
        send(call) {
            expenditure.saveOrUpdate("userId = ? and expenditureId = ?", expenditure.userId.toString(), expenditure.expenditureId)
            finish()
        }
    }

    // Shows a progress dialog, runs the call through async and binds it to this activity's
    // lifecycle with AutoDispose; both outcomes hide the dialog, and done runs only on success.
    private fun send(call: Single<String>, done: () -> Unit) {
        showProgress("保存中...")
        // AndroidLifecycleScopeProvider disposes at the event matching the lifecycle state at
        // subscribe time, which is pause for a tap on a resumed screen; after that neither
        // callback runs.
        call.async().`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({
                hideProgress()
                done()
            }, {
                hideProgress()
                // Shows the error's message, or its toString when the message is null.
                ToastUtils.showMsg(it.message ?: "$it")
            })
    }
}
