/*
 * Builds a screen that creates one reminder for a car, either by date or by mileage, and of one of
 * four kinds chosen with icon tabs. onCreate loads the shown car and its latest record, then wires
 * every view. The click handler keeps three pieces of state in fields: the active mode
 * (dateOrKmFlag), the chosen kind (typeFlag) and the picked date. The save button reads that state
 * and the input fields, checks them, builds a MyClock, calls save() on it and then finishes.
 * Picking another car in the bottom sheet swaps myShowCar and lastRecord, which both the save path
 * and the mileage hint read.
 */
package com.ixvoro.app.oil.ui.remind

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.dao.MyClock
import com.ixvoro.app.oil.utils.AnimUtils
import com.ixvoro.app.oil.utils.BeanUtils
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DatePickerUtils
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.view.SelectCarBottomSheet

class AddRemindActivity : BaseActivity(), View.OnClickListener {

    /**
     * Latest record of the car now shown, or null when it has none. When null, the mileage hint
     * shows 0, and the save path uses 0 as the base mileage and skips the lower-bound check.
     */
    var lastRecord: AddOilRecord? = null
    /**
     * Car the reminder is for. It is set in onCreate and replaced when another car is picked, and
     * every save reads its id and name.
     */
    var myShowCar: MyCar? = null
    private var dateOrKmFlag = 1  //1日期提醒, 2里程提醒
    private var typeFlag = 1  //1加油, 2保养, 3保费, 4年检
    /**
     * Date string returned by the picker. It stays empty until a date is chosen, and the date
     * branch of save refuses to go on while it is empty.
     */
    private var selectRemindDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_remind)

        // Without a shown car there is nothing to attach a reminder to, so the screen closes at
        // once. The return matters because the lines below dereference myShowCar with !!.
        myShowCar = DaoUtils.getMyShowCar()
        if(myShowCar == null){
            finish()
            return
        }

        findViewById<TextView>(R.id.selectCar).text = BeanUtils.getMyCarName(myShowCar!!)
        findViewById<TextView>(R.id.selectCar).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val myCars = DaoUtils.getMyCars()
                val bs = SelectCarBottomSheet("选择您要设置提醒的爱车", myCars)
                // Choosing the car already shown does nothing. Otherwise lastRecord is replaced
                // before initRemindHint runs, because the hint is built from it; the comparison
                // still uses the old myShowCar, which is swapped last.
                bs.setCallback { car: MyCar ->
                    if (car.carId != myShowCar!!.carId) {
                        findViewById<TextView>(R.id.selectCar).text = BeanUtils.getMyCarName(car)
                        lastRecord = DaoUtils.getLastAddOilRecordByCarId(car.carId)
                        // While repeating is on, the field keeps its interval hint.
                        if (!findViewById<CheckBox>(R.id.isCirculationKmRemind).isChecked) initRemindHint()
                        myShowCar = car
                    }
                }
                bs.show(supportFragmentManager, "bs")
            }
        })

        findViewById<ImageView>(R.id.backImg).setOnClickListener(this)
        findViewById<TextView>(R.id.dateRemind).setOnClickListener(this)
        findViewById<TextView>(R.id.kmRemind).setOnClickListener(this)
        findViewById<View>(R.id.oilRemindView).setOnClickListener(this)
        findViewById<View>(R.id.upkeepView).setOnClickListener(this)
        findViewById<View>(R.id.premiumView).setOnClickListener(this)
        findViewById<View>(R.id.inspectionView).setOnClickListener(this)
        findViewById<TextView>(R.id.remindDate).setOnClickListener(this)

        // The first hint is drawn only after lastRecord is loaded. For example, a record with
        // allKm 12000 gives the hint 最新里程数: 12000公里.
        lastRecord = DaoUtils.getLastAddOilRecordByCarId(myShowCar!!.carId)
        initRemindHint()

        // Checking the repeat box turns the mileage field into an interval: the hint, and the
        // summary line, show 5000 when the field is empty, or the typed value otherwise.
        // Unchecking it restores the latest-mileage hint and clears the summary.
        findViewById<CheckBox>(R.id.isCirculationKmRemind).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<EditText>(R.id.remindKm).hint = "每 5000 公里提醒"
                    findViewById<TextView>(R.id.everyKmNotify).text = "此后每 ${if (findViewById<EditText>(R.id.remindKm).text.isEmpty()) "5000" else findViewById<EditText>(R.id.remindKm).text} 公里提醒"
                } else {
                    initRemindHint()
                    findViewById<TextView>(R.id.everyKmNotify).text = ""
                }
            }
        })
        findViewById<EditText>(R.id.remindKm).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Keeps the summary line in step with typing, but only while repeating is on. For
            // example, typing 3000 shows 此后每 3000 公里提醒, and clearing the field falls back to 5000.
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<CheckBox>(R.id.isCirculationKmRemind).isChecked) {
                    if (!s.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.everyKmNotify).text = "此后每 $s 公里提醒"
                    } else {
                        findViewById<TextView>(R.id.everyKmNotify).text = "此后每 5000 公里提醒"
                    }
                } else {
                    findViewById<TextView>(R.id.everyKmNotify).text = ""
                }
            }
        })

        // The group holding the repeat-month input is shown only while repeating by date is
        // checked.
        findViewById<CheckBox>(R.id.isCirculationDateRemind).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<Group>(R.id.againGroup).visibility = View.VISIBLE
                } else {
                    findViewById<Group>(R.id.againGroup).visibility = View.GONE
                }
            }
        })

        findViewById<Button>(R.id.save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (dateOrKmFlag == 1) {  //日期提醒

                    // The month count is required only when the date reminder repeats. Without
                    // repeating, an empty count passes and is stored as an empty string.
                    if (findViewById<EditText>(R.id.inputAgainMonth).text.toString().isEmpty() &&
                        findViewById<CheckBox>(R.id.isCirculationDateRemind).isChecked) {
                        ToastUtils.showMsg("请输入循环提醒月数")
                        return
                    }

                    if (selectRemindDate.isEmpty()) {
                        ToastUtils.showMsg("请选择提醒日期")
                        return
                    }

                    // A date reminder stores the picked date, the month count and the repeat flag.
                    // Its mileage is marked finished, the reverse of the mileage branch below, so
                    // that mileage queries leave it out.
                    MyClock(0,
                        DaoUtils.user!!.userId,
                        myShowCar!!.carId,
                        BeanUtils.getMyCarName(myShowCar!!),
                        typeFlag,
                        dateOrKmFlag,
                        selectRemindDate,
                        findViewById<EditText>(R.id.inputAgainMonth).text.toString(),
                        findViewById<CheckBox>(R.id.isCirculationDateRemind).isChecked,
                        false,
                        0,
                        0,
                        false,
                        true,
                        DateUtils.getNowDate(),
                    ).save()
                    ToastUtils.showMsg("创建提醒成功")
                    finish()

                } else {  //里程提醒
                    // These checks come first so the toInt() calls below never see an empty field
                    // or a number too long for an Int.
                    if (findViewById<EditText>(R.id.remindKm).text.toString().isEmpty()) {
                        ToastUtils.showMsg("您还没有输入提醒里程哦")
                        return
                    }
                    if (findViewById<EditText>(R.id.remindKm).text.toString().toIntOrNull() == null) {
                        ToastUtils.showMsg("提醒里程输入有误, 请核对后重新输入哦!")
                        return
                    }

                    // A one-off mileage reminder must not be below the latest recorded mileage:
                    // with allKm 12000, entering 11000 is rejected and 12000 passes. With
                    // repeating on, the field is read as an interval, so this bound is skipped, as
                    // it also is when the car has no record.
                    if(lastRecord != null &&
                        !findViewById<CheckBox>(R.id.isCirculationKmRemind).isChecked &&
                        findViewById<EditText>(R.id.remindKm).text.toString().toInt() < lastRecord!!.allKm){
                        ToastUtils.showMsg("提醒里程输入有误, 请核对后重新输入哦!")
                        return
                    }

                    // Mileage reminders store empty date and month fields, the latest mileage as
                    // the base (0 with no record), the typed value and the repeat flag. The mode
                    // and kind come from dateOrKmFlag and typeFlag as they stand at the moment of
                    // the tap.
                    MyClock(0,
                        DaoUtils.user!!.userId,
                        myShowCar!!.carId,
                        BeanUtils.getMyCarName(myShowCar!!),
                        typeFlag,
                        dateOrKmFlag,
                        "",
                        "",
                        false,
                        true,
                        if(lastRecord == null) 0 else lastRecord!!.allKm,
                        findViewById<EditText>(R.id.remindKm).text.toString().toInt(),
                        findViewById<CheckBox>(R.id.isCirculationKmRemind).isChecked,
                        false,
                        DateUtils.getNowDate(),
                    ).save()
                    ToastUtils.showMsg("创建提醒成功")
                    finish()
                }
            }
        })

        // Highlights the fuel kind on first show, so the icons match typeFlag's starting value of
        // 1.
        changeTypeColor(1)
    }

    /**
     * Sets the mileage field's hint from lastRecord's allKm, or from 0 when there is no record.
     * Callers must update lastRecord first.
     */
    fun initRemindHint(){
        if(lastRecord == null){
            findViewById<EditText>(R.id.remindKm).hint = "最新里程数: 0公里"
        }else{
            findViewById<EditText>(R.id.remindKm).hint = "最新里程数: ${lastRecord!!.allKm}公里"
        }
    }

    /**
     * Shared handler for the back button, the four kind tabs, the two mode tabs and the date
     * field. Each branch only changes fields and views; nothing is saved here.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.backImg -> {
                finishAfterTransition()
            }

            R.id.oilRemindView -> {
                changeTypeColor(1)
            }
            R.id.upkeepView -> {
                changeTypeColor(2)
            }
            R.id.premiumView -> {
                changeTypeColor(3)
            }
            R.id.inspectionView -> {
                changeTypeColor(4)
            }

            // Switching mode sets dateOrKmFlag at once, so the save button takes the matching
            // branch. The scale check skips the animation and panel swap when this tab is already
            // at scale 1.2, so repeated taps don't replay them.
            R.id.dateRemind -> {
                dateOrKmFlag = 1
                changeTvColor(findViewById(R.id.dateRemind))
                if (findViewById<TextView>(R.id.dateRemind).scaleX != 1.2f) {
                    AnimUtils.showScaleAnim(findViewById(R.id.dateRemind), true)
                    AnimUtils.showScaleAnim(findViewById(R.id.kmRemind), false)
                    findViewById<View>(R.id.dateRemindView).visibility = View.VISIBLE
                    findViewById<View>(R.id.kmRemindView).visibility = View.GONE
                }
            }

            // Mirror of the date tab: it selects mileage mode, animates the two tabs the other way
            // and shows the mileage panel.
            R.id.kmRemind -> {
                dateOrKmFlag = 2
                changeTvColor(findViewById(R.id.kmRemind))
                if (findViewById<TextView>(R.id.kmRemind).scaleX != 1.2f) {
                    AnimUtils.showScaleAnim(findViewById(R.id.kmRemind), true)
                    AnimUtils.showScaleAnim(findViewById(R.id.dateRemind),false)
                    findViewById<View>(R.id.dateRemindView).visibility = View.GONE
                    findViewById<View>(R.id.kmRemindView).visibility = View.VISIBLE
                }
            }

            R.id.remindDate -> {
                // The picked date is kept in selectRemindDate as well as shown on the field. Save
                // reads selectRemindDate, not the TextView's text.
                DatePickerUtils.showDatePicker(this@AddRemindActivity, 1, object : DatePickerUtils.DatePickCallback{
                    override fun datePickDone(date: String) {
                        selectRemindDate = date
                        findViewById<TextView>(R.id.remindDate).text = selectRemindDate
                    }
                })
            }
        }
    }

    /**
     * Greys both mode tabs, then colours only the given one, so exactly one is highlighted.
     */
    private fun changeTvColor(tv: TextView) {
        findViewById<TextView>(R.id.dateRemind).setTextColor(resources.getColor(R.color.gray))
        findViewById<TextView>(R.id.kmRemind).setTextColor(resources.getColor(R.color.gray))
        tv.setTextColor(resources.getColor(R.color.org))
    }

    /**
     * Resets all four kind icons and labels to their unselected look, then stores flag in typeFlag
     * and lights up the matching one. A value outside 1 to 4 leaves all four grey but still sets
     * typeFlag.
     */
    private fun changeTypeColor(flag: Int) {
        findViewById<ImageView>(R.id.oilRemindImg).setImageResource(R.mipmap.add_oil_remind_no)
        findViewById<ImageView>(R.id.premiumImg).setImageResource(R.mipmap.premium_no)
        findViewById<ImageView>(R.id.upkeepImg).setImageResource(R.mipmap.upkeep_no)
        findViewById<ImageView>(R.id.inspectionImg).setImageResource(R.mipmap.inspection_no)
        findViewById<TextView>(R.id.oilRemindTv).setTextColor(resources.getColor(R.color.gray))
        findViewById<TextView>(R.id.premiumTv).setTextColor(resources.getColor(R.color.gray))
        findViewById<TextView>(R.id.upkeepTv).setTextColor(resources.getColor(R.color.gray))
        findViewById<TextView>(R.id.inspectionTv).setTextColor(resources.getColor(R.color.gray))
        typeFlag = flag
        when(flag){
            1 -> {
                findViewById<ImageView>(R.id.oilRemindImg).setImageResource(R.mipmap.add_oil_remind_yes)
                findViewById<TextView>(R.id.oilRemindTv).setTextColor(resources.getColor(R.color.remind_one))
            }
            2 -> {
                findViewById<ImageView>(R.id.upkeepImg).setImageResource(R.mipmap.upkeep_yes)
                findViewById<TextView>(R.id.upkeepTv).setTextColor(resources.getColor(R.color.remind_two))
            }
            3 -> {
                findViewById<ImageView>(R.id.premiumImg).setImageResource(R.mipmap.premium_yes)
                findViewById<TextView>(R.id.premiumTv).setTextColor(resources.getColor(R.color.remind_three))
            }
            4 -> {
                findViewById<ImageView>(R.id.inspectionImg).setImageResource(R.mipmap.inspection_yes)
                findViewById<TextView>(R.id.inspectionTv).setTextColor(resources.getColor(R.color.remind_four))
            }
        }
    }

    companion object {
        /**
         * Starts the screen with no extras; everything it needs comes from DaoUtils in onCreate.
         */
        fun start(context: Activity) {
            context.startActivity(Intent(context, AddRemindActivity::class.java))
        }
    }
}
