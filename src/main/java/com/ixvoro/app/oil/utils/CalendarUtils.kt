/*
 * Writes reminder events to the device calendar through the calendar content provider, and removes
 * them by title. Adding an event first finds a calendar that accepts events, and creates a local
 * sync-adapter calendar only when none exists. It then inserts a ten-minute event and attaches an
 * alert reminder set a number of days ahead. Deleting scans every event and deletes each one whose
 * title matches exactly. Both public methods return quietly on a null context or a failed lookup,
 * so callers get no signal of failure, and the provider needs calendar read and write permissions.
 */
package com.ixvoro.app.oil.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils
import java.util.Calendar
import java.util.TimeZone

object CalendarUtils {

    /**
     * Provider URIs for calendars and events; the reminders URI is written inline in
     * addCalendarEvent.
     */
    private val CALENDAR_URL = "content://com.android.calendar/calendars"
    private val CALENDAR_EVENT_URL = "content://com.android.calendar/events"

    /**
     * Returns the id of the first calendar listed that takes events, adding a local account only
     * when none does; -1 if both steps fail.
     */
    private fun checkAndAddCalendarAccount(context: Context): Int {
        val oldId = checkCalendarAccount(context)
        if (oldId >= 0)
            return oldId
        else {
            val addId = addCalendarAccount(context)
            return if (addId >= 0) {
                // This queries again rather than returning addId, so the id comes from the same
                // access-level filter.
                checkCalendarAccount(context)
            } else {
                -1
            }
        }
    }

    /**
     * Returns the _ID of the cursor's first row, or -1 when no calendar matches or the query gives
     * no cursor.
     */
    private fun checkCalendarAccount(context: Context): Int {
        // Read-only calendars, such as subscribed holidays, are left out.
        val cursor = context.contentResolver.query(Uri.parse(CALENDAR_URL), null,
            "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ?",
            arrayOf("${CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR}"), null)
        // use closes the cursor on every path, including the returns inside the block.
        cursor?.use {
            return if (cursor.count > 0) {
                cursor.moveToFirst()
                cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID))
            } else {
                -1
            }
        } ?: return -1
    }

    /**
     * Inserts a visible local calendar with owner access and returns its new row id, or -1 when
     * the insert returns null.
     */
    private fun addCalendarAccount(context: Context): Long {
        val timeZone = TimeZone.getDefault()
        val values = ContentValues()
        values.put(CalendarContract.Calendars.NAME, "reminder")
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "REMINDER@reminder.example")
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.reminder")
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "REMINDER账户")
        values.put(CalendarContract.Calendars.VISIBLE, 1)
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
        // Owner access passes the contributor filter in checkCalendarAccount, so the re-query
        // finds this calendar.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.id)
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "REMINDER@reminder.example")
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)

        var calendarUri = Uri.parse(CALENDAR_URL)
        // The provider accepts calendar inserts only from a sync adapter, so the URI carries the
        // sync-adapter flag plus the same account name and type as the values.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "REMINDER@reminder.example")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.reminder")
                .build()
        val result = context.contentResolver.insert(calendarUri, values)
        return if (result == null) -1 else ContentUris.parseId(result)
    }

    /**
     * @param previousDate 提前日期，以天为单位
     */
    fun addCalendarEvent(context: Context?, title: String, description: String, reminderTime: Long, previousDate: Int) {
        if (null == context) {
            return
        }
        val calId = checkAndAddCalendarAccount(context) // 获取日历账户的id
        if (calId < 0) { // 获取账户id失败直接返回，添加日历事件失败
            return
        }
        // The event runs from reminderTime, in epoch milliseconds, to ten minutes later; for
        // example, 1,000,000 gives DTEND 1,600,000.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = reminderTime
        var start = calendar.time.time // 起始时间
        calendar.timeInMillis = calendar.timeInMillis + (1000 * 60 * 10).toLong() // 结束时间为起始时间往后10分钟（10分钟可自行设定）
        val end = calendar.time.time

        var event = ContentValues()
        event.put(CalendarContract.Events.TITLE, title)
        event.put(CalendarContract.Events.DESCRIPTION, description)
        event.put(CalendarContract.Events.CALENDAR_ID, calId)
        event.put(CalendarContract.Events.DTSTART, start)
        event.put(CalendarContract.Events.DTEND, end)
        event.put(CalendarContract.Events.HAS_ALARM, 1)
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai")// 这个是时区，必须有
        // 这里别忘了处理异常....
        val newEvent = context.contentResolver.insert(Uri.parse(CALENDAR_EVENT_URL), event) // 添加事件
        // When the event insert returns null, no reminder is added and nothing is reported.
        if (newEvent != null) {
            // 事件提醒的设定
            val id = ContentUris.parseId(newEvent)
            event = ContentValues()
            event.put(CalendarContract.Reminders.EVENT_ID, id)
            // MINUTES counts back from the start: previousDate 2 gives 2*24*60 = 2880, so the
            // alert fires two days early, and 0 alerts at the start time.
            event.put(CalendarContract.Reminders.MINUTES, previousDate * 24 * 60)// 提前previousDate天有提醒
            event.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            context.contentResolver.insert(Uri.parse("content://com.android.calendar/reminders"), event)
        }
    }

    /**
     * Deletes every event, in any calendar, whose title equals title exactly; an empty title
     * deletes nothing.
     */
    fun deleteCalendarEvent(context: Context?, title: String) {
        if (null == context) {
            return
        }
        // Queries all events with no selection, so the title match is done row by row in code.
        val cursor = context.contentResolver.query(Uri.parse(CALENDAR_EVENT_URL), null, null, null, null) ?: return
        cursor.use {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val eventTitle = cursor.getString(cursor.getColumnIndex("title"))
                    if (!TextUtils.isEmpty(title) && title == eventTitle) {
                        // The row id is read as an Int and widened to Long for the delete URI.
                        val id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID))
                        val deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDAR_EVENT_URL), id.toLong())
                        val rows = context.contentResolver.delete(deleteUri, null, null)
                        // A -1 result ends the scan and leaves any later matches in place.
                        if (rows == -1) { // 事件删除失败
                            break
                        }
                    }
                    cursor.moveToNext()
                }
            }
        }
    }
}
