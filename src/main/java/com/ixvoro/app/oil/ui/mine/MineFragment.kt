/*
 * Shows the user's profile page: avatar, name, fill-up count, days since the account was created,
 * a horizontal medal list with a level badge, and a set of entries that open other screens. A
 * MinePresenter is created with this fragment as its view. onResume and onHiddenChanged redraw the
 * profile from DaoUtils.user and ask the presenter for message state, and onResume also asks for
 * medals. Results come back through the MineView callbacks below. They fill the medal list,
 * announce and save medals not yet stored locally, toggle the message dot, and persist and
 * redisplay a changed name.
 */
package com.ixvoro.app.oil.ui.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.MvpFragment
import com.ixvoro.app.oil.dao.Medal
import com.ixvoro.app.oil.ui.addOilRecord.AddOilRecordActivity
import com.ixvoro.app.oil.ui.carManage.CarManageActivity
import com.ixvoro.app.oil.ui.exp.MyCollectActivity
import com.ixvoro.app.oil.ui.gasComparison.GasComparisonActivity
import com.ixvoro.app.oil.ui.giveGift.GiveGiftActivity
import com.ixvoro.app.oil.ui.icons.IconsActivity
import com.ixvoro.app.oil.ui.kmSetting.KmSettingActivity
import com.ixvoro.app.oil.ui.myMessage.MyMessageActivity
import com.ixvoro.app.oil.ui.oilCounter.OilCounterActivity
import com.ixvoro.app.oil.ui.prospectOil.ProspectOilActivity
import com.ixvoro.app.oil.ui.remind.RemindsActivity
import com.ixvoro.app.oil.ui.savingCars.SavingCarsActivity
import com.ixvoro.app.oil.ui.sendIdea.SendIdeaActivity
import com.ixvoro.app.oil.ui.setting.SettingActivity
import com.ixvoro.app.oil.ui.testRecord.TestRecordActivity
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.view.DialogWindow
import com.ixvoro.app.oil.wxapi.WXEntryActivity
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import org.litepal.LitePal

class MineFragment : MvpFragment<MineView, MinePresenter>(), MineView, View.OnClickListener {


    private var medalsData: List<Medal> = arrayListOf()

