/*
 * Drives the app's screens under Robolectric against TestServer, which each test starts so that
 * BaseModel calls get answers. The main looper moves on only by hand: idle runs posted work for a
 * set time, and waitFor wraps conditions that become true only once later answers arrive. Each
 * test builds its activities, taps views by id, and then checks what shows on screen, what
 * DaoUtils stores locally and what the server returns through blocking BaseModel calls. signIn and
 * main prepare a user and the main screen. The Choreographer is paused for each test and resumed
 * after it.
 */
package com.ixvoro.app.oil

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.bean.MessageBean
import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.dao.MyClock
import com.ixvoro.app.oil.dao.User
import com.ixvoro.app.oil.ui.addOil.AddOilActivity
import com.ixvoro.app.oil.ui.carManage.AddCarActivity
import com.ixvoro.app.oil.ui.exp.ExpFragment
import com.ixvoro.app.oil.ui.exp.ExpInfoActivity
import com.ixvoro.app.oil.ui.exp.MyCollectActivity
import com.ixvoro.app.oil.ui.exp.comment.AllCommentActivity
import com.ixvoro.app.oil.ui.main.MainActivity
import com.ixvoro.app.oil.ui.mine.MineFragment
import com.ixvoro.app.oil.ui.privacy.PrivacyActivity
import com.ixvoro.app.oil.ui.start.StartActivity
import com.ixvoro.app.oil.ui.web.WebActivity
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.view.InputBottomSheet
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.ixvoro.app.oil.wxapi.WXEntryActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
class AppTest {
    @Before
    fun server() {
        TestServer.start()
        // Home's animations repeat forever: frames run only as the clock is moved on.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
    }

