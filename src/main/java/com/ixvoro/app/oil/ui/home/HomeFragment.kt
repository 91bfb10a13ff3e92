/*
 * Runs the home tab. On start it loops decorative bubble and car animations, makes sure a local
 * user exists, asks the presenter for the first experience post, the daily login medal and today's
 * oil price, and shows any reminder set for today. The presenter answers through the HomeView
 * callbacks near the end of the class; they fill the views and cache data. setData runs on every
 * resume, and whenever the tab is shown again. It reads the shown car from DaoUtils, repaints the
 * shared price in Constant.todayOilPrice, and derives the summary figures from that car's fuel
 * records.
 */
package com.ixvoro.app.oil.ui.home

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import androidx.recyclerview.widget.GridLayoutManager

import com.ixvoro.app.oil.Constant
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.MvpFragment
import com.ixvoro.app.oil.bean.Content
import com.ixvoro.app.oil.bean.ExpBean
import com.ixvoro.app.oil.bean.MessageBean
import com.ixvoro.app.oil.bean.PageBean
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.dao.TodayOil
import com.ixvoro.app.oil.dao.User
import com.ixvoro.app.oil.ui.answerTest.AnswerTestActivity
import com.ixvoro.app.oil.ui.carManage.AddCarActivity
import com.ixvoro.app.oil.ui.exp.ExpImgContentAdapter
import com.ixvoro.app.oil.ui.exp.ExpInfoActivity
import com.ixvoro.app.oil.ui.oilCounter.OilCounterActivity
import com.ixvoro.app.oil.ui.savingCars.SavingCarsActivity
import com.ixvoro.app.oil.ui.upRoadTest.RoadTestFirstActivity
import com.ixvoro.app.oil.utils.BackUtils
import com.ixvoro.app.oil.utils.BeanUtils
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.DisplayUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.utils.toTwo
import com.ixvoro.app.oil.view.DialogWindow
import com.ixvoro.app.oil.view.SelectTvBottomSheet
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus

class HomeFragment : MvpFragment<HomeView, HomePresenter>(), HomeView, View.OnClickListener {
    private lateinit var rxPermissions: RxPermissions
    /**
     * Shrink factors for showScaleAnim; a tapped card squeezes to 50–80% of its size and springs
     * back.
     */
    private val scaleArray = arrayListOf(0.5f, 0.6f, 0.7f, 0.8f)
    /**
     * Stretch factors for showWaterAnim; the average card starts 10–19% taller and settles to its
     * normal height.
     */
    private val waterScaleArray = arrayListOf(1.1f, 1.13f, 1.16f, 1.19f)
    private var expBean: ExpBean? = null//经验pojo
    /**
     * The car whose records setData summarises and whose oil type picks the price; setData reloads
     * it from DaoUtils each time.
     */
    var myShowCar: MyCar? = null
    /**
     * Filled in the same order as myCars, so a bottom-sheet position indexes both lists.
     */
    val carNames = arrayListOf<String>()
    var myCars = arrayListOf<MyCar>()
    // The bubbles' endless animations, cancelled when the view goes.
    private val bubbleAnims = arrayListOf<AnimatorSet>()

