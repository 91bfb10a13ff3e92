/*
 * Shows every comment on the post whose ExpBean arrives in the launching intent, and lets a
 * logged-in user like, reply to or add comments. onCreate asks the presenter to load the comments,
 * then wires adapter callbacks: likes go to the presenter, and opening or replying goes to
 * SubCommentActivity. The presenter answers through the CommentView callbacks, which change
 * Comment objects in place and refresh only the affected row. The adapter sits in the companion,
 * so other screens can push like changes and new sub-comments into the shown list. Liking,
 * replying and commenting all first check for a stored user with a non-empty headerImg; without
 * one, WXEntryActivity opens instead.
 */
package com.ixvoro.app.oil.ui.exp.comment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.MvpActivity
import com.ixvoro.app.oil.bean.Comment
import com.ixvoro.app.oil.bean.ExpBean
import com.ixvoro.app.oil.ui.exp.ExpInfoActivity
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.EditUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.view.InputBottomSheet
import com.ixvoro.app.oil.wxapi.WXEntryActivity

class AllCommentActivity : MvpActivity<CommentView, CommentPresenter>(), CommentView {
    private lateinit var expBean: ExpBean

    override fun createPresenter(): CommentPresenter {
        return CommentPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)

        // A missing or differently typed extra makes this cast throw, and both start and
        // startResult put it under the same key.
        expBean = intent.getSerializableExtra("expBean") as ExpBean

        findViewById<TextView>(R.id.titleTv).text = "全部评论"

        findViewById<ImageView>(R.id.backImg).setOnClickListener {
            finish()
        }

        // Sends 0 as the user id when nobody is logged in, otherwise the stored user's id.
        presenter?.getCommentByExpId(expBean.expId, if (DaoUtils.user == null) {
            0
        } else {
            DaoUtils.user!!.userId
        })

        findViewById<RecyclerView>(R.id.comments).let {
            it.layoutManager = LinearLayoutManager(this)
            // Replaces the companion's adapter before anything is bound, so setAdapterLike and
            // addSubCommentData from other screens reach this list.
            adapter = AllCommentAdapter()
            it.adapter = adapter

            adapter.setTitle(expBean)

            // isLiked picks cancel or add, and position and isParent ride through the presenter
            // unchanged to the matching success callback.
            adapter.setCallback { comment, position, isLiked, isParent ->
                if (DaoUtils.user != null && DaoUtils.user!!.headerImg.isNotEmpty()) {
                    if (isLiked) {
                        presenter?.cancelLikeComment(comment, DaoUtils.user!!.userId, position, isParent)
                    } else {
                        presenter?.addLikeComment(comment, DaoUtils.user!!.userId, position, isParent)
                    }
                } else {
                    WXEntryActivity.start(this)
                    ToastUtils.showMsg("请先登录, 再进行点赞哦")
                }

            }

            adapter.setStartNextActivity { comment, position ->
                SubCommentActivity.start(this, comment)
            }

            adapter.setReplayComment {
                if (DaoUtils.user != null && DaoUtils.user!!.headerImg.isNotEmpty()) {
                    SubCommentActivity.start(this, it, 1)
                } else {
                    WXEntryActivity.start(this)
                    ToastUtils.showMsg("请先登录, 再进行评论哦")
                }
            }
        }

        findViewById<TextView>(R.id.commentTv).setOnClickListener {
            if (DaoUtils.user != null && DaoUtils.user!!.headerImg.isNotEmpty()) {
                InputBottomSheet("一起来评论下吧") {
                    // Only text that EditUtils.filterString accepts is sent. The new Comment
                    // carries the post id, the user's name, headerImg and userId, and the current
                    // date, and starts with likeComment false.
                    if (EditUtils.filterString(it)) {
                        val comment = Comment(
                            0,
                            it,
                            expBean.expId,
                            DaoUtils.user!!.headerImg,
                            0,
                            0,
                            false,
                            DaoUtils.user!!.name,
                            -1,
                            0,
                            DateUtils.getNowDate(),
                            DaoUtils.user!!.userId,
                            null
                        )
                        presenter?.addComment(comment)
                    } else {
                        ToastUtils.showMsg("您的评论有非法词语, 请重新编辑评论")
                    }
                }.show(supportFragmentManager, "bs")
            } else {
                WXEntryActivity.start(this)
                ToastUtils.showMsg("请先登录后, 在进行评论哦")
            }
        }
    }

    override fun onError(message: String) {
    }

    override fun onShowLoading() {
    }

    override fun onHideLoading() {
    }

    override fun onAllGetCommentSuccess(comments: List<Comment>) {
        adapter.setData(comments)
    }

    override fun onSubGetCommentSuccess(comments: List<Comment>) {
    }

    override fun onAddLikeCommentSuccess(comment: Comment, position: Int, isParent: Boolean) {
        // The Comment from the adapter callback is changed in place, so a likeNum of 4 becomes 5
        // and only that row redraws. For a top-level comment, ExpInfoActivity gets the same object
        // so its list matches.
        comment.likeComment = true
        comment.likeNum += 1
        adapter.notifyItemChanged(position)

        if (isParent) {
            ExpInfoActivity.setAdapterLike(comment)
        }
    }

    override fun onCancelLikeCommentSuccess(comment: Comment, position: Int, isParent: Boolean) {
        comment.likeComment = false
        // Mirrors the add case: a likeNum of 5 drops to 4, likeComment turns false, and parent
        // comments are again passed on to ExpInfoActivity.
        comment.likeNum -= 1
        adapter.notifyItemChanged(position)

        if (isParent) {
            ExpInfoActivity.setAdapterLike(comment)
        }
    }

    override fun onAddCommentSuccess(comment: Comment) {
        // Runs only after the presenter reports success, so a failed post never shows up in the
        // list.
        adapter.addCommentData(comment)
    }

    override fun onDestroy() {
        // Lets this screen go, unless a newer one's adapter is in the companion now.
        if (findViewById<RecyclerView>(R.id.comments).adapter === adapter) adapter = AllCommentAdapter()
        super.onDestroy()
    }

    companion object {
        /**
         * The shown screen's adapter lives in the companion, so other screens can update it through
         * setAdapterLike and addSubCommentData without holding the activity. Each screen makes its
         * own and lets it go at destroy.
         */
        var adapter = AllCommentAdapter()
            /**
             * Only this class can reassign it, at onCreate and onDestroy.
             */
            private set

        fun start(context: Activity, expBean: ExpBean) {
            val intent = Intent(context, AllCommentActivity::class.java)

            intent.putExtra("expBean", expBean)
            context.startActivity(intent)
        }

        fun startResult(context: Activity, expBean: ExpBean, requestCode: Int) {
            val intent = Intent(context, AllCommentActivity::class.java)

            intent.putExtra("expBean", expBean)
            // Puts the same extra as start, but the launching activity gets a result back with
            // requestCode.
            context.startActivityForResult(intent, requestCode)
        }

        fun setAdapterLike(comment: Comment) {
            // After this screen is destroyed, this lands on a fresh adapter that no list shows, so
            // the update has no visible effect.
            adapter.setCommentData(comment)
        }

        fun addSubCommentData(parentId: Int, comment: Comment) {
            // Hands the reply and its parent's id to whichever adapter the companion holds now.
            adapter.addSubCommentData(parentId, comment)
        }
    }
}
