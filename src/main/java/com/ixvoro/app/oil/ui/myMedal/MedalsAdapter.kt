/*
 * Backs a grid of nine medal cells, each with an image resource and a fixed caption chosen by
 * position. Every slot starts on its "no" image. setData switches slots to their "yes" images for
 * the medal numbers it is given, then redraws the whole list.
 */
package com.ixvoro.app.oil.ui.myMedal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R

class MedalsAdapter : RecyclerView.Adapter<MedalsAdapter.ViewHolder>() {

    /**
     * Slot i holds the image for medal number i + 2, so medal 2 sits at index 0 and medal 10 at
     * index 8. The list always has nine entries.
     */
    private var medals: MutableList<Int> =
        mutableListOf(
            R.mipmap.medal_two_no,
            R.mipmap.medal_three_no,
            R.mipmap.medal_four_no,
            R.mipmap.medal_five_no,
            R.mipmap.medal_six_no,
            R.mipmap.medal_seven_no,
            R.mipmap.medal_eight_no,
            R.mipmap.medal_nine_no,
            R.mipmap.medal_ten_no
        )

    /**
     * Only turns slots on and never back off, so a second call keeps earlier medals lit. Numbers
     * outside 2 to 10 match no branch and are ignored, and duplicates set the same slot twice. For
     * example, data [2, 5, 12] lights index 0 and index 3 and leaves the other seven dim.
     */
    fun setData(data: List<Int>) {
        for (i in data) {
            when (i) {
                2 -> {
                    medals[0] = R.mipmap.medal_two_yes
                }
                3 -> {
                    medals[1] = R.mipmap.medal_three_yes
                }
                4 -> {
                    medals[2] = R.mipmap.medal_four_yes
                }
                5 -> {
                    medals[3] = R.mipmap.medal_five_yes
                }
                6 -> {
                    medals[4] = R.mipmap.medal_six_yes
                }
                7 -> {
                    medals[5] = R.mipmap.medal_seven_yes
                }
                8 -> {
                    medals[6] = R.mipmap.medal_eight_yes
                }
                9 -> {
                    medals[7] = R.mipmap.medal_nine_yes
                }
                10 -> {
                    medals[8] = R.mipmap.medal_ten_yes
                }
            }
        }
        // The images are replaced in place, so the whole list is redrawn rather than single
        // positions.
        notifyDataSetChanged()
    }

    private lateinit var context: Context

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_medals, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return medals.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val medal = medals[position]
        holder.itemView.findViewById<ImageView>(R.id.medalImg).setImageResource(medal)
        // Captions follow the same slot order as the images, and the else branch serves index 8,
        // the tenth medal.
        holder.itemView.findViewById<TextView>(R.id.medalInfo).text = when (position) {
            0 -> {
                "天使勋章\n累计记录加油5次"
            }
            1 -> {
                "十字勋章\n问答测试80分以上"
            }
            2 -> {
                "友谊勋章\n累计参与评论9次"
            }
            3 -> {
                "坚持勋章\n累计登录9天"
            }
            4 -> {
                "打赏勋章\n累计打赏5元"
            }
            5 -> {
                "点赞勋章\n累计点赞9次"
            }
            6 -> {
                "爱车勋章\n添加1辆爱车"
            }
            7 -> {
                "经营勋章\n提交1条意见反馈"
            }
            else -> {
                "上路勋章\n完成1次上路测试"
            }
        }
    }
}
