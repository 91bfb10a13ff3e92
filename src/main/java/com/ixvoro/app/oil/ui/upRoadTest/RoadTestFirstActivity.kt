/*
 * Intro screen for the road test: the back image closes it, and the start button opens
 * RoadTestSetOilTankActivity and then finishes, so this screen does not stay on the back stack.
 */
package com.ixvoro.app.oil.ui.upRoadTest

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import kotlinx.android.synthetic.main.activity_road_test_first.*

class RoadTestFirstActivity : BaseActivity() {

    companion object {
        fun start(context: Activity) {
            context.startActivity(Intent(context, RoadTestFirstActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_road_test_first)
        backImg.setOnClickListener {
            finish()
        }

        startTest.setOnClickListener {

            RoadTestSetOilTankActivity.start(this)
            finish()

        }
    }
}
