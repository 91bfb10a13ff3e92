/*
 * Shows the outcome of a road fuel test from the values passed through start: trip duration,
 * distance, fuel use per distance, a verdict on average speed, and fuel cost. onCreate reads the
 * extras. When the distance is zero or at most 2 km, it only shows a message. Otherwise it
 * computes the figures, stores an UpRoadTestDao record keyed by the current time and asks
 * TestPresenter to add a medal. The loading, error and medal callbacks of TestView do nothing
 * here.
 */
package com.ixvoro.app.oil.ui.upRoadTest

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.ixvoro.app.oil.Constant
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.MvpActivity
import com.ixvoro.app.oil.dao.UpRoadTestDao
import com.ixvoro.app.oil.ui.answerTest.TestPresenter
import com.ixvoro.app.oil.ui.answerTest.TestView
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.toTwo
import kotlinx.android.synthetic.main.activity_road_test_result.*

class RoadTestResultActivity : MvpActivity<TestView, TestPresenter>(), TestView {

    override fun createPresenter(): TestPresenter {
        return TestPresenter(this)
    }

    companion object {
        /**
         * 开始测试结果
         */
        fun start(
            context: Activity, useOil: Int, tank: Int, speed: Float, pastTime: String,
            distance: Float
        ) {
            // The extra keys must match the reads in onCreate; oil use is stored under "userOil",
            // not "useOil".
            val intent = Intent(context, RoadTestResultActivity::class.java)
            intent.putExtra("userOil", useOil)
            intent.putExtra("tank", tank)
            intent.putExtra("pastTime", pastTime)
            intent.putExtra("distance", distance)
            intent.putExtra("speed", speed)
            context.startActivity(intent)
        }
    }

    override fun onShowLoading() {

    }

    override fun onHideLoading() {

    }

    override fun onError(message: String) {

    }

    override fun onAddMedalSuccess() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_road_test_result)
        // The !! throws if the caller supplied no pastTime; the other reads fall back to the
        // defaults 1, 50, 0 and 1.
        val pastTime = intent.getStringExtra("pastTime")!!
        val useOil = intent.getIntExtra("userOil", 1)
        val tank = intent.getIntExtra("tank", 50)
        val distance = intent.getFloatExtra("distance", 0f)
        val speed = intent.getFloatExtra("speed", 1f)
        backImg.setOnClickListener { finish() }
        duration.text = "行驶时长: $pastTime"
        // The distance is divided by 1000 and then shown as km, so 2500 becomes 2.5.
        val km = distance / 1000
        if (km == 0f) {
            this.speed.text = "数据不足"
            score.text = "0.0"
            content.text = "您好像没有移动哦"
        } else if (km in 0.0..2.0) {
            this.speed.text = "行驶了不足2公里"
            score.text = "0.0"
            content.text = "您的行驶距离太短了, 无法计算"
        } else {
            // useOil is a percentage of the tank, so this is fuel per 100 km in the tank's unit:
            // 10 × 50 / 5 = 100.
            val oilWear = useOil * tank / km
            this.speed.text = "行驶了${km.toTwo()}公里"
            score.text = oilWear.toTwo().toString()
            // Ranges are checked in order, so exactly 44 counts as low speed and 86 or more as
            // high; remark below repeats the same split.
            when (speed) {
                in 0.0..44.0 -> {
                    content.text =
                        "本次行驶平均时速为${speed.toTwo()}公里/小时，属于“低速行驶”范围（0~44公里/小时）。" +
                                "以这个速度行驶，您的爱车会因为频繁地加速减速而增加很多油耗。"
                }
                in 44.0..<86.0 -> {
                    content.text =
                        "本次行驶平均时速为${speed.toTwo()}公里/小时，属于“经济时速”范围（45~85公里/小时）。" +
                                "以这个速度行驶，您的爱车最为省油~~"
                }
                else -> {
                    content.text =
                        "本次行驶平均时速为${speed.toTwo()}公里/小时，属于“高速行驶”范围（86公里/小时以上）。" +
                                "以这个速度行驶，您的爱车会因为风阻等原因，使耗油量有所增加。"
                }
            }
            // Fuel used in tank units times today's price: 10% of a 50 tank is 5, multiplied by
            // the price.
            val cost = (useOil / 100.0) * tank * Constant.todayOilPrice
            oilMass.text = "本次油费: " + cost.toTwo()
            val upRoadTestDao = UpRoadTestDao()
            upRoadTestDao.run {
                // toLong() throws if getNowTimeDigits() returns anything but digits.
                id = DateUtils.getNowTimeDigits().toLong()
                date = DateUtils.getNowDate()
                this.km = km.toTwo()
                mass = oilWear.toTwo().toFloat()
                money = cost.toTwo().toString()
                this.pastTime = pastTime
                remark = when (speed) {
                    in 0.0..44.0 -> "低速行驶"
                    in 44.0..<86.0 -> "经济时速"
                    else -> "高速行驶"
                }
                // Saves the record, matching any existing row through the id condition.
                saveOrUpdate("id = ?", "$id")
            }
            // The !! throws if DaoUtils holds no user.
            presenter?.addMedal(DaoUtils.user!!.userId.toString(), "10", 1)
        }
    }

}
