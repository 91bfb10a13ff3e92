package com.ixvoro.app.oil

import android.os.Looper
import com.ixvoro.app.oil.server.OilServer
import org.robolectric.Shadows.shadowOf
import java.io.File

/** One replacement backend for the whole test run, on a free loopback port; the app is pointed at it. */
object TestServer {
    val server: OilServer by lazy {
        OilServer(File("stubs/server")).start().also {
            System.setProperty("oil.api.url", "http://127.0.0.1:${it.port}/oil/")
            System.setProperty("oil.jd.url", "http://127.0.0.1:${it.port}/")
            System.setProperty("oil.brand.url", "http://127.0.0.1:${it.port}/brand/")
        }
    }

    fun start() = server
}

/** Runs the main looper until [done] holds (network answers arrive on it), for at most ten seconds. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
