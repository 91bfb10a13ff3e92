/*
 * Hosts the road-test pages from RoadTestAdapter in a pager whose swiping is turned off, and moves
 * to the next page when the adapter reports back through onNext. Resume, pause and destroy events
 * are passed on to the adapter for its map view and location work. When finishTest runs, the
 * presenter is asked to award a medal, and the TestView callbacks show progress and then a toast.
 */
package com.ixvoro.app.oil.ui.upRoadTest

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.MvpActivity
import com.ixvoro.app.oil.ui.answerTest.TestPresenter
import com.ixvoro.app.oil.ui.answerTest.TestView
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_road_test.*

class RoadTestActivity : MvpActivity<TestView, TestPresenter>(), TestView,
    RoadTestAdapter.NextCallback {

    companion object {
        fun start(context: Activity) {
            val bundle = ActivityOptions.makeSceneTransitionAnimation(context).toBundle()
            context.startActivity(Intent(context, RoadTestActivity::class.java), bundle)
        }

        fun startNoAnim(context: Activity) {
            context.startActivity(Intent(context, RoadTestActivity::class.java))
        }
    }

    lateinit var adapter: RoadTestAdapter

    override fun createPresenter(): TestPresenter {
        return TestPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("RoadTestActivity", "onCreate:")
        setContentView(R.layout.activity_road_test)
        backImg.setOnClickListener {
            finishAfterTransition()
        }
        // The adapter must exist before onResume and onPause run, because they reach it through
        // this lateinit field.
        adapter = RoadTestAdapter(savedInstanceState)
        adapter.setCallback(this)
        pager.adapter = adapter
        // Pages are only advanced through the adapter's callback
        pager.isUserInputEnabled = false
    }

    override fun onNext(position: Int) {
        // Shows the page after the one that reported, so a call from position 0 moves to page 1.
        pager.currentItem = position + 1
    }

    override fun finishTest() {
        // Takes the id of the stored user; the !! throws if DaoUtils.user is null. The values "10"
        // and 1 are passed to the presenter unchanged.
        presenter?.addMedal(DaoUtils.user!!.userId.toString(), "10", 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the adapter's location updates once the activity is being destroyed.
        adapter.stopLocation()
    }

    override fun onResume() {
        super.onResume()
        Log.i("RoadTestActivity", "onResume:")
        adapter.mapViewResume()
    }

    override fun onPause() {
        super.onPause()
        Log.i("RoadTestActivity", "onPause:")
        adapter.mapViewPause()
    }

    override fun onShowLoading() {
        showProgress("正在获取勋章...")
    }

    override fun onHideLoading() {
        hideProgress()
    }

    override fun onError(message: String) {
    }

    override fun onAddMedalSuccess() {
        ToastUtils.showMsg("恭喜您获得 [上路勋章] 可在勋章列表中查看")
    }

}
