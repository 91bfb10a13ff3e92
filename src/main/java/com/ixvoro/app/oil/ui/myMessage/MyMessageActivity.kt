/*
 * Shows the user's messages. onCreate sets up a list backed by MessageAdapter and asks
 * MessagePresenter to load messages for the stored user's id. The presenter shows loading first;
 * on success it passes the list here, which fills the adapter and updates a placeholder view, and
 * then it hides loading. The screen is opened by start with a shared-element transition on a title
 * view.
 */
package com.ixvoro.app.oil.ui.myMessage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.MvpActivity
import com.ixvoro.app.oil.bean.MyMessageBean
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DisplayUtils

class MyMessageActivity : MvpActivity<MessageView, MessagePresenter>(),
    MessageView {

    override fun createPresenter(): MessagePresenter {
        return MessagePresenter(this)
    }

    val adapter by lazy { MessageAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_message)
        findViewById<ImageView>(R.id.backImg).setOnClickListener {
            // Finishes after reversing the shared-element transition that start began.
            finishAfterTransition()
        }
        findViewById<RecyclerView>(R.id.messages).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.messages).adapter = adapter

        // Needs a stored user; the !! throws if DaoUtils.user is null.
        presenter?.getMessage(DaoUtils.user!!.userId.toString())
    }


    override fun onShowLoading() {
        showProgress("拉取数据中")
    }

    override fun onHideLoading() {
        hideProgress()
    }

    override fun onGetMessagesSuccess(data: List<MyMessageBean>) {
        adapter.setData(data)
        DisplayUtils.initPlaceView(data, findViewById<View>(R.id.placeInclude))
    }

    override fun onError(message: String) {

    }

    companion object {
        fun start(context: Activity, tv: TextView) {
            val intent =
                Intent(context, MyMessageActivity::class.java)
            // The passed view is paired with the transition name "title", which the target layout
            // must also use for the animation to run.
            val options: ActivityOptionsCompat =
                ActivityOptionsCompat.makeSceneTransitionAnimation(context, tv, "title")
            context.startActivity(intent, options.toBundle())
        }
    }
}
