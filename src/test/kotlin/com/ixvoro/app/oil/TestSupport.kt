package com.ixvoro.app.oil

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.view.SelectTvBottomSheet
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
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** Lays the list out and gives the row at [position]. */
fun rowAt(list: RecyclerView, position: Int): View {
    list.measure(0, 0)
    list.layout(0, 0, 1000, 8000)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Lays the list out and taps the row at [position]. */
fun clickRow(list: RecyclerView, position: Int, longClick: Boolean = false) {
    val row = rowAt(list, position)
    if (longClick) row.performLongClick() else row.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Taps item [item] of the context menu that the row at [position] makes. */
fun contextMenuItem(list: RecyclerView, position: Int, item: Int) {
    val menu = com.android.internal.view.menu.ContextMenuBuilder(list.context)
    rowAt(list, position).createContextMenu(menu)
    menu.performItemAction(menu.getItem(item), 0)
}

/** Picks [text] (its last row with [last]) in the SelectTvBottomSheet that [activity] shows under the tag "bs". */
fun pickInSheet(activity: FragmentActivity, text: String, last: Boolean = false) {
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
    val sheet = activity.supportFragmentManager.findFragmentByTag("bs") as SelectTvBottomSheet
    clickRow(sheet.requireView().findViewById(R.id.items), if (last) sheet.data.lastIndexOf(text) else sheet.data.indexOf(text))
}

fun allTexts(view: View): List<TextView> = when (view) {
    is TextView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the positive button of the dialog shown last. */
fun confirmLatestDialog() {
    org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
}
