/*
 * Suggestion form screen: the commit button builds a SendIdea from the trimmed idea text, the
 * phone field, the current user's id and the current date. It hands that to IdeaPresenter, which
 * drives the loading dialog and calls onAddIdeaSuccess to show a thank-you toast and close the
 * screen. A text watcher keeps a character counter in sync with the idea field.
 */
package com.ixvoro.app.oil.ui.sendIdea

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.MvpActivity
import com.ixvoro.app.oil.bean.SendIdea
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_send_idea.*

class SendIdeaActivity : MvpActivity<IdeaView, IdeaPresenter>(), IdeaView {

    companion object {

        fun start(context : Activity) {
            context.startActivity(Intent(context, SendIdeaActivity::class.java))
        }
    }

    override fun createPresenter() = IdeaPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_idea)
        backImg.setOnClickListener {
            finish()
        }
        commit.setOnClickListener {
            // Whitespace-only input counts as empty, so nothing is sent and only a toast appears.
            if (inputIdea.text.toString().trim().isEmpty()) {
                ToastUtils.showMsg("请输入点什么吧, 要不我不好交差啊~")
            } else {
                // DaoUtils.user is force-unwrapped, so this throws if no user is stored.
                val sendIdea = SendIdea(0, inputIdea.text.toString().trim(), inputPhone.text.toString(), DaoUtils.user!!.userId, 0, DateUtils.getNowDate())
                presenter?.addIdea(sendIdea)
            }
        }
        inputIdea.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The counter shows the current length over 200, e.g. 15 characters gives "15/200";
            // the watcher only displays the count.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (null == s || s.isEmpty()) {
                    textCount.text = "0/200"
                }
                else {
                    textCount.text = "${s.length}/200"
                }
            }
        })
    }

    override fun onAddIdeaSuccess() {
        ToastUtils.showMsg("提交成功!感谢您的建议!")
        finish()
    }

    override fun onError(message: String) {
    }

    override fun onShowLoading() {
        showProgress("提交建议中...")
    }

    override fun onHideLoading() {
        hideProgress()
    }
}
