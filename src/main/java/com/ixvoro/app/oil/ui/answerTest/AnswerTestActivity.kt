/*
 * Runs a quiz screen that moves through questions one page at a time and awards a medal for a high
 * score. start opens the screen with a scene transition. onCreate turns on slide transitions,
 * connects QuestionAdapter to a ViewPager2 and loads the questions from FileUtils. The adapter
 * moves the pager forward through nextPage and reports the result through finishTest, which asks
 * TestPresenter to add the medal.
 */
package com.ixvoro.app.oil.ui.answerTest

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.transition.Slide
import android.view.Window
import android.widget.ImageView

import androidx.viewpager2.widget.ViewPager2

import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.MvpActivity
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.FileUtils
import com.ixvoro.app.oil.utils.ToastUtils

class AnswerTestActivity : MvpActivity<TestView, TestPresenter>(), TestView,
    QuestionAdapter.NextCallback {

    companion object {

        fun start(context: Activity) {
            val intent = Intent(context, AnswerTestActivity::class.java)
            val options: ActivityOptions =
                ActivityOptions.makeSceneTransitionAnimation(context)
            context.startActivity(intent, options.toBundle())
        }
    }

    val adapter by lazy { QuestionAdapter() }
    override fun createPresenter(): TestPresenter {
        return TestPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This feature request has to come before setContentView, because window features can't be
        // requested once content has been added.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        window.setEnterTransition(Slide())
        window.setExitTransition(Slide())
        setContentView(R.layout.activity_answer_test)
        findViewById<ImageView>(R.id.backImg).setOnClickListener {
            finishAfterTransition()
        }
        adapter.setCallback(this)
        findViewById<ViewPager2>(R.id.pager).adapter = adapter
        // Swiping is turned off, so the page only changes when the adapter calls nextPage.
        findViewById<ViewPager2>(R.id.pager).isUserInputEnabled = false
        adapter.setData(FileUtils.getQuestions(this))
    }

    override fun nextPage(position: Int) {
        findViewById<ViewPager2>(R.id.pager).setCurrentItem(position + 1)
    }

    override fun finishTest(score: Int) {
        // A score of 80 earns the medal, while 79 does nothing. DaoUtils.user must be set by this
        // point, or the !! throws.
        if (score >= 80) {
            presenter?.addMedal(DaoUtils.user!!.userId.toString(), "3", score)
        }
    }

    override fun onAddMedalSuccess() {
        ToastUtils.showMsg("恭喜您获取了 [十字勋章] 可在勋章列表中查看!")
    }

    override fun onShowLoading() {
        showProgress("获取勋章中...")
    }

    override fun onHideLoading() {
        hideProgress()
    }

    override fun onError(message: String) {
    }

}
