/*
 * Shows the user's reminders and lets them add a new one. onCreate links the list to the adapter
 * and sets up the back and add buttons. onResume reloads the shown car and every reminder from
 * DaoUtils whenever the screen comes back to the front, so reminders added on other screens
 * appear. Adding needs a car: with none, a toast asks for one and the car screen opens instead.
 */
package com.ixvoro.app.oil.ui.remind

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.ui.carManage.AddCarActivity
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DisplayUtils
import com.ixvoro.app.oil.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_reminds.*

class RemindsActivity : BaseActivity() {

    // Created once on first use in onCreate and refilled on each resume.
    val adapter by lazy { RemindAdapter() }
    // Null means no car was found at the last onResume; the add button checks this.
    private var myShowCar: MyCar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminds)

        reminds.layoutManager = LinearLayoutManager(this)
        reminds.adapter = adapter

        backImg.setOnClickListener{
            finishAfterTransition()
        }

        addRemind.setOnClickListener{
            if(myShowCar == null) {
                ToastUtils.showMsg("请添加一辆爱车后, 进行提醒设置哦!")
                AddCarActivity.start(this)
            } else {
                AddRemindActivity.start(this)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        myShowCar = DaoUtils.getMyShowCar()
        val clocks = DaoUtils.getMyClock()
        adapter.setData(clocks)

        // placeInclude gets the same list the adapter shows.
        DisplayUtils.initPlaceView(clocks, placeInclude)
    }

    companion object {
        /**
         * The tv view is shared under the name "title", and backImg's finishAfterTransition plays
         * that transition in reverse.
         */
        fun start(context: Activity, tv: TextView) {
            val intent = Intent(context, RemindsActivity::class.java)
            val els = ActivityOptionsCompat.makeSceneTransitionAnimation(context, tv, "title").toBundle()
            context.startActivity(intent, els)
        }
    }

}