    override fun createPresenter(): HomePresenter = HomePresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each bubble has its own period and rise, e.g. bubbleOne climbs 180dp over 10 s while
        // bubbleTwo climbs 192dp over 12 s.
        showAnim(bubbleOne, 10000, 180f)
        showAnim(bubbleTwo, 12000, 192f)
        showAnim(bubbleThree, 9000, 156f)
        showAnim(bubbleFour, 11000, 200f)
        // The car loop starts only when the car view is present; after that, listeners in the car
        // methods keep it going.
        if (car != null) showCarAnimEnter()
        rxPermissions = RxPermissions(this)
        if (DaoUtils.user == null) {
            // A guest user whose id comes from getNowTimeDigits combined with a random 1..999
            // value; it is only held in memory until onAddUserSuccess saves it.
            DaoUtils.user = User((DateUtils.getNowTimeDigits() + (1..999).random()).toInt(), "未登录", 0, 0, 0, 0, "", DateUtils.getNowDate(), 0, "")
            // The exp list for this new user is requested from onAddUserSuccess rather than here.
            presenter?.addUser(DaoUtils.user!!)
        } else {
            // Only the first item of the result is used, in onGetExpListSuccess.
            presenter?.getExpList(DaoUtils.user!!.userId, 0, 1, 1)
            presenter?.updateUserLastTime(DaoUtils.user!!.userId.toString(), DateUtils.getNowDate())
            val lastLogin = DaoUtils.sp.getString("lastLogin", "")
            // The login medal is given at most once a day (getNowDateDigits); lastLogin is written only
            // in onAddMedalSuccess, so a failed request is tried again on the next launch.
            if (lastLogin.isNullOrEmpty() || lastLogin != DateUtils.getNowDateDigits()) {
                presenter?.addMedal(DaoUtils.user!!.userId.toString(), "5", 1)
            }
            // Today's reminders; the dialog opens only when the list is not empty.
            val remind = DaoUtils.getMyTimeClock(DateUtils.getNowDay())
            if (remind.isNotEmpty()) DialogWindow.showRemind(this.activity!!, remind) {}
        }
        // Requested on both paths; the result arrives in onGetTodayOilPrice, or onError falls back
        // to the cache.
        presenter?.getTodayOilPrice()
        includeAverage.setOnClickListener(this)
        includeTodayOilPrice.setOnClickListener(this)
        includeEverydayOilMoney.setOnClickListener(this)
        allKm.setOnClickListener(this)
        includeAllAddOil.setOnClickListener(this)
        roadTest.setOnClickListener(this)
        oilMathView.setOnClickListener(this)
        rankingListView.setOnClickListener(this)
        questionView.setOnClickListener(this)
        goAllExp.setOnClickListener(this)
        exp_content.setOnClickListener(this)
        // With no car yet, a tap opens AddCarActivity; otherwise it reloads all cars and offers
        // them in a bottom sheet.
        showCar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (myShowCar == null) AddCarActivity.start(activity!!)
                else {
                    carNames.clear()
                    myCars = DaoUtils.getMyCars()
                    myCars.forEach { carNames.add(BeanUtils.getMyCarName(it)) }
                    val bottomSheet = SelectTvBottomSheet("选择您要查看的爱车", carNames)
                    // pos maps into myCars because carNames was built in the same order; picking
                    // the car already shown does nothing.
                    bottomSheet.setCallback { _, pos ->
                        if (myCars[pos].carId != myShowCar!!.carId) {
                            // Stores the new choice, rereads it, and lets setData recompute the
                            // figures and the price for its oil type.
                            DaoUtils.updateMyShowCar(myCars[pos].carId)
                            myShowCar = DaoUtils.getMyShowCar()
                            showCar.text = "${BeanUtils.getMyCarName(myShowCar!!)}  >"
                            setData()
                        }
                    }
                    bottomSheet.show(activity!!.supportFragmentManager, "bs")
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        setData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Shown again by the tabs: the car may have been switched on another tab meanwhile.
        if (!hidden) setData()
    }

    fun setData() {
        // Repaints the price from Constant, which setTodayOilPrice or onError may have changed
        // since the last resume; with a cached price it is picked again for the car now shown.
        homeTodayOilPrice.text = "${Constant.todayOilPrice}"
        // Reloaded here so the price chosen on the next line uses the current car's oil type.
        myShowCar = DaoUtils.getMyShowCar()
        DaoUtils.getTodayOilPrice()?.let { setTodayOilPrice(it) }
        if (myShowCar == null) showCar.text = "请添加爱车"
        else showCar.text = "${BeanUtils.getMyCarName(myShowCar!!)}  >"
        if (myShowCar == null) allZero()
        else {
            val myOilWears = DaoUtils.getAddOilRecordsByCarId(myShowCar!!.carId)
            if (myOilWears.isNullOrEmpty()) allZero()
            else {
                var myAverage = 0.0//平均油耗
                var myAllOilLitre = 0.0//总加油量
                var myAllMoney = 0.0
                var myAllKm = 0
                // Wear, litres and money are summed over every record; distance leaves out the
                // last record.
                myOilWears.forEachIndexed { index, myOilWear ->
                    myAverage += myOilWear.oilWear
                    myAllOilLitre += myOilWear.oilLitre
                    myAllMoney += myOilWear.allMoney
                    if (index != myOilWears.size - 1) myAllKm += myOilWear.operatingRangeKm
                }
                // One record would mean dividing by zero. Otherwise the wear sum is divided by
                // size - 1: oilWear 6, 8 and 1 gives 15 / 2 = 7.5.
                if (myOilWears.size == 1) average.text = "0.0"
                else average.text = "${(myAverage / (myOilWears.size - 1)).toTwo()}"
                // Truncated rather than rounded, e.g. 45.9 litres shows as 45.
                oilLitre.text = "${myAllOilLitre.toInt()}"
                optionAllKm.text = "$myAllKm"
                newOilWear.text = "${myOilWears[0].oilWear}"
                // Both daily figures guard against DateUtils.allDays being 0. Distance uses
                // integer division, so 1000 km over 3 days shows 333.
                everyMoney.text = if (DateUtils.allDays == 0) "0.0" else "${(myAllMoney / DateUtils.allDays).toTwo()}"
                everyDayKm.text = if (DateUtils.allDays == 0) "0.0" else "${myAllKm / DateUtils.allDays}"
            }
        }
    }

