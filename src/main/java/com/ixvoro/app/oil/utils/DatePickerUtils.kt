/*
 * Shows the platform date and time picker dialogs, opening them at the clock values held in this
 * object's fields, and passes the picked value to a callback as zero-padded text: yyyy-MM-dd for
 * dates and HH:mm for times.
 */
package com.ixvoro.app.oil.utils

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import java.util.Calendar
import java.util.Date

object DatePickerUtils {
    /**
     * These values are read once, when the object is first used, so later dialogs open at that
     * moment unless a caller reassigns them.
     */
    var ca: Calendar = Calendar.getInstance()
    var mYear = ca[Calendar.YEAR]
    var mMonth = ca[Calendar.MONTH]
    var mDay = ca[Calendar.DAY_OF_MONTH]

    var mHour = ca[Calendar.HOUR_OF_DAY]
    var mMinute = ca[Calendar.MINUTE]

    fun showDatePicker(context: Context, maxOrMin: Int = 0, callback: DatePickCallback) {
        // monthOfYear counts from zero, so 8 becomes "09" and 9 becomes "10".
        val dialog = DatePickerDialog(context, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            val m = if (monthOfYear < 9) "0${monthOfYear + 1}" else "${monthOfYear + 1}"
            val d = if (dayOfMonth < 10) "0${dayOfMonth}" else "${dayOfMonth}"
            val day = "$year-$m-$d"
            callback.datePickDone(day)
        }, mYear, mMonth, mDay)

        // A maxOrMin of 0 allows only today or earlier; any other value allows only today or
        // later.
        if (maxOrMin == 0) {
            dialog.datePicker.maxDate = Date().time // 获取当前时间
        } else {
            dialog.datePicker.minDate = Date().time // 获取当前时间
        }

        dialog.show()
    }

    fun showTimePicker(context: Context, callback: TimePickCallback) {
        // The dialog opens in 24-hour mode, and hour 9 with minute 5 is sent as "09:05".
        val dialog = TimePickerDialog(context, TimePickerDialog.OnTimeSetListener { view, hour, minute ->
            val time = "%02d:%02d".format(hour, minute)
            callback.timePickDone(time)
        }, mHour, mMinute, true)

        dialog.show()
    }

    interface DatePickCallback {
        fun datePickDone(date: String)
    }

    interface TimePickCallback {
        fun timePickDone(time: String)
    }
}
