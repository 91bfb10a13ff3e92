/*
 * Runs a quiz as one list: position 0 is a start header, positions 1 to data.size each show one
 * question, and data.size + 1 is the result footer. Each question row fills a nested
 * AnswerAdapter, and a picked answer stores its score in userAnswers under that row's position.
 * The next button needs a stored answer before it calls nextCallback.nextPage. On the last
 * question the footer is refreshed: it sums the stored scores, shows the final score and text, and
 * from its second bind on saves an AnswerTest record and calls finishTest. setCallback must be
 * called before any click or footer bind.
 */
package com.ixvoro.app.oil.ui.answerTest

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.bean.QuestionBean
import com.ixvoro.app.oil.dao.AnswerTest
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.ToastUtils
import com.ixvoro.app.oil.utils.toHalfUp
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_answer_body.view.*
import kotlinx.android.synthetic.main.item_answer_footer.view.*
import kotlinx.android.synthetic.main.item_answer_header.view.*

class QuestionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Questions in order; data[i] is shown at adapter position i + 1 because the header takes
    // position 0.
    private var data = listOf<QuestionBean>()
    private lateinit var context: Context
    // View type ids returned by getItemViewType and matched in onCreateViewHolder.
    private val header = 0
    private val body = 1
    private val footer = 2

    // 记录用户答案
    private val userAnswers = linkedMapOf<Int, Int>()

    // Replaces the list and redraws every row; the answers already in userAnswers are kept.
    fun setData(data: List<QuestionBean>) {
        this.data = data
        notifyDataSetChanged()
    }

    // With an empty list the footer sits at position 1; with 10 questions it is at 11, and 1 to 10
    // are question rows.
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> header
        data.size + 1 -> footer
        else -> body
    }

    // The context is taken from the parent on every creation, and later binds use it for the
    // layout manager and for Glide.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        return when (viewType) {
            header -> HeaderViewHolder(
                layoutInflater.inflate(
                    R.layout.item_answer_header,
                    parent,
                    false
                )
            )
            footer -> FooterViewHolder(
                layoutInflater.inflate(
                    R.layout.item_answer_footer,
                    parent,
                    false
                )
            )
            else -> BodyViewHolder(
                layoutInflater.inflate(
                    R.layout.item_answer_body,
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            // Position is always 0 here, so the caller gets 0 when the test starts.
            holder.itemView.startTest.setOnClickListener { nextCallback.nextPage(position) }
        } else if (holder is BodyViewHolder) {
            val questionBean = data[position - 1]
            holder.itemView.run {
                question.text = questionBean.question
                // For example, "3 / 10" for the third of ten questions, since the position already
                // counts from 1.
                page.text = "$position / ${data.size}"

                // A new inner adapter is built on every bind, so a rebound row shows no
                // highlighted choice even though userAnswers still holds its score.
                val adapter = AnswerAdapter()
                answers.layoutManager = LinearLayoutManager(this@QuestionAdapter.context)
                answers.adapter = adapter
                adapter.setData(questionBean.answer)

                adapter.setCallback {
                    // Choosing again on the same question overwrites the score, so each question
                    // counts once in the total.
                    userAnswers[position] = it.score
                }

                nextQuestion.setOnClickListener {
                    if (userAnswers[position] == null) {
                        ToastUtils.showMsg("您还没有做出选项哦")
                    } else {
                        // Only the last question refreshes the footer, which makes it rebind and
                        // compute the result from all stored answers.
                        if (position == data.size) {
                            // 最后一题时刷新结果页
                            notifyItemChanged(data.size + 1)
                        }
                        nextCallback.nextPage(position)
                    }
                }
            }
        } else if (holder is FooterViewHolder) {
            holder.itemView.run {

                Glide
                    .with(this@QuestionAdapter.context)
                    .asGif()
                    .load(R.drawable.answer_end)
                    .into(happyImg)

                // 累加每题得分
                var sumScore = 0
                // Adds up the stored scores. A question that was never answered adds nothing.
                for (entry in userAnswers.entries) {
                    sumScore += entry.value
                }
                // 减去基准分
                val diff = sumScore - 1845
                // 换算成最终得分
                val score = (diff / 73.05f).toHalfUp()
                // Worked example: sum 5500 gives diff 3655, and 3655 / 73.05 ≈ 50.03 is passed
                // through toHalfUp, so the shown score is 50.
                this.score.text = score.toString()
                this.content.text = getContent(score)

                // 用户做题结束,记录当前做题情况
                footerBindCount++
                if (footerBindCount > 1) {
                    // The record id comes from the current time digits, so each finished test gets
                    // its own id.
                    val id: Long = DateUtils.getNowTimeDigits().toLong()
                    val dateTime: String = DateUtils.getNowDay()
                    val remark: String = getRemark(score)
                    val answerTest = AnswerTest(
                        id,
                        score,
                        dateTime,
                        remark
                    )
                    // The id is given as the argument of the "id = ?" condition.
                    answerTest.saveOrUpdate("id = ?", answerTest.id.toString())
                    nextCallback.finishTest(score)
                }
            }
        }
    }

    // 结果页首次绑定时不保存结果
    private var footerBindCount = 0


    // Adds two rows to the question count, one for the header and one for the footer.
    override fun getItemCount(): Int = data.size + 2

    //region Next About
    interface NextCallback {
        /**
         * Gets the position of the row that was left: 0 from the header, or the question's
         * position from its next button.
         */
        fun nextPage(position: Int)
        /**
         * Gets the same score that the footer shows and saves.
         */
        fun finishTest(score: Int)
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class BodyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Accessing this before setCallback throws, so the header button, the next buttons and the
    // footer's save all depend on it being set.
    private lateinit var nextCallback: NextCallback

    fun setCallback(nextCallback: NextCallback) {
        this.nextCallback = nextCallback
    }
    //endregion

    private fun getContent(score: Int): String {
        // The ranges are checked in order, so a shared bound goes to the lower range: 30 gets the
        // first text and 50 gets the second. Scores above 90, and any outside 0..90, get the last
        // text.
        return when (score) {
            in 0..30 -> {
                "您的油耗好高呀，有点吓到我了，你开的是擎天柱吗？您的油耗约为19.84-46.25升/百公里。每公里油费约为1.37-3.19元。"
            }
            in 30..50 -> {
                "您的省油成绩较差，好好学习省油吧，能节省很多钱呦。您的油耗约为8.13-14.43升/百公里。每公里油费约为0.56-0.99元。"
            }
            in 50..60 -> {
                "您的省油成绩处在平均水平，建议好好研究一下省油知识。您的油耗约为7.87-12.95升/百公里。每公里油费约为0.54-0.89元。"
            }
            in 60..70 -> {
                "您的省油成绩不错，比车友们的平均水平好。您的油耗约为6.33-10.03升/百公里。每公里油费约为0.44-0.69元。"
            }
            in 70..80 -> {
                "您的省油成绩良好，常年积累下来，能节省很多油钱。您的油耗约为5.62-8.17升/百公里。每公里油费约为0.39-0.56元。"
            }
            in 80..90 -> {
                "您的省油成绩非常优秀！在众多车友中出类拔萃。您的油耗约为4.51-7.65升/百公里。每公里油费约为0.29-0.43元。"
            }
            else -> {
                "您的省油成绩真是太棒了！！！万中无一都不足以形容您的省油能力。您的油耗约为4.12-6.23升/百公里。每公里油费约为0.28-0.41元。"
            }
        }
    }

    // Uses the same ranges as getContent and keeps only the consumption and cost part; this is the
    // remark stored with the saved record.
    private fun getRemark(score: Int): String {
        return when (score) {
            in 0..30 -> {
                "您的油耗约为19.84-46.25升/百公里。每公里油费约为1.37-3.19元。"
            }
            in 30..50 -> {
                "您的油耗约为8.13-14.43升/百公里。每公里油费约为0.56-0.99元。"
            }
            in 50..60 -> {
                "您的油耗约为7.87-12.95升/百公里。每公里油费约为0.54-0.89元。"
            }
            in 60..70 -> {
                "您的油耗约为6.33-10.03升/百公里。每公里油费约为0.44-0.69元。"
            }
            in 70..80 -> {
                "您的油耗约为5.62-8.17升/百公里。每公里油费约为0.39-0.56元。"
            }
            in 80..90 -> {
                "您的油耗约为4.51-7.65升/百公里。每公里油费约为0.29-0.43元。"
            }
            else -> {
                "您的油耗约为4.12-6.23升/百公里。每公里油费约为0.28-0.41元。"
            }
        }
    }
}