    /**
     * Keeps the same text formats setData uses, so switching between no data and real data leaves
     * the layout unchanged.
     */
    private fun allZero() {
        average.text = "0.0"
        oilLitre.text = "0"
        optionAllKm.text = "0"
        newOilWear.text = "0.0"
        everyMoney.text = "0.0"
        everyDayKm.text = "0"
    }

    /**
     * Rises from the bubble's current offset to -end dp, restarting each cycle. Alpha runs
     * 0.1→1→0.1 in reverse mode over the same duration. The set is kept so onDestroyView can stop
     * the infinite repeats.
     */
    private fun showAnim(target: View, duration: Long, end: Float) {
        val translationY = ObjectAnimator.ofFloat(
            target, "translationY", target.translationY, DisplayUtils.dip2px(-end).toFloat()
        )
        translationY.repeatMode = ValueAnimator.RESTART
        translationY.repeatCount = ValueAnimator.INFINITE
        translationY.duration = duration
        translationY.interpolator = AnticipateOvershootInterpolator()
        val alpha = ObjectAnimator.ofFloat(target, "alpha", 0.1f, 1f, 0.1f)
        alpha.repeatMode = ValueAnimator.REVERSE
        alpha.repeatCount = ValueAnimator.INFINITE
        alpha.duration = duration
        alpha.interpolator = LinearInterpolator()
        val animatorSet = AnimatorSet()
        animatorSet.play(translationY).with(alpha)
        animatorSet.start()
        bubbleAnims.add(animatorSet)
    }