    /**
     * The presenter receives this fragment as its view, so every result it reports arrives in the
     * MineView overrides further down.
     */
    override fun createPresenter(): MinePresenter {
        return MinePresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    /**
     * Wiring happens here and not in onCreateView, because requireView() only works once
     * onCreateView has returned a view. Every entry and header view shares this fragment as its
     * listener, and onClick tells them apart by id. The medal list starts empty until
     * onGetMedalsSuccess supplies data.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.myMessage).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.clock).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calculator).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.prospect).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.gasStation).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.savingCarList).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.addOilSetting).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.icons).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.collectExp).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.addOilReport).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.testResult).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.carManage).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.setting).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.giveGift).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.idea).setOnClickListener(this)

        requireView().findViewById<CircleImageView>(R.id.userHead).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.userName).setOnClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.medals).layoutManager = LinearLayoutManager(activity!!,LinearLayoutManager.HORIZONTAL,false)
        requireView().findViewById<RecyclerView>(R.id.medals).adapter = adapter
        adapter.setData(arrayListOf())
    }

    /**
     * Does nothing when no user is loaded. The avatar is loaded only when headerImg is non-empty,
     * so otherwise the layout's own image stays. The count comes from
     * DaoUtils.getAddOilRecordsCount, and the days from DateUtils.getDays between createTime and
     * the current date. The values are read fresh on each call, so it must be called again after
     * DaoUtils.user changes.
     */
    private fun setUserInfo() {
        if (DaoUtils.user != null) {
            if (DaoUtils.user!!.headerImg.isNotEmpty()){
                Glide.with(this).load(DaoUtils.user!!.headerImg).into(requireView().findViewById<CircleImageView>(R.id.userHead))
            }
            requireView().findViewById<TextView>(R.id.userName).text = DaoUtils.user!!.name
            requireView().findViewById<TextView>(R.id.addOilNum).text = "记录加油 ${DaoUtils.getAddOilRecordsCount()} 次"
            requireView().findViewById<TextView>(R.id.savingDays).text = "坚持省油 ${DateUtils.getDays(DaoUtils.user!!.createTime,DateUtils.getNowDate())} 天"
        }
    }

    /**
     * Refreshes the profile and requests both the message state and the medals on each resume.
     * Unlike setUserInfo, these calls use DaoUtils.user!!, so they throw when no user is set.
     */
    override fun onResume() {
        super.onResume()
        setUserInfo()
        presenter?.getMsgCount(DaoUtils.user!!.userId.toString())
        presenter?.getMedal(DaoUtils.user!!.userId.toString())
    }

    /**
     * A fragment switched by hide/show does not pass through onResume, so this path redraws the
     * profile and the message dot. It does not reload medals.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setUserInfo()
            presenter?.getMsgCount(DaoUtils.user!!.userId.toString())
        }
    }

    /**
     * Both loading callbacks are empty, so no progress indicator is shown for presenter requests.
     */
    override fun onHideLoading() {
    }

    override fun onShowLoading() {
    }

    /**
     * The first eleven entries pass their own clicked view to start() along with the activity,
     * while the rest pass only the activity. Tapping the avatar always opens WXEntryActivity.
     * Tapping the name opens it only while headerImg is empty. Otherwise it shows a rename dialog
     * whose text goes to presenter.updateUserName and comes back in onUpdateUserNameSuccess.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.myMessage -> MyMessageActivity.start(activity!!, requireView().findViewById(R.id.myMessage))
            R.id.clock -> RemindsActivity.start(activity!!, requireView().findViewById(R.id.clock))
            R.id.calculator -> OilCounterActivity.start(activity!!, requireView().findViewById(R.id.calculator))
            R.id.prospect -> ProspectOilActivity.start(activity!!, requireView().findViewById(R.id.prospect))
            R.id.gasStation -> GasComparisonActivity.start(activity!!, requireView().findViewById(R.id.gasStation))
            R.id.savingCarList -> SavingCarsActivity.start(activity!!, requireView().findViewById(R.id.savingCarList))
            R.id.addOilSetting -> KmSettingActivity.start(activity!!, requireView().findViewById(R.id.addOilSetting))
            R.id.icons -> IconsActivity.start(activity!!, requireView().findViewById(R.id.icons))
            R.id.collectExp -> MyCollectActivity.start(activity!!, requireView().findViewById(R.id.collectExp))
            R.id.addOilReport -> AddOilRecordActivity.start(activity!!, requireView().findViewById(R.id.addOilReport))
            R.id.testResult -> TestRecordActivity.start(activity!!, requireView().findViewById(R.id.testResult))
            R.id.carManage -> CarManageActivity.start(activity!!)
            R.id.setting -> SettingActivity.start(activity!!)
            R.id.giveGift -> GiveGiftActivity.start(activity!!)
            R.id.idea -> SendIdeaActivity.start(activity!!)
            R.id.userHead -> WXEntryActivity.start(activity!!)
            R.id.userName -> {
                if (DaoUtils.user!!.headerImg.isEmpty()){
                    WXEntryActivity.start(activity!!)
                }else{
                    DialogWindow.showUpdateNameDialog(activity!!){
                        presenter?.updateUserName(DaoUtils.user!!.userId.toString(),it)
                    }.show()
                }
            }
        }
    }

    /**
     * Created on first access in onActivityCreated and kept for the fragment's lifetime, so
     * onGetMedalsSuccess updates the same instance the RecyclerView holds.
     */
    val adapter by lazy {
        MineMedalAdapter()
    }
    /**
     * Every medal from the presenter is shown, whatever was stored before. Only the local
     * comparison decides which medals get dialogs and are saved.
     */
    override fun onGetMedalsSuccess(data: List<Medal>) {
        medalsData = data
        adapter.setData(data)
        val originals = DaoUtils.getMedals()
        // Announce and store only medals that are not saved locally yet
        if (originals.isEmpty()){
            // With nothing stored locally, every received medal gets a dialog and the whole list
            // is saved. Each medal first gets the current userId so its saved row belongs to this
            // user.
            for (medal in data){
                medal.userId = DaoUtils.user!!.userId
                DialogWindow.showMedalDialog(activity!!,medal)
            }
            LitePal.saveAll(data)
        }else{
            val newMedals : ArrayList<Medal> = arrayListOf()
            data.forEach {
                // Membership uses Medal's equality. For example, 3 received medals and 2 stored
                // matches give 1 dialog and 1 saved row.
                if(it !in originals){
                    newMedals.add(it)
                }
            }
            if (newMedals.isNotEmpty()){
                for (medal in newMedals){
                    medal.userId = DaoUtils.user!!.userId
                    DialogWindow.showMedalDialog(activity!!,medal)
                }
            }
            LitePal.saveAll(newMedals)
        }
        // The badge comes from the medal with medalId 1. Levels 1 to 3 map to an image and a
        // roman-numeral label. Any other level, or no such medal, leaves the badge as it was.
        val levelMedal = data.find { it.medalId == 1 }
        when(levelMedal?.medalLevel){
            1 -> {
                requireView().findViewById<ImageView>(R.id.medalLevel).setImageResource(R.mipmap.medal_m_one)
                requireView().findViewById<TextView>(R.id.medalLevelTv).text = "等级 I"
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.medalLevel).setImageResource(R.mipmap.medal_m_two)
                requireView().findViewById<TextView>(R.id.medalLevelTv).text = "等级 II"
            }
            3 -> {
                requireView().findViewById<ImageView>(R.id.medalLevel).setImageResource(R.mipmap.medal_m_three)
                requireView().findViewById<TextView>(R.id.medalLevelTv).text = "等级 III"
            }
        }
    }

    /**
     * Shows the red dot when the presenter reports a new message and removes it from layout
     * otherwise.
     */
    override fun onGetMsgCountSuccess(isHasNewMessage: Boolean) {
        if (isHasNewMessage) {
            requireView().findViewById<View>(R.id.messageRedPoint).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.messageRedPoint).visibility = View.GONE
        }
    }

    override fun onUpdateUserNameSuccess(userName: String) {
        ToastUtils.showMsg("修改昵称成功")
        // The order matters. The name is written to the database, then the user is reloaded into
        // DaoUtils, and only then is the view refreshed, because setUserInfo reads
        // DaoUtils.user.
        DaoUtils.updateName(DaoUtils.user!!.userId.toString(),userName)
        DaoUtils.user = DaoUtils.getCurrentUser()
        setUserInfo()
    }

    /**
     * Presenter failures only produce a toast, and no view state is changed.
     */
    override fun onError(message: String) {
        ToastUtils.showMsg(message)
    }
}
