/*
 * Keeps a shared list of registered activities so they can all be finished with one call.
 */
package com.ixvoro.app.oil.utils

import android.app.Activity

object ActivityUtils {

    val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun finishAllActivity() {
        if (!activities.isEmpty())
            activities.forEach { it.finish() }
    }

}
