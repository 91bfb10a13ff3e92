/*
 * Runs a fuel test in two phases. With flag 0 the user sets the starting tank level on the dial
 * and enters the tank capacity, then RoadTestMapActivity is opened for a result. When that result
 * returns, the trip data is kept, flag becomes 1, and the user sets the ending level. The level
 * difference, the capacity and the trip data then go to RoadTestResultActivity. setBoardData links
 * the seek bar to the dial and to startProgress or endProgress, depending on the phase.
 */
package com.ixvoro.app.oil.ui.upRoadTest

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.view.OvalBoardView
import kotlinx.android.synthetic.main.activity_road_test_set_oil_tank.*

class RoadTestSetOilTankActivity : BaseActivity() {
    // 0 before the map trip and 1 after it; it decides both the button action and which level the
    // seek bar writes.
    private var flag = 0
    private var startProgress = 0
    private var endProgress = 0
    // The request code that onActivityResult checks to recognise the map result.
    private val mapRequest = 220
    private var tank = 0
    var distance = 0f
    var speed = 0f
    var pastTime = ""

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, RoadTestSetOilTankActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_road_test_set_oil_tank)

        t1.text = "即将上路测试, 请设置当前油箱剩余油量"
        nextStep.text = "下一步"
        tankGroup.visibility = View.VISIBLE
        DaoUtils.getMyShowCar()?.run {
            inputTank.setText(tank.toString())
        }
        setBoardData(
            boardSeek,
            ovalBoard,
            oilPercent,
            flag
        )
        nextStep.setOnClickListener {
            if (flag == 0) {
                // A level of 0 is treated as not yet set.
                if (startProgress == 0) {
                    ToastUtils.showMsg("请设置当前油箱剩余油量")
                } else {
                    if (inputTank.text.toString().isEmpty()) {
                        ToastUtils.showMsg("请输入您的爱车油箱总容量")
                    } else {
                        // toInt throws NumberFormatException if the text is not a valid integer.
                        tank = inputTank.text.toString().toInt()
                        RoadTestMapActivity.startResult(this, mapRequest)
                    }
                }
            } else {
                // The listener keeps endProgress at or below startProgress, so past this check the
                // difference is positive: start 60 and end 45 give 15.
                if (endProgress == startProgress) {
                    ToastUtils.showMsg("请设置当前油箱剩余油量")
                } else {
                    val oil = if (startProgress - endProgress == 0) {
                        1
                    } else {
                        startProgress - endProgress
                    }
                    RoadTestResultActivity.start(this, oil, tank, speed, pastTime, distance)
                    this.finish()
                }
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or unmatched result leaves flag at 0, so the user stays in the first phase.
        if (resultCode == RESULT_OK && requestCode == mapRequest && data != null) {
            data.run {
                pastTime = getStringExtra("pastTime")
                distance = getFloatExtra("distance", 0f)
                speed = getFloatExtra("speed", 0f)
            }
            flag = 1
            tankGroup.visibility = View.GONE
            t1.text = "测试结束, 请设置当前油箱剩余油量"
            nextStep.text = "查看结果"
            ovalBoard.setArrowDegrees(startProgress)
            oilPercent.text = "$startProgress%"
            boardSeek.progress = startProgress
            // The end level starts at the start level, so pressing the button without moving the
            // dial is rejected.
            endProgress = startProgress
            // The listener reads the flag argument captured when it was registered, so it has to
            // be registered again after flag changes.
            setBoardData(
                boardSeek,
                ovalBoard,
                oilPercent,
                flag
            )
        }
    }

    private fun setBoardData(
        boardSeek: SeekBar,
        boardView: OvalBoardView,
        percent: TextView,
        flag: Int
    ) {
        boardSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (flag == 0) {

                    boardView.setArrowDegrees(progress)
                    percent.text = "$progress%"
                    startProgress = progress
                } else {
                    // after the test the remaining oil cannot exceed the starting level
                    if (progress > startProgress) {
                        boardView.setArrowDegrees(startProgress)
                        percent.text = "$startProgress%"
                        // Setting progress fires this callback again with startProgress, which
                        // takes the else branch and sets endProgress to the start level.
                        seekBar.progress = startProgress
                    } else {
                        endProgress = progress
                        boardView.setArrowDegrees(progress)
                        percent.text = "$progress%"
                    }
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }
}