    /**
     * setPaused acts on Robolectric's static shadow state, so it is set back here for whatever
     * runs next.
     */
    @org.junit.After
    fun unpause() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(false)
    }

    /**
     * Idles the main looper for seconds × 1000 + 300 ms: idle() covers 300 ms, idle(2) 2300 ms.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 300))

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Each call picks a random id from 100000 to 999999. The user is saved locally, sent to the
     * server with a blocking addUser and made DaoUtils.user. loggedIn only decides whether
     * headerImg is "wx" or empty.
     */
    private fun signIn(loggedIn: Boolean = false): User {
        val id = (100000..999999).random()
        val user = User(userId = id, name = "车主$id", headerImg = if (loggedIn) "wx" else "", createTime = "2026-01-01 10:00:00")
        user.save()
        BaseModel.addUser(user).blockingGet()
        DaoUtils.user = user
        return user
    }

    private fun main(): MainActivity {
        // setup() takes the activity through create, start and resume and makes it visible; idle
        // then lets its posted work run.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return main
    }

    @Test
    fun firstStartAsksForConsentThenGoesFromTheSplashToMain() {
        // On this first start the splash shows the consent dialog.
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.goPrivacy).performClick()
        // The privacy link opens a screen with flag 1 and leaves the dialog up.
        assertEquals(1, shadowOf(start).nextStartedActivity.getIntExtra("flag", 0))
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.next).performClick()
        assertTrue(DaoUtils.sp.getBoolean("hasPermission", false))
        // 1300 ms after consent the splash is still open; after 2300 ms more, 3600 ms in all,
        // MainActivity has been started and the splash is finishing.
        idle(1)
        assertFalse(start.isFinishing)
        idle(2)
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        assertTrue(start.isFinishing)
    }

    @Test
    fun theTabsSwitchAndTheMiddleOneAddsAFuelUpOrACarFirst() {
        signIn()
        val main = main()
        val nav = main.findViewById<BottomNavigationViewEx>(R.id.bottomNav)
        // With no car the middle tab starts AddCarActivity; once a car is saved, the same tab
        // starts AddOilActivity.
        nav.selectedItemId = R.id.nav_three
        assertEquals(AddCarActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        MyCar(DaoUtils.user!!.userId, "c1", "卡罗拉", "", "丰田").save()
        nav.selectedItemId = R.id.nav_three
        assertEquals(AddOilActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        nav.selectedItemId = R.id.nav_five
        idle()
        assertTrue(main.supportFragmentManager.fragments.any { it is MineFragment && !it.isHidden })
        // home is shown again, not added once more, with the car chosen on another tab meanwhile
        listOf(R.id.nav_one, R.id.nav_two).forEach { nav.selectedItemId = it; idle() }
        MyCar(DaoUtils.user!!.userId, "c2", "飞度", "", "本田", isShow = 1).save()
        DaoUtils.updateMyShowCar("c2")
        listOf(R.id.nav_one, R.id.nav_five).forEach { nav.selectedItemId = it; idle() }
        // After the tabs have gone round there is exactly one HomeFragment, and the car label
        // starts with the name of the car made shown in the meantime.
        assertEquals(1, main.supportFragmentManager.fragments.count { it is com.ixvoro.app.oil.ui.home.HomeFragment })
        assertTrue(text(main, R.id.showCar).startsWith(com.ixvoro.app.oil.utils.BeanUtils.getMyCarName(DaoUtils.getMyShowCar()!!)))
        // A MessageBean(0) posted on EventBus moves the bar to item 3 and shows ExpFragment.
        EventBus.getDefault().post(MessageBean(0))
        idle()
        assertEquals(3, nav.currentItem)
        assertTrue(main.supportFragmentManager.fragments.any { it is ExpFragment && !it.isHidden })
        // The first back press leaves main open; the second finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    @Test
    fun homeMakesTheFirstUserThenChecksInDaily() {
        // With no user in memory, starting main makes one, named "未登录".
        DaoUtils.user = null
        main()
        waitFor { DaoUtils.getCurrentUser() != null }
        val user = DaoUtils.getCurrentUser()!!
        assertEquals("未登录", user.name)
        // the next start restores this user, checks in once a day and gets the medal
        val again = main()
        waitFor { DaoUtils.sp.getString("lastLogin", "") == DateUtils.getNowDateDigits() }
        assertEquals(user.userId, DaoUtils.user!!.userId)
        waitFor { text(again, R.id.title).isNotEmpty() }
        assertEquals("合理规划路线", text(again, R.id.title))
    }

    @Test
    fun homeShowsThePriceAndFiguresOfTheShownCarAndSwitchesCars() {
        val user = signIn()
        // Records a and b both belong to c1; their figures 40.0 + 25.0 and 1500 − 1000 give the 65
        // and 500 checked below.
        val first = MyCar(user.userId, "c1", "卡罗拉", "", "丰田", myOilType = 2, isShow = 0, tank = 50).apply { save() }
        MyCar(user.userId, "c2", "凯美瑞", "", "丰田", myOilType = 1, isShow = 1, tank = 50).save()
        AddOilRecord("a", user.userId, first.carId, "2026-01-01 10:00:00", 300.0, 40.0, 7.5, 1000, 0, 0.0, 20, 80).save()
        AddOilRecord("b", user.userId, first.carId, "2026-01-20 10:00:00", 200.0, 25.0, 8.0, 1500, 500, 5.0, 30, 90).save()
        MyClock(userId = user.userId, carId = "c1", carName = "丰田", remindBy = 1, initTime = "2026-01-01").save()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val main = controller.get()
        // The clock saved above makes main open a reminder dialog; tapping its finish button marks
        // the clock's isRemindTimeFinish.
        val remind = ShadowDialog.getLatestDialog()
        remind.findViewById<View>(R.id.remindFinish).performClick()
        assertTrue(DaoUtils.getMyClock().single().isRemindTimeFinish)
        // The price shown depends on the shown car: 8.01 before the switch and 7.52 after it, with
        // c1 on oil type 2 and c2 on 1.
        waitFor { text(main, R.id.homeTodayOilPrice) == "8.01" }
        assertEquals(listOf("5.0", "65", "500", "5.0"),
            listOf(R.id.average, R.id.oilLitre, R.id.optionAllKm, R.id.newOilWear).map { text(main, it) })
        main.findViewById<View>(R.id.showCar).performClick()
        // With last = true, pickInSheet picks the second of the two entries named after the shared
        // brand, which makes c2 the shown car; c2 has no records, hence 0 km.
        pickInSheet(main, "丰田", last = true)
        assertEquals("c2", DaoUtils.getMyShowCar()!!.carId)
        assertEquals("0", text(main, R.id.optionAllKm))
        assertEquals("7.52", text(main, R.id.homeTodayOilPrice))
        // the bubbles stop with the screen
        val bubble = main.findViewById<View>(R.id.bubbleOne)
        // After destroy, a bubble's alpha stays the same over a further 1300 ms, so its animation
        // no longer runs.
        controller.pause().stop().destroy()
        val alpha = bubble.alpha
        idle(1)
        assertEquals(alpha, bubble.alpha)
    }

    @Test
    fun theTipsFeedPagesAndRefreshes() {
        signIn()
        // HostActivity only hosts the fragment; commitNow adds it at once so its list can be
        // found.
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = ExpFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.exps)
        // The first load brings at least 10 rows. Scrolling to the end brings at least 12, and
        // scrolling to the end again ends with the no-more-content toast.
        waitFor { (list.adapter?.itemCount ?: 0) >= 10 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1500)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor { list.adapter!!.itemCount >= 12 }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitFor { ShadowToast.getTextOfLatestToast() == "没有更多内容了哦!" }
        // ads, as the ad SDK would hand them, go after every fourth tip; a refresh destroys them and
        // leaves tips only
        var destroyed = 0
        // A dynamic proxy implements NativeUnifiedADData: it counts destroy calls and answers
        // every other method with 0, false or null, by return type.
        val ad = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NativeUnifiedADData::class.java)) { _, method, _ ->
            if (method.name == "destroy") destroyed++
            when (method.returnType) { Int::class.javaPrimitiveType -> 0; Boolean::class.javaPrimitiveType -> false; else -> null }
        } as NativeUnifiedADData
        // The same object is passed twice; view type 1 at position 4 puts an ad after tips 0 to 3.
        fragment.onADLoaded(mutableListOf(ad, ad))
        assertEquals(1, list.adapter!!.getItemViewType(4))
        // The refresh listener is private inside SwipeRefreshLayout, so it is read by reflection
        // and called directly, as a pull would call it.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(host.findViewById(R.id.refreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Each of the two list entries is destroyed, hence 2 though only one object was passed.
        assertEquals(2, destroyed)
        waitFor { list.adapter!!.itemCount == 10 }
        assertEquals(0, list.adapter!!.getItemViewType(4))
        // an ad answer after the screen has gone is dropped
        host.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // Called after the fragment is removed; the test passes as long as this doesn't throw.
        fragment.onNoAD(null)
    }

    /**
     * Fetches tip 1 as seen by userId, blocking; reading it as user 0 gives a count that doesn't
     * depend on the signed-in user's own flags.
     */
    private fun exp(userId: Int) = BaseModel.getExp(1, userId).blockingGet()

    @Test
    fun aTipShowsItsContentsAndItsCouponOpensTheWebPage() {
        val user = signIn(loggedIn = true)
        val info = Robolectric.buildActivity(ExpInfoActivity::class.java,
            Intent().putExtra("expBean", exp(user.userId))).setup().get()
        val list = info.findViewById<RecyclerView>(R.id.exp)
        waitFor { (list.adapter?.itemCount ?: 0) >= 4 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 6000)
        // Rows that aren't laid out have no view holder and add no texts.
        val texts = (0 until list.adapter!!.itemCount).flatMap { allTexts(list.findViewHolderForAdapterPosition(it)?.itemView ?: return@flatMap emptyList()) }
        assertTrue(texts.any { it.text.contains("胎压低于标准值") })
        // the goods may come after the first layout: the header row is laid out again until they show
        val header = exp(user.userId).contents.size + 1
        // The header row sits right after the tip's contents, at contents.size + 1.
        waitFor { rowAt(list, header).findViewById<TextView>(R.id.takeChit).text.startsWith("点我领取") }
        rowAt(list, header).findViewById<TextView>(R.id.takeChit).performClick()
        val web = shadowOf(info).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // The coupon opens WebActivity, whose url extra is the coupon address.
        assertTrue(web.getStringExtra("url")!!.startsWith("https://union-click.jd.com/"))
    }

    @Test
    fun likesAndCollectionsAreCountedAndCollectedTipsListed() {
        val user = signIn(loggedIn = true)
        val info = Robolectric.buildActivity(ExpInfoActivity::class.java,
            Intent().putExtra("expBean", exp(user.userId))).setup().get()
        val list = info.findViewById<RecyclerView>(R.id.exp)
        waitFor { (list.adapter?.itemCount ?: 0) >= 4 }
        // Collect and like are checked on the server through getExp's flags for this user; the
        // like count read as user 0 is then 1.
        info.findViewById<View>(R.id.collectImg).performClick()
        waitFor { exp(user.userId).collectExp }
        info.findViewById<View>(R.id.likeImg).performClick()
        waitFor { exp(user.userId).likeExp }
        assertEquals(1, exp(0).likeNums)
        val collected = Robolectric.buildActivity(MyCollectActivity::class.java).setup().get()
        val collection = collected.findViewById<RecyclerView>(R.id.exps)
        // MyCollectActivity lists exactly the one collected tip.
        waitFor { collection.adapter?.itemCount == 1 }
    }

    @Test
    fun commentsAndRepliesAreSentBannedWordsRefusedAndLikesCounted() {
        val user = signIn(loggedIn = true)
        val all = Robolectric.buildActivity(AllCommentActivity::class.java,
            Intent().putExtra("expBean", exp(user.userId))).setup().get()
        idle()
        // Opens the input sheet from commentTv, types the text and sends it; the newest
        // InputBottomSheet in the fragment manager is used.
        fun send(text: String, screen: androidx.fragment.app.FragmentActivity = all) {
            screen.findViewById<View>(R.id.commentTv).performClick()
            idle()
            val sheet = screen.supportFragmentManager.fragments.filterIsInstance<InputBottomSheet>().last()
            sheet.requireView().findViewById<EditText>(R.id.inputComment).setText(text)
            sheet.requireView().findViewById<View>(R.id.send).performClick()
            idle()
        }
        /** The positions at which [list]'s adapter announces new rows from now on. */
        fun insertions(list: RecyclerView) = mutableListOf<Int>().also { found ->
            list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { found += positionStart }
            })
        }
        val list = all.findViewById<RecyclerView>(R.id.comments)
        val inserted = insertions(list)
        // For a banned word a toast appears and the server holds no such comment.
        send("傻逼")
        assertNotEquals(0, ShadowToast.shownToastCount())
        assertTrue(BaseModel.getCommentByExpId(1, user.userId).blockingGet().none { it.content == "傻逼" })
        send("受教了")
        waitFor { BaseModel.getCommentByExpId(1, user.userId).blockingGet().any { it.content == "受教了" } }
        val comment = BaseModel.getCommentByExpId(1, user.userId).blockingGet().first { it.content == "受教了" }
        // The server stores the sender's name with the comment.
        assertEquals(user.name, comment.name)
        waitFor { (list.adapter?.itemCount ?: 0) >= 2 }
        // the new comment is a row more, on top
        assertEquals(listOf(1), inserted)
        assertEquals("受教了", rowAt(list, 1).findViewById<TextView>(R.id.content).text.toString())
        rowAt(list, 1).findViewById<View>(R.id.likeTv).performClick()
        waitFor { BaseModel.getCommentByExpId(1, user.userId).blockingGet().first { it.commentId == comment.commentId }.likeComment }

        // SubCommentActivity takes the comment from the extra; each reply sent there raises that
        // comment's subCommentCount.
        val replies = Robolectric.buildActivity(com.ixvoro.app.oil.ui.exp.comment.SubCommentActivity::class.java,
            Intent().putExtra("comment", comment)).setup().get()
        send("同意", replies)
        waitFor { BaseModel.getCommentByComId(comment.commentId, user.userId).blockingGet().any { it.content == "同意" } }
        assertEquals(1, BaseModel.getCommentByExpId(1, user.userId).blockingGet().first { it.commentId == comment.commentId }.subCommentCount)
        send("再顶", replies)
        waitFor { BaseModel.getCommentByComId(comment.commentId, user.userId).blockingGet().size == 2 }
        // the count on the list follows the reply's answer, which may come after the server has stored it
        waitFor { rowAt(list, 1).findViewById<TextView>(R.id.checkAllComment).text.toString() == "全部2条回复 >" }
        // a second comment takes row 1; a like tap on the older one, now row 2, redraws row 2
        send("等红灯超过一分钟就熄火")
        waitFor { list.adapter!!.itemCount == 3 }
        // A second like tap on the same comment takes the like back: likeComment turns false and
        // the row shows 0.
        rowAt(list, 2).findViewById<View>(R.id.likeTv).performClick()
        waitFor { !BaseModel.getCommentByExpId(1, user.userId).blockingGet().first { it.commentId == comment.commentId }.likeComment }
        // the answer reaches the screen after the server has stored it
        waitFor { rowAt(list, 2).findViewById<TextView>(R.id.likeTv).text.toString() == "0" }

        // on the tip's own screen too, a new comment is a row more
        val info = Robolectric.buildActivity(ExpInfoActivity::class.java, Intent().putExtra("expBean", exp(user.userId))).setup().get()
        val rows = info.findViewById<RecyclerView>(R.id.exp)
        waitFor { (rows.adapter?.itemCount ?: 0) >= 4 }
        val count = rows.adapter!!.itemCount
        val added = insertions(rows)
        send("学到了", info)
        waitFor { rows.adapter!!.itemCount == count + 1 }
        // On ExpInfoActivity the first comment row comes after the contents and the header, at
        // contents.size + 2, and the new comment is announced there.
        val first = exp(user.userId).contents.size + 2
        assertEquals(listOf(first), added)
        assertTrue(allTexts(rowAt(rows, first)).any { it.text == "学到了" })
    }

    @Test
    fun meShowsTheUserAndLogsInRenamesAndLogsOut() {
        val user = signIn()
        val main = main()
        main.findViewById<BottomNavigationViewEx>(R.id.bottomNav).selectedItemId = R.id.nav_five
        idle()
        assertEquals(user.name, text(main, R.id.userName))
        // For a user without a header image, tapping the name opens the login screen.
        main.findViewById<View>(R.id.userName).performClick()
        val login = Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Tapping login before agreeing to the terms only shows a toast.
        login.findViewById<View>(R.id.wxLogin).performClick()
        assertEquals("请阅读, 并同意《用户使用及隐私协议》", ShadowToast.getTextOfLatestToast())
        // onResp is called directly with a successful auth result; the login keeps the userId and
        // takes the server's header image.
        login.onResp(SendAuth.Resp().apply { errCode = 0; code = "code-${user.userId}" })
        waitFor { login.isFinishing }
        val signedIn = DaoUtils.getCurrentUser()!!
        assertEquals(user.userId, signedIn.userId)
        assertTrue(signedIn.headerImg.endsWith("/brand/head.png"))

        val mine = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        mine.findViewById<BottomNavigationViewEx>(R.id.bottomNav).selectedItemId = R.id.nav_five
        idle()
        // For the logged-in user the same tap opens the rename dialog instead.
        mine.findViewById<View>(R.id.userName).performClick()
        val rename = ShadowDialog.getLatestDialog()
        rename.findViewById<EditText>(R.id.inputName).setText("老司机")
        rename.findViewById<View>(R.id.updateName).performClick()
        waitFor { DaoUtils.user?.name == "老司机" }
        assertEquals("老司机", DaoUtils.getCurrentUser()!!.name)

        // Logout, once confirmed, replaces the user with a new anonymous one under another id.
        val out = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        out.findViewById<View>(R.id.logout).performClick()
        confirmLatestDialog()
        waitFor { out.isFinishing }
        val anonymous = DaoUtils.getCurrentUser()!!
        assertNotEquals(user.userId, anonymous.userId)
        assertEquals("未登录", anonymous.name)
    }
}