    /**
     * Cancelling stops the infinite bubble animators from still driving views the destroyed layout
     * held.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bubbleAnims.forEach { it.cancel() }
        bubbleAnims.clear()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.oilMathView -> OilCounterActivity.start(this.activity!!)
            R.id.rankingListView -> SavingCarsActivity.start(this.activity!!)
            R.id.questionView -> AnswerTestActivity.start(this.activity!!)
            // RxPermissions emits a single true only when all five permissions are granted.
            R.id.roadTest -> rxPermissions.request(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            )
                .subscribe {
                    if (it) {
                        val firstUpLoadTest = DaoUtils.sp.getBoolean("firstUpLoadTest", true)
                        // On the first permitted road test, a dialog offers the settings page or
                        // the test itself. The flag is cleared as soon as the dialog is shown,
                        // whichever button is pressed later.
                        if (firstUpLoadTest) {
                            val dialog = AlertDialog.Builder(this.activity!!)
                            dialog.setTitle("提示").setMessage(getString(R.string.upload_tip))
                                .setPositiveButton("去设置") { dialog, _ ->
                                    BackUtils.openSetting(this.activity!!)
                                    dialog.dismiss()
                                }
                                .setNegativeButton("暂不设置") { dialog, _ ->
                                    RoadTestFirstActivity.start(this.activity!!)//路测第一页
                                    dialog.dismiss()
                                }
                                .show()
                            DaoUtils.sp.edit { putBoolean("firstUpLoadTest", false) }
                        } else RoadTestFirstActivity.start(this.activity!!)
                    } else ToastUtils.showMsg("没有获取到定位权限, 无法进行上路测试")
                }
            R.id.includeAverage -> showWaterAnim()
            R.id.includeTodayOilPrice -> showScaleAnim(includeTodayOilPrice)
            R.id.includeEverydayOilMoney -> showScaleAnim(includeEverydayOilMoney)
            R.id.allKm -> showScaleAnim(allKm)
            R.id.includeAllAddOil -> showScaleAnim(includeAllAddOil)
            // Posts MessageBean(0) on the default EventBus for its subscribers.
            R.id.goAllExp -> EventBus.getDefault().post(MessageBean(0))
            // Does nothing until onGetExpListSuccess has stored a post.
            R.id.exp_content -> if (expBean != null) {
                EventBus.getDefault().post(MessageBean(0))
                ExpInfoActivity.start(this.activity!!, expBean!!)
            }
        }
    }

    /**
     * After 3 s the car slides from translationX 0 to half the screen width plus 25dp, over 3 s.
     * The start listener adds the stop tilt, and the end listener hands over to showCarAnimOut,
     * which calls back here. Each step checks that the car view still exists.
     */
    private fun showCarAnimEnter() {
        val translationX = ObjectAnimator.ofFloat(
            car, "translationX", 0f, (DisplayUtils.screenWidth / 2 + DisplayUtils.dip2px(25f)).toFloat()
        )
        translationX.startDelay = 3000
        translationX.duration = 3000
        translationX.interpolator = DecelerateInterpolator()
        translationX.start()
        translationX.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                if (car != null) showCarAnimOut()
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {}
        })
        translationX.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {}

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {
                if (car != null) showCarStopAnim()
            }
        })
    }

    /**
     * Pivots on the bottom-right corner and rocks 10 degrees forward and back with a bounce, 1.2 s
     * after starting.
     */
    private fun showCarStopAnim() {
        car.pivotY = car.height.toFloat()
        car.pivotX = car.width.toFloat()
        val rotation = ObjectAnimator.ofFloat(car, "rotation", 0f, 10f, 0f)
        rotation.startDelay = 1200
        rotation.duration = 2000
        rotation.interpolator = BounceInterpolator()
        rotation.start()
    }

    /**
     * Pivots on the bottom-left corner and tilts 10 degrees back and returns, 0.7 s after
     * starting.
     */
    private fun showCarStartAnim() {
        car.pivotY = car.height.toFloat()
        car.pivotX = 0f
        val rotation = ObjectAnimator.ofFloat(car, "rotation", 0f, -10f, 0f)
        rotation.startDelay = 700
        rotation.duration = 3000
        rotation.interpolator = BounceInterpolator()
        rotation.start()
    }

    /**
     * After a 5 s pause the car moves from where it stopped to 50dp past the right edge;
     * AnticipateInterpolator pulls it back slightly first. On end, showCarAnimEnter animates from
     * translationX 0, so the car reappears at its start position.
     */
    private fun showCarAnimOut() {
        val translationX =
            ObjectAnimator.ofFloat(car, "translationX", car.translationX, DisplayUtils.screenWidth + DisplayUtils.dip2px(50f).toFloat())
        translationX.startDelay = 5000
        translationX.duration = 2000
        translationX.interpolator = AnticipateInterpolator()
        translationX.start()
        translationX.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                if (car != null) showCarAnimEnter()
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {}
        })
        translationX.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {}

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {
                if (car != null) showCarStartAnim()
            }
        })
    }

    /**
     * The pivot is at the top edge, so the card stretches downward. Duration grows with the
     * stretch: 1.13 gives 500 + 113 = 613 ms.
     */
    private fun showWaterAnim() {
        includeAverage.pivotY = 0f
        val wScale = waterScaleArray[(0..3).random()]
        val cy = ObjectAnimator.ofFloat(includeAverage, "scaleY", wScale, 1f)
        cy.duration = (500 + wScale * 100).toLong()
        cy.interpolator = BounceInterpolator()
        cy.start()
    }

    /**
     * X and Y get separate random factors and durations, e.g. 0.6 gives 460 ms, so the squeeze is
     * usually uneven.
     */
    private fun showScaleAnim(target: View) {
        val x = scaleArray[(0..3).random()]
        val cx = ObjectAnimator.ofFloat(target, "scaleX", 1f, x, 1f)
        val y = scaleArray[(0..3).random()]
        val cy = ObjectAnimator.ofFloat(target, "scaleY", 1f, y, 1f)
        cx.duration = (400 + x * 100).toLong()
        cx.interpolator = BounceInterpolator()
        cy.duration = (400 + y * 100).toLong()
        cy.interpolator = DecelerateInterpolator()
        val animatorSet = AnimatorSet()
        animatorSet.play(cx).with(cy)
        animatorSet.start()
    }

    /**
     * Only the first post is shown. Its first contentType 1 entry supplies the text, and all
     * contentType 0 entries fill a 3-column image grid. A new adapter is created on each success.
     */
    override fun onGetExpListSuccess(pageBean: PageBean<List<ExpBean>>) {
        if (!pageBean.data.isNullOrEmpty()) {
            expBean = pageBean.data.first()
            Glide.with(this).load(expBean!!.headerImg).into(head_img)
            title.text = expBean!!.title
            // Without a text entry, the content view is cleared rather than left with old text.
            val textContent: Content? = expBean!!.contents.firstOrNull { it.contentType == 1 }
            val contents = expBean!!.contents.filter { it.contentType == 0 }
            content.text = textContent?.text ?: ""
            collect.text = expBean!!.collectNums.toString()
            comment.text = expBean!!.commentNums.toString()
            like.text = expBean!!.likeNums.toString()
            imgs.layoutManager = GridLayoutManager(this.context, 3)
            val adapter = ExpImgContentAdapter()
            imgs.adapter = adapter
            adapter.setData(contents)
            adapter.setCallback {
                if (expBean != null) {
                    EventBus.getDefault().post(MessageBean(0))
                    ExpInfoActivity.start(this.activity!!, expBean!!)
                }
            }
            if (expBean!!.collectExp) collectImg.setImageResource(R.mipmap.collect_yes)
            else collectImg.setImageResource(R.mipmap.collect_no)
            if (expBean!!.likeExp) likeImg.setImageResource(R.mipmap.like_yes)
            else likeImg.setImageResource(R.mipmap.like_no)
        }
    }

    /**
     * Loads the home post for the new user, then saves the user locally.
     */
    override fun onAddUserSuccess(user: User) {
        presenter?.getExpList(user.userId, 0, 1, 1)
        user.save()
    }

    override fun onShowLoading() {
    }

    override fun onHideLoading() {
    }

    /**
     * The message is ignored. The cached price is reused, or 5.0 is written to Constant when
     * nothing is cached, so the price view is never left blank.
     */
    override fun onError(message: String) {
        val todayOil = DaoUtils.getTodayOilPrice()
        if (todayOil != null) setTodayOilPrice(todayOil)
        else {
            Constant.todayOilPrice = 5.0
            homeTodayOilPrice.text = "${Constant.todayOilPrice}"
        }
    }

    override fun onGetTodayOilPrice(todayOil: TodayOil) {
        // saveOrUpdate keyed on id updates the same row on later fetches; getTodayOilPrice in
        // setData and onError reads this row.
        todayOil.saveOrUpdate("id = ?", "${todayOil.id}")
        setTodayOilPrice(todayOil)
    }

    override fun onAddMedalSuccess() {
        // Marks today as done, so the check in onActivityCreated skips the medal request until the
        // date changes.
        DaoUtils.sp.edit { putString("lastLogin", DateUtils.getNowDateDigits()) }
    }

    /**
     * Oil type 0, 1 and 2 pick oil0, oil92 and oil95; any other type picks oil98, and no car falls
     * back to oil92. The value goes into Constant.todayOilPrice, which setData repaints from.
     */
    private fun setTodayOilPrice(data: TodayOil) {
        Constant.todayOilPrice = if (myShowCar != null) {
            when (myShowCar!!.myOilType) {
                0 -> data.oil0
                1 -> data.oil92
                2 -> data.oil95
                else -> data.oil98
            }
        } else data.oil92
        homeTodayOilPrice.text = "${Constant.todayOilPrice}"
    }
}
