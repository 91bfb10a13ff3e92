package com.ixvoro.app.oil.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object BackUtils {
    /** Opens this app's system settings page, where background running and battery use are allowed. */
    fun openSetting(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
