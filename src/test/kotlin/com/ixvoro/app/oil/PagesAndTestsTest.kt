/*
 * Drives the quiz, road test, test history, ranking, medal, message, gift, idea and settings
 * screens under Robolectric against the test server. signIn starts the server and registers a
 * fresh user both locally and on the server, where medals and messages are looked up by that id.
 * Tests click and type, run the main looper forward for delayed work, and poll the server's medal
 * list to see which actions earn a medal. Fake location fixes used by the road test are cleared
 * after each test.
 */
package com.ixvoro.app.oil

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.amap.api.location.AMapLocationClient
import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.dao.AnswerTest
import com.ixvoro.app.oil.dao.UpRoadTestDao
import com.ixvoro.app.oil.dao.User
import com.ixvoro.app.oil.ui.aboutUs.AboutUsActivity
import com.ixvoro.app.oil.ui.answerTest.AnswerTestActivity
import com.ixvoro.app.oil.ui.giveGift.GiveGiftActivity
import com.ixvoro.app.oil.ui.kmSetting.KmSettingActivity
import com.ixvoro.app.oil.ui.myMedal.MedalActivity
import com.ixvoro.app.oil.ui.myMessage.MyMessageActivity
import com.ixvoro.app.oil.ui.privacy.PrivacyActivity
import com.ixvoro.app.oil.ui.savingCars.SavingCarsActivity
import com.ixvoro.app.oil.ui.sendIdea.SendIdeaActivity
import com.ixvoro.app.oil.ui.setting.SettingActivity
import com.ixvoro.app.oil.ui.testRecord.TestRecordActivity
import com.ixvoro.app.oil.ui.upRoadTest.RoadTestFirstActivity
import com.ixvoro.app.oil.ui.upRoadTest.RoadTestMapActivity
import com.ixvoro.app.oil.ui.upRoadTest.RoadTestResultActivity
import com.ixvoro.app.oil.ui.upRoadTest.RoadTestSetOilTankActivity
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.view.SelectGiveGiftSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PagesAndTestsTest {
    /**
     * Each test instance draws its own id, and every server lookup below uses it.
     */
    private val userId = (100000..999999).random()

    @Before
    fun signIn() {
        TestServer.start()
        DaoUtils.user = User(userId = userId).apply { save() }
        // The user also goes to the server, since medals and messages are read from there by this
        // id.
        BaseModel.addUser(DaoUtils.user!!).blockingGet()
    }

    @After
    fun clearFixes() {
        // Keeps fake fixes from leaking into later tests through the system properties.
        System.clearProperty(AMapLocationClient.FIXES)
    }

    /**
     * Runs the main looper forward by the given seconds, running tasks due in that span; 0 runs
     * only what is due now.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Ids of the medals the server holds for this user.
     */
    private fun medals() = BaseModel.getMedal("$userId").blockingGet().map { it.medalId }

    /**
     * ViewPager2 keeps its pages in an inner RecyclerView. Measuring and laying it out at a fixed
     * 1000 by 2000 creates the view holder for the wanted position. The looper is idled first so
     * pending page changes are applied.
     */
    private fun page(pager: ViewPager2, position: Int): View {
        idle()
        val list = pager.getChildAt(0) as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theQuizScoresTheBestAnswersAtHundredAndEarnsTheMedal() {
        val quiz = Robolectric.buildActivity(AnswerTestActivity::class.java).setup().get()
        val pager = quiz.findViewById<ViewPager2>(R.id.pager)
        // Page 0 starts the quiz. Page 1 is the first question, which will not advance without a
        // picked answer.
        page(pager, 0).findViewById<View>(R.id.startTest).performClick()
        page(pager, 1).findViewById<View>(R.id.nextQuestion).performClick()
        assertEquals("您还没有做出选项哦", ShadowToast.getTextOfLatestToast())
        // For each question page i, from 1 to n, the answer with the highest score is picked by
        // its index.
        val questions = com.ixvoro.app.oil.utils.FileUtils.getQuestions(quiz)
        for (i in 1..questions.size) {
            val body = page(pager, i)
            val best = questions[i - 1].answer.withIndex().maxByOrNull { it.value.score }!!.index
            clickRow(body.findViewById(R.id.answers), best)
            body.findViewById<View>(R.id.nextQuestion).performClick()
        }
        waitFor { DaoUtils.getAnswerTest().isNotEmpty() }
        // Page n + 1 shows the score. Best answers everywhere give 100, which is also saved
        // locally.
        assertEquals("100", page(pager, questions.size + 1).findViewById<TextView>(R.id.score).text.toString())
        assertEquals(100, DaoUtils.getAnswerTest().single().score)
        // Finishing the quiz earns medal 3 on the server.
        waitFor { 3 in medals() }
    }

    @Test
    fun aRoadTestMeasuresTheTrackAndSavesItsResult() {
        // A fixed price keeps the money figure below predictable.
        Constant.todayOilPrice = 8.0
        val first = Robolectric.buildActivity(RoadTestFirstActivity::class.java).setup().get()
        click(first, R.id.startTest)
        val tank = Robolectric.buildActivity(RoadTestSetOilTankActivity::class.java, shadowOf(first).nextStartedActivity).setup().get()
        click(tank, R.id.nextStep)
        // Leaving the tank step without setting the gauge is refused.
        assertEquals("请设置当前油箱剩余油量", ShadowToast.getTextOfLatestToast())
        tank.findViewById<SeekBar>(R.id.boardSeek).progress = 60
        tank.findViewById<EditText>(R.id.inputTank).setText("50")
        click(tank, R.id.nextStep)
        // The gauge is at 60 percent of a 50-litre tank; next opens the map screen for a result.
        val request = shadowOf(tank).nextStartedActivityForResult
        // Four fake fixes whose three legs add up to about 3.34 km, the distance asserted below.
        System.setProperty(AMapLocationClient.FIXES, "39.9000,116.3900;39.9100,116.3900;39.9200,116.3900;39.9300,116.3900")
        val map = Robolectric.buildActivity(RoadTestMapActivity::class.java, request.intent).setup().get()
        // The looper is run eight seconds forward so the fixes are taken in before done is
        // pressed.
        idle(8)
        click(map, R.id.done)
        // Hands the map screen's result back to the tank step, as the framework would when it
        // returns.
        shadowOf(tank).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(map).resultIntent)
        click(tank, R.id.nextStep)
        // The gauge still reads 60, so next asks again; the level after the drive must be set
        // anew.
        assertEquals("请设置当前油箱剩余油量", ShadowToast.getTextOfLatestToast())
        // 54 percent means 6 percent of 50 litres, 3 litres, was burnt. Consumption is 3 / 3.34 *
        // 100 ≈ 89.8, and money is 3 * 8.0 = 24.0.
        tank.findViewById<SeekBar>(R.id.boardSeek).progress = 54
        click(tank, R.id.nextStep)
        val result = Robolectric.buildActivity(RoadTestResultActivity::class.java, shadowOf(tank).nextStartedActivity).setup().get()
        val saved = DaoUtils.getUpRoadTest().single()
        assertEquals(3.34, saved.km.toDouble(), 0.01)
        assertEquals(6 * 50 / 3.34, saved.mass.toDouble(), 0.2)
        assertEquals("24.0", saved.money)
        assertTrue(result.findViewById<TextView>(R.id.content).text.contains(saved.remark))
        // A saved road test earns medal 10.
        waitFor { 10 in medals() }
        // a speed below 86 km/h is not high speed
        val steady = Robolectric.buildActivity(RoadTestResultActivity::class.java, Intent().putExtra("pastTime", "7分钟")
            .putExtra("userOil", 10).putExtra("tank", 50).putExtra("distance", 10000f).putExtra("speed", 85.5f)).setup().get()
        // This result screen is built straight from intent extras, skipping the earlier steps.
        assertTrue(steady.findViewById<TextView>(R.id.content).text.contains("经济时速"))
    }

    @Test
    fun testRecordsListTheQuizAndRoadTests() {
        AnswerTest(1, 90, "2026-05-01", "不错").save()
        UpRoadTestDao(2, 7.5f, 12f, "2026-05-02 10:00:00", "经济时速", "0小时20分", "9.0").save()
        val records = Robolectric.buildActivity(TestRecordActivity::class.java).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.results)
        assertTrue(allTexts(rowAt(list, 0)).any { it.text.contains("90") })
        click(records, R.id.upRoadRecord)
        // The list first shows quiz results; the upRoadRecord tab swaps road tests into the same
        // list.
        assertTrue(allTexts(rowAt(list, 0)).any { it.text.contains("经济时速") })
    }

    @Test
    fun theRankingListsTheThriftiestCarsFirst() {
        val ranking = Robolectric.buildActivity(SavingCarsActivity::class.java).setup().get()
        val list = ranking.findViewById<RecyclerView>(R.id.cars)
        // The ranking loads from the server; the test waits for at least eight entries.
        waitFor { (list.adapter?.itemCount ?: 0) >= 8 }
        val first = rowAt(list, 0)
        assertEquals("飞度", first.findViewById<TextView>(R.id.name).text.toString())
        // Row 0 holds the car with the lowest figure, 5.9.
        assertTrue(first.findViewById<TextView>(R.id.realOilMass).text.contains("5.9"))
    }

    @Test
    fun medalsAndMessagesComeFromTheServer() {
        BaseModel.addIdea(com.ixvoro.app.oil.bean.SendIdea(0, "好", "", userId, 0, "2026-01-01 10:00:00")).blockingGet()
        // Sending an idea earns medal 9, the only medal this user has so far.
        assertEquals(listOf(9), medals())
        val all = Robolectric.buildActivity(MedalActivity::class.java,
            Intent().putIntegerArrayListExtra("medals", arrayListOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10))).setup().get()
        // With all ten medal ids passed in, the medal screen opens a dialog straight away.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        all.finish()

        // The server reports unread messages at first.
        assertTrue(BaseModel.getMsgCount("$userId").blockingGet())
        val messages = Robolectric.buildActivity(MyMessageActivity::class.java).setup().get()
        val list = messages.findViewById<RecyclerView>(R.id.messages)
        waitFor { (list.adapter?.itemCount ?: 0) == 2 }
        // The first of the two messages shows its red dot. Opening the list clears the unread
        // state, so the server then reports none.
        assertEquals(View.VISIBLE, rowAt(list, 0).findViewById<View>(R.id.redPoint).visibility)
        assertFalse(BaseModel.getMsgCount("$userId").blockingGet())
    }

    @Test
    fun aGiftStaysUnpaidAndTheAdNeverComes() {
        val gift = Robolectric.buildActivity(GiveGiftActivity::class.java).setup().get()
        click(gift, R.id.give)
        idle()
        val sheet = gift.supportFragmentManager.findFragmentByTag("bs") as SelectGiveGiftSheet
        sheet.requireView().findViewById<View>(R.id.pay).performClick()
        // The gift sheet refuses to pay until an amount is picked.
        assertEquals("请选择打赏金额", ShadowToast.getTextOfLatestToast())
        clickRow(sheet.requireView().findViewById(R.id.gifts), 2)
        sheet.requireView().findViewById<View>(R.id.pay).performClick()
        // After row 2 is picked and pay is pressed, the test waits for the dialog to close. No
        // medal 6 follows, since the gift stays unpaid.
        waitFor { !(ShadowDialog.getLatestDialog()?.isShowing ?: false) }
        assertFalse(6 in medals())
        click(gift, R.id.showAd)
        // Asking for the ad ends in a toast other than the earlier one.
        waitFor { ShadowToast.getTextOfLatestToast() != "请选择打赏金额" }
        click(gift, R.id.share)
        idle()
        // The share sheet reuses the tag bs; picking the chat target dismisses it.
        val share = gift.supportFragmentManager.findFragmentByTag("bs")!!
        share.requireView().findViewById<View>(R.id.shareChat).performClick()
        idle()
        assertFalse(share.isAdded)
    }

    @Test
    fun anIdeaIsSentAndABlankOneRefused() {
        val idea = Robolectric.buildActivity(SendIdeaActivity::class.java).setup().get()
        idea.findViewById<EditText>(R.id.inputIdea).setText("   ")
        click(idea, R.id.commit)
        // Text of only spaces counts as blank and is refused with a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
        idea.findViewById<EditText>(R.id.inputIdea).setText("希望增加导出功能")
        // The counter shows typed characters over the 200 limit; the eight-character text gives
        // 8/200.
        assertEquals("8/200", idea.findViewById<TextView>(R.id.textCount).text.toString())
        click(idea, R.id.commit)
        waitFor { idea.isFinishing }
        // A sent idea closes the screen with a thank-you toast and earns medal 9.
        assertEquals("提交成功!感谢您的建议!", ShadowToast.getTextOfLatestToast())
        assertTrue(9 in medals())
    }

    @Test
    fun settingsReachAboutUsPrivacyAgreementAndTheKmSetting() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The settings screen shows version 1.0.
        assertEquals("1.0", settings.findViewById<TextView>(R.id.versionNum).text.toString())
        // Each of the four entries starts one activity, collected in order. Privacy and the user
        // agreement both open PrivacyActivity.
        val opened = listOf(R.id.aboutUs, R.id.privacy, R.id.userServer, R.id.addOilSetting).map {
            click(settings, it)
            shadowOf(settings).nextStartedActivity
        }
        assertEquals(listOf(AboutUsActivity::class.java.name, PrivacyActivity::class.java.name, PrivacyActivity::class.java.name,
            KmSettingActivity::class.java.name), opened.map { it.component!!.className })
        // Each PrivacyActivity is built from its own started intent and shows the text that intent
        // selects.
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java, opened[1]).setup().get()
        assertEquals("隐私政策", privacy.findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals(privacy.getString(R.string.server), privacy.findViewById<TextView>(R.id.contentTv).text.toString())
        val agreement = Robolectric.buildActivity(PrivacyActivity::class.java, opened[2]).setup().get()
        assertEquals(agreement.getString(R.string.agreement), agreement.findViewById<TextView>(R.id.contentTv).text.toString())
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, opened[0]).setup().get()
        // About-us shows the same version with its label in front.
        assertEquals("版本 1.0", about.findViewById<TextView>(R.id.aboutVersion).text.toString())
    }
}
