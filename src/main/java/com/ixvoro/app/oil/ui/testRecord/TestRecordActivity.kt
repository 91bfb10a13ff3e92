/*
 * A screen with two tabs, answer records and road records, that share one RecyclerView. onCreate
 * reads both lists once from DaoUtils and opens the answer tab; onClick on the other tab recolours
 * both labels and the back icon, runs the scale animations, swaps the adapter and its data, and
 * passes the shown list with placeInclude to DisplayUtils.initPlaceView. The back button closes
 * with the reverse of the opening transition.
 */
package com.ixvoro.app.oil.ui.testRecord

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.dao.AnswerTest
import com.ixvoro.app.oil.dao.UpRoadTestDao
import com.ixvoro.app.oil.utils.AnimUtils
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DisplayUtils
import kotlinx.android.synthetic.main.activity_test_record.*

class TestRecordActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * The caller's tv is shared with the new screen under the transition name "title", so the
         * new screen animates from it.
         */
        fun start(context: Activity, tv: TextView) {
            context.startActivity(
                Intent(
                    context, TestRecordActivity::class.java
                ),
                ActivityOptionsCompat.makeSceneTransitionAnimation(context,tv,"title").toBundle()
            )
        }
    }

    // Read once in onCreate and reused on every tab switch, so records saved while the screen is
    // open only show after it is reopened.
    private var upRoadTest: List<UpRoadTestDao> = arrayListOf()
    private var answerTest: List<AnswerTest> = arrayListOf()
    // lazy, so roadAdapter is only built the first time the road tab is picked.
    private val roadAdapter by lazy { RoadAdapter() }
    private val answerAdapter by lazy { AnswerAdapter() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_record)

        backImg.setOnClickListener(this)
        answerRecord.setOnClickListener(this)
        upRoadRecord.setOnClickListener(this)

        upRoadTest = DaoUtils.getUpRoadTest()
        answerTest = DaoUtils.getAnswerTest()

        // One layout manager serves both adapters, as the tabs only swap the adapter.
        results.layoutManager = LinearLayoutManager(this)
        results.adapter = answerAdapter
        answerAdapter.setData(answerTest)

        // placeInclude is updated with the same list the RecyclerView now shows.
        DisplayUtils.initPlaceView(answerTest, placeInclude)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //回答记录
            R.id.answerRecord -> {
                // A label whose scaleX is exactly 1.2 counts as the selected tab, so tapping it
                // again does nothing.
                if (answerRecord.scaleX != 1.2f) {

                    answerRecord.setTextColor(resources.getColor(R.color.pink_dark))
                    backImg.setImageResource(R.mipmap.pink_back)
                    upRoadRecord.setTextColor(resources.getColor(R.color.gray))
                    AnimUtils.showScaleAnim(answerRecord, true)
                    AnimUtils.showScaleAnim(upRoadRecord, false)
                    // Started before the adapter swap, so the newly bound rows play the layout
                    // animation.
                    results.startLayoutAnimation()
                    results.adapter = answerAdapter
                    answerAdapter.setData(answerTest)

                    DisplayUtils.initPlaceView(answerTest, placeInclude)
                }
            }
            //上路记录
            R.id.upRoadRecord ->
                if (upRoadRecord.scaleX != 1.2f) {
                    answerRecord.setTextColor(resources.getColor(R.color.gray))
                    backImg.setImageResource(R.mipmap.blue_back)
                    upRoadRecord.setTextColor(resources.getColor(R.color.blue_light))
                    AnimUtils.showScaleAnim(upRoadRecord, true)
                    AnimUtils.showScaleAnim(answerRecord, false)
                    results.startLayoutAnimation()
                    // The road list is set again on every switch to this tab.
                    results.adapter = roadAdapter
                    roadAdapter.setData(upRoadTest)

                    DisplayUtils.initPlaceView(upRoadTest, placeInclude)
                }
            // finishAfterTransition plays the shared "title" transition in reverse before closing.
            R.id.backImg -> finishAfterTransition()
        }
    }
}
