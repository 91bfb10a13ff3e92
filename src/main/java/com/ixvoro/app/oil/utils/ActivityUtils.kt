package com.ixvoro.app.oil.utils

import android.app.Activity

object ActivityUtils {

    val activities = ArrayList<Activity>()

    /**
     * Finishes every registered activity, in the order they were added.
     */
    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun finishAllActivity() {
        if (!activities.isEmpty())
            activities.forEach { it.finish() }
    }

}
