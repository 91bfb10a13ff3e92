/*
 * Formats the current time in several fixed patterns, converts and shifts date strings with
 * SimpleDateFormat and Calendar, and counts days between dates. Each method builds its own
 * formatter, so no state is shared between calls, and a parse failure on malformed input is thrown
 * to the caller. userDays and allDays take a start time from DaoUtils and the current time from
 * getNowDate, and pass both to getDays, which parses them as yyyy-MM-dd HH:mm:ss.
 */
package com.ixvoro.app.oil.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object DateUtils {

    fun getNowDate(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.format(Date(System.currentTimeMillis()))
    }

    fun getNowDateTimeDigits(): String {
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        return sdf.format(Date(System.currentTimeMillis()))
    }

    fun getNowDateDigits(): String {
        val sdf = SimpleDateFormat("yyyyMMdd")
        return sdf.format(Date(System.currentTimeMillis()))
    }

    fun getNowDay(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(Date(System.currentTimeMillis()))
    }

    fun getNowTimeDigits(): String {
        val sdf = SimpleDateFormat("HHmmss")
        return sdf.format(Date(System.currentTimeMillis()))
    }

    fun getNowDateMonth(): String {
        val sdf = SimpleDateFormat("yyyy-MM")
        return sdf.format(Date(System.currentTimeMillis()))
    }

    fun getTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    /**
     * 计算两个日期之间相差的天数、小时、分钟、秒数
     */
    fun getDistanceTime(time1: Long, time2: Long): String {
        var time1 = time1
        var time2 = time2
        var day: Long
        var hour: Long
        var min: Long
        var sec: Long
        val diff: Long
        val result: String
        // The swap makes time1 the later value, so diff is never negative and the order of the
        // arguments does not change the result.
        if (time1 < time2) {
            //如果time1小于time2，则互换值
            val timeFlag = time1
            time1 = time2
            time2 = timeFlag
        }
        diff = time1 - time2
        // Each unit removes the larger units already counted, so a diff of 90061000 ms gives 1
        // day, 1 hour, 1 minute and 1 second.
        day = diff / (24 * 60 * 60 * 1000)
        hour = diff / (60 * 60 * 1000) - day * 24
        min = diff / (60 * 1000) - day * 24 * 60 - hour * 60
        sec = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60

        // Leading zero units are dropped but zero units after them are kept, so 3600000 ms gives
        // "1小时0分钟0秒"; anything under one second gives "0秒".
        result = when {
            day != 0L    -> day.toString() + "天" + hour + "小时" + min + "分钟" + sec + "秒"
            hour != 0L   -> hour.toString() + "小时" + min + "分钟" + sec + "秒"
            min != 0L    -> min.toString() + "分钟" + sec + "秒"
            sec.compareTo(0) != 0 -> sec.toString() + "秒"
            else         -> "0秒"
        }

        return result
    }

    /**
     * 去除yyyy-MM-dd HH:mm:ss中的时分秒 便成日期格式
     */
    fun removeHms(date: String): String {
        // The input must include the time part, or parse throws.
        val dateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date)
        return SimpleDateFormat("yyyy-MM-dd").format(dateTime)
    }

    /**
     * 去除yyyy-MM-dd HH:mm:ss中前10位 便成时间格式
     */
    fun removeYMd(date: String): String {
        val dateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date)
        return SimpleDateFormat("HH:mm:ss").format(dateTime)
    }


    /**
     * 获取date日期中的月份 yyyy-MM-dd HH:mm:ss -> yyyy-MM
     */
    fun getMonthFromDate(date: String): String {
        // Parsing with yyyy-MM reads only the leading year and month and ignores the rest of the
        // string, so a full date-time input still works.
        val sdf = SimpleDateFormat("yyyy-MM")
        val dateTime = sdf.parse(date)
        return sdf.format(dateTime)
    }

    /**
     * 计算工作日
     */
    fun getWorkDay(start: String, end: String): Array<Int> {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        var dStart = sdf.parse(start)
        val dEnd = sdf.parse(end)
        val cal = Calendar.getInstance()
        var pDay = 0
        var xDay = 0

        // Both ends are counted: the loop runs while the current day is not after end, and it
        // moves forward one calendar day at a time.
        while (dStart.compareTo(dEnd) != 1) {
            // DAY_OF_WEEK minus one is 0 for Sunday and 6 for Saturday, so a span from Monday to
            // Sunday returns [5, 2].
            cal.time = dStart

            //判断日期是否为工作日或休息日
            if (cal[Calendar.DAY_OF_WEEK] - 1 == 0 || cal[Calendar.DAY_OF_WEEK] - 1 == 6)
                xDay++ //如果日期为休息日xDay+1
            else
                pDay++ //如果是星期六，星期日以外的日期pDay+1

            cal.add(Calendar.DATE, 1)
            dStart = cal.time
        }

        return arrayOf(pDay, xDay) //返回排除周末的天数、周末的天数
    }

    /**
     * 获取日期字符串之间相差日
     */
    fun getDays(start: String, end: String): Int {
        // Counts one-day steps from start while the current time is not past end, so equal inputs
        // give 1. A start at 10:00 and an end at 09:00 two days later gives 2, because the third
        // step lands at 10:00, after the end. An empty argument gives 0.
        var pDay = 0

        if (start.isNotEmpty() && end.isNotEmpty()) {

            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var dStart = sdf.parse(start)
            val dEnd = sdf.parse(end)
            val cal = Calendar.getInstance()

            while (dStart.compareTo(dEnd) != 1) {
                pDay++
                cal.time = dStart
                cal.add(Calendar.DATE, 1)
                dStart = cal.time
            }
        }
        return pDay
    }

    /**
     * Computed on first access and then kept; it throws if DaoUtils.user is null at that moment.
     */
    val userDays: Int by lazy {
        getDays(
            DaoUtils.user!!.createTime, getNowDate()
        )
    }

    /**
     * Days from the first counted record to now, read from the record store on each use.
     */
    val allDays
        get() = getDays(
        DaoUtils.getFirstAddOilRecordsDate(), getNowDate()
    )

    fun getMonths(): ArrayList<String> {
        // Labels for the last six months, the current one included, oldest first, each in MM月
        // form.
        return arrayListOf(
            monthCount(getNowDay(), -5),
            monthCount(getNowDay(), -4),
            monthCount(getNowDay(), -3),
            monthCount(getNowDay(), -2),
            monthCount(getNowDay(), -1),
            monthCount(getNowDay(), 0)
        )
    }

    /**
     * 计算前几天/十天/月/年
     * @param field (Calendar.DATE, Calendar.MONTH, Calendar.YEAR)
     */
    fun dateCount(dateTimeStr: String, field: Int, value: Int, pattern: String): String {
        // The same pattern is used to parse and to format, so the output keeps the input's form; a
        // negative value moves backwards.
        val sdf = SimpleDateFormat(pattern)
        val gc = GregorianCalendar()
        val dateTime = sdf.parse(dateTimeStr)
        gc.time = dateTime
        gc.add(field, value)

        return sdf.format(gc.time)
    }

    fun monthCount(now: String, value: Int): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val gc = GregorianCalendar()
        val dateTime = sdf.parse(now)
        gc.time = dateTime
        // The calendar carries month changes across year boundaries, so -1 on a January date gives
        // 12月.
        gc.add(Calendar.MONTH, value)

        val sdf2 = SimpleDateFormat("MM月")

        return sdf2.format(gc.time)
    }

    /**
     * Works on yyyy-MM strings and returns the same form, carrying the year in the same way as
     * monthCount.
     */
    fun monthCountByGroup(now: String, value: Int): String {
        val sdf = SimpleDateFormat("yyyy-MM")
        val gc = GregorianCalendar()
        val dateTime = sdf.parse(now)
        gc.time = dateTime
        gc.add(Calendar.MONTH, value)

        return sdf.format(gc.time)
    }

}
