package com.ixvoro.app.oil.utils

import android.content.Intent
import com.qq.e.ads.cfg.VideoOption

object AdUtils {
    /** Video ads play muted unless the screen's intent says otherwise. */
    fun getVideoOption(intent: Intent): VideoOption = VideoOption(intent.getBooleanExtra("mute", true))
}
