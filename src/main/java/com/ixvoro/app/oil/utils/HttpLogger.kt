/*
 * Passes to Logcat, under the okHttp tag, only those OkHttp log lines that start with { or [.
 */
package com.ixvoro.app.oil.utils

import android.text.TextUtils
import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

internal object HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        // The empty check comes first so that substring(0, 1) has a character to read.
        if (TextUtils.isEmpty(message)) return
        val s: String = message.substring(0, 1)
        if ("{" != s && "[" != s) return
        Log.i("okHttp", "收到响应: $message")
    }
}
