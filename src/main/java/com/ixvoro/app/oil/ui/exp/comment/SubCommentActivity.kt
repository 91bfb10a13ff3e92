/*
 * Shows one comment with its replies and lets a logged-in user like items and post replies.
 * onCreate reads the parent comment and a flag from the intent, then asks CommentPresenter for the
 * replies; the presenter answers through the CommentView callbacks below. Likes and posts count as
 * allowed only when DaoUtils.user exists and has a non-empty headerImg; otherwise WXEntryActivity
 * is opened. After each successful like or post, the change is pushed into ExpInfoActivity and
 * AllCommentActivity through their static methods, with any exception swallowed.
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
import com.ixvoro.app.oil.ui.exp.ExpInfoActivity
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.EditUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.view.InputBottomSheet
import com.ixvoro.app.oil.wxapi.WXEntryActivity

class SubCommentActivity : MvpActivity<CommentView, CommentPresenter>(), CommentView {

    companion object {
        /**
         * A flag of 1 makes the reply input sheet open as soon as the replies have loaded (see
         * onSubGetCommentSuccess); the default 0 does not.
         */
        fun start(context: Activity, comment: Comment, flag: Int = 0) {
            val intent = Intent(context, SubCommentActivity::class.java)
            intent.putExtra("comment", comment)
            intent.putExtra("flag", flag)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): CommentPresenter = CommentPresenter(this)

    /**
     * The parent comment taken from the intent; setExpInfoData copies like state onto it before
     * pushing it to other screens.
     */
    lateinit var comment: Comment
    private var flag: Int = 0

    val adapter: SubCommentAdapter by lazy {
        SubCommentAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        // The cast expects the serializable Comment that start puts under "comment".
        comment = intent.getSerializableExtra("comment") as Comment
        flag = intent.getIntExtra("flag", 0)
        findViewById<TextView>(R.id.titleTv).text = "评论详情"
        findViewById<ImageView>(R.id.backImg).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.comments).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.comments).adapter = adapter
        adapter.setTitle(comment)
        // The callback gets the item, its adapter position and its current like state: true sends
        // a cancel, false sends an add, both with isParent false.
        adapter.setCallback { data, pos, likeComment ->
            if (DaoUtils.user != null && DaoUtils.user!!.headerImg.isNotEmpty()) {
                if (likeComment) {
                    presenter?.cancelLikeComment(data, DaoUtils.user!!.userId, pos, false)
                } else {
                    presenter?.addLikeComment(data, DaoUtils.user!!.userId, pos, false)
                }
            } else {
                WXEntryActivity.start(this)
                ToastUtils.showMsg("请先登录, 再进行点赞哦")
            }
        }
        findViewById<TextView>(R.id.commentTv).setOnClickListener {
            if (DaoUtils.user != null && DaoUtils.user!!.headerImg.isNotEmpty()) {
                showInputSheet()
            } else {
                WXEntryActivity.start(this)
                ToastUtils.showMsg("请先登录, 再进行评论哦")
            }
        }
        // Without a user, 0 is sent as the user id.
        presenter?.getCommentByComId(comment.commentId, if (DaoUtils.user != null) DaoUtils.user!!.userId else 0)
    }

    private fun showInputSheet() {
        // The lambda receives the entered text, and only text accepted by EditUtils.filterString
        // is posted.
        val inputSheet = InputBottomSheet("对${comment.name}发布评论") {
            if (EditUtils.filterString(it)) {
                // The reply carries the parent's expId and commentId plus the current user's
                // header image, name and id, stamped with the current date.
                presenter?.addComment(
                    Comment(
                        0,
                        it,
                        comment.expId,
                        DaoUtils.user!!.headerImg,
                        1,
                        0,
                        false,
                        DaoUtils.user!!.name,
                        comment.commentId,
                        0,
                        DateUtils.getNowDate(),
                        DaoUtils.user!!.userId,
                        null
                    )
                )
            } else {
                ToastUtils.showMsg("您的评论有非法词语, 请重新编辑评论")
            }
        }
        inputSheet.show(supportFragmentManager, "bs")
    }

    override fun onShowLoading() {

    }

    override fun onHideLoading() {

    }

    override fun onError(message: String) {

    }

    /**
     * Left empty; this screen only loads the replies of one comment.
     */
    override fun onAllGetCommentSuccess(comments: List<Comment>) {
    }

    override fun onSubGetCommentSuccess(comments: List<Comment>) {
        adapter.setData(comments)
        // Runs on each successful load, which onCreate requests once.
        if (flag == 1) {
            if (DaoUtils.user != null && DaoUtils.user!!.headerImg.isNotEmpty()) {
                showInputSheet()
            } else {
                WXEntryActivity.start(this)
                ToastUtils.showMsg("请先登录后, 在进行评论哦")
            }
        }
    }

    /**
     * Mutates the given comment in place, for example likeNum 3 becomes 4, then redraws only that
     * row.
     */
    override fun onAddLikeCommentSuccess(comment: Comment, position: Int, isParent: Boolean) {
        comment.likeComment = true
        comment.likeNum = comment.likeNum + 1
        adapter.notifyItemChanged(position)
        setExpInfoData(comment, position)

    }

    override fun onCancelLikeCommentSuccess(comment: Comment, position: Int, isParent: Boolean) {
        comment.likeComment = false
        comment.likeNum = comment.likeNum - 1
        adapter.notifyItemChanged(position)
        setExpInfoData(comment, position)
    }

    /**
     * Each cross-screen update sits in its own try block, so a failure in the first still lets the
     * second run.
     */
    override fun onAddCommentSuccess(comment: Comment) {
        adapter.addData(comment)
        //往expinfo 增加一条评论数
        try {
            ExpInfoActivity.addAdapterCommentNum(this.comment.commentId)
        } catch (ex: Exception){}
        //往allComment 加一条评论信息
        try {
            AllCommentActivity.addSubCommentData(this.comment.commentId,comment)
        } catch (ex: Exception){}
    }

    /**
     * The first block copies the liked item's state onto the parent whatever the position.
     * AllCommentActivity is updated only for position 0, with the copied like state, or position
     * 1, where the liked comment becomes the parent's subComment. Any other position leaves it
     * untouched.
     */
    private fun setExpInfoData(comment: Comment, position: Int) {
        try {
            this.comment.likeComment = comment.likeComment
            this.comment.likeNum = comment.likeNum
            ExpInfoActivity.setAdapterLike(this.comment)
        } catch (ex: Exception) {
        }
        try {
            if (position == 0) {
                this.comment.likeComment = comment.likeComment
                this.comment.likeNum = comment.likeNum
                AllCommentActivity.setAdapterLike(this.comment)
            }
            if (position == 1) {
                this.comment.subComment = comment
                AllCommentActivity.setAdapterLike(this.comment)
            }
        } catch (ex: Exception) {
        }
    }

}
