/*
 * Builds and shows the app's modal dialogs: a progress box, a permission prompt, a nickname
 * editor, a reminder notice and a medal award. Each function follows the same order. It inflates a
 * layout, calls AlertDialog.Builder(context).show(), wires the buttons, then replaces the alert's
 * content with setContentView and sizes the window that is already showing. Results go back
 * through caller-supplied callbacks, and each function returns the dialog so the caller can
 * dismiss it. Only two functions touch outside state: showUpdateNameDialog reads DaoUtils.user,
 * and showRemind changes the given MyClock objects and calls update on each.
 */
package com.ixvoro.app.oil.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.dao.Medal
import com.ixvoro.app.oil.dao.MyClock
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.DisplayUtils
import com.ixvoro.app.oil.utils.ToastUtils

/**
 * Holds no state of its own; every call inflates a fresh layout and creates a new dialog, so
 * nothing is reused between calls.
 */
object DialogWindow {
    /**
     * Returns a fixed 200 by 120 dp box that back press and outside touches cannot close, so the
     * caller must keep the returned dialog and dismiss it when the work ends.
     */
    fun showProgress(context: Context, content: String): AlertDialog {
        val progressLayout = View.inflate(context, R.layout.dialog_progress_bar, null)
        // show() runs before setContentView, so the custom layout replaces the alert's own content
        // in a dialog that already exists, and the window size and background are set after it.
        val dialog = AlertDialog.Builder(context).show()
        val textView = progressLayout.findViewById<TextView>(R.id.textView)
        textView.text = content
        dialog.setCancelable(false)
        dialog.setContentView(progressLayout)
        dialog.window!!.setLayout(
            DisplayUtils.dip2px(200f),
            DisplayUtils.dip2px(120f)
        )
        dialog.window!!.setBackgroundDrawableResource(R.drawable.shape_white_r_r_solid)
        // AlertDialog sets this flag when its content has no text input, which keeps the soft
        // keyboard hidden; clearing it lets an EditText in the custom layout raise the keyboard.
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        return dialog
    }

    /**
     * Reports the tapped control as a code. Sure gives 0 and next gives 1, and both also dismiss.
     * GoService gives 2 and goPrivacy gives 3, and these leave the dialog open.
     */
    fun showPermissionDialog(context: Context, callback: (Int) -> Unit): AlertDialog {
        val view = View.inflate(context, R.layout.view_permission, null)
        val dialog = AlertDialog.Builder(context).show()
        val next = view.findViewById<Button>(R.id.next)
        next.setOnClickListener {
            callback(1)
            dialog.dismiss()
        }
        val sure = view.findViewById<Button>(R.id.sure)
        sure.setOnClickListener {
            callback(0)
            dialog.dismiss()
        }
        val goService = view.findViewById<TextView>(R.id.goService)
        goService.setOnClickListener {
            callback(2)
        }
        val goPrivacy = view.findViewById<TextView>(R.id.goPrivacy)
        goPrivacy.setOnClickListener {
            callback(3)
        }
        // Not cancelable, so only sure or next closes this dialog.
        dialog.setCancelable(false)
        dialog.setContentView(view)
        // 200 raw pixels narrower than the screen, so a 1080 px screen gives 880 px.
        dialog.window!!.setLayout(
            DisplayUtils.screenWidth - 200,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setBackgroundDrawableResource(R.drawable.shape_white_r_r_solid)
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        return dialog
    }

    /**
     * Precondition: DaoUtils.user must be non-null, because its name is read with !! as the hint;
     * a null user throws NullPointerException.
     */
    fun showUpdateNameDialog(context: Context, callback: (String) -> Unit): AlertDialog {
        val view = View.inflate(context, R.layout.view_update_user_name, null)
        val dialog = AlertDialog.Builder(context).show()
        val inputName = view.findViewById<EditText>(R.id.inputName)
        inputName.hint = DaoUtils.user!!.name
        val updateName = view.findViewById<Button>(R.id.updateName)
        updateName.setOnClickListener {
            val newName = view.findViewById<EditText>(R.id.inputName).text.toString()
            // Whitespace-only input counts as empty: a toast is shown and the dialog stays open.
            // Otherwise the trimmed name goes to the callback, so "  Tom " arrives as "Tom".
            if (newName.trim().isEmpty()) {
                ToastUtils.showMsg("请输入新的昵称")
            } else {
                callback(newName.trim())
                dialog.dismiss()
            }
        }
        // Cancelable, so backing out closes the dialog without calling the callback.
        dialog.setCancelable(true)
        dialog.setContentView(view)
        dialog.window!!.setLayout(
            DisplayUtils.screenWidth - 200,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setBackgroundDrawableResource(R.drawable.shape_white_r_r_solid)
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        return dialog
    }

    /**
     * Displays only the first clock, so myClocks must not be empty or index 0 throws. The finish
     * button still processes every clock in the list, and the first clock's remindBy decides the
     * time or kilometre path for all of them.
     */
    fun showRemind(
        context: Context,
        myClocks: List<MyClock>,
        callback: () -> Unit
    ): AlertDialog {
        val view = View.inflate(context, R.layout.view_clock, null)
        val dialog = AlertDialog.Builder(context).show()
        val myClock = myClocks[0]
        val remindCar = view.findViewById<TextView>(R.id.remindCar)
        remindCar.text = myClock.carName
        val typeImg = view.findViewById<ImageView>(R.id.clockTypeImg)
        // RemindType 1, 2 and 3 each get their own image, label and colour. Any other value,
        // including 0, falls to the fourth set. These three when blocks must be kept in step when
        // a type is added.
        typeImg.setImageResource(
            when (myClock.remindType) {
                1 -> {
                    R.mipmap.add_oil_remind_yes
                }
                2 -> {
                    R.mipmap.upkeep_yes
                }
                3 -> {
                    R.mipmap.premium_yes
                }
                else -> {
                    R.mipmap.inspection_yes
                }
            }
        )
        val typeTv = view.findViewById<TextView>(R.id.clockTypeTv)
        typeTv.text = when (myClock.remindType) {
            1 -> {
                "加油提醒"
            }
            2 -> {
                "保养提醒"
            }
            3 -> {
                "保险提醒"
            }
            else -> {
                "车检提醒"
            }
        }
        typeTv.setTextColor(
            when (myClock.remindType) {
                1 -> {
                    context.resources.getColor(R.color.remind_one)
                }
                2 -> {
                    context.resources.getColor(R.color.remind_two)
                }
                3 -> {
                    context.resources.getColor(R.color.remind_three)
                }
                else -> {
                    context.resources.getColor(R.color.remind_four)
                }
            }
        )
        // A remindBy of 1 builds the text from initTime and remindTime; any other value uses the
        // kilometre fields.
        if (myClock.remindBy == 1) {
            if (myClock.isRemindByTimeAgain) {
                val remindTv = view.findViewById<TextView>(R.id.remindTv)
                remindTv.text =
                    "在 " + myClock.initTime + " 提醒 \n 每" + myClock.remindTime + "个月提醒"
            } else {
                val remindTv = view.findViewById<TextView>(R.id.remindTv)
                remindTv.text =
                    "在 " + myClock.initTime + " 提醒"
            }
        } else {
            if (myClock.isRemindByKmAgain) {
                val remindTv = view.findViewById<TextView>(R.id.remindTv)
                // Repeating kilometre reminders show the next due reading: initKm 5000 and
                // remindKm 3000 print 8000 followed by the 3000 interval. A one-off reminder
                // prints remindKm alone, without adding initKm.
                remindTv.text = ((myClock.initKm + myClock.remindKm).toString()
                        + " 公里提醒 \n 每 "
                        + myClock.remindKm + " 再次提醒")
            } else {
                val remindTv = view.findViewById<TextView>(R.id.remindTv)
                remindTv.text = myClock.remindKm.toString() + " 公里提醒"
            }
        }
        val remindFinish = view.findViewById<Button>(R.id.remindFinish)
        remindFinish.setOnClickListener {
            // Acknowledging moves each repeating reminder forward one interval and marks each
            // one-off reminder finished, then calls update with the clock's id as a Long. The
            // callback runs only after every clock is handled, and the dialog closes last.
            if (myClock.remindBy == 1) {
                for (clock in myClocks) {
                    if (clock.isRemindByTimeAgain) {
                        val format = "yyyy-MM-dd"
                        // The new initTime is the string DateUtils.dateCount returns for the old
                        // yyyy-MM-dd date, the constant 2 and remindTime converted to Int.
                        clock.initTime = DateUtils.dateCount(
                            clock.initTime,
                            2,
                            clock.remindTime.toInt(),
                            format
                        )
                    } else {
                        clock.isRemindTimeFinish = true
                    }
                    clock.update(clock.id.toLong())
                }
            } else {
                for (clock in myClocks) {
                    if (clock.isRemindByKmAgain) {
                        // With initKm 5000 and remindKm 3000, initKm becomes 8000, so the next
                        // dialog for this clock prints 11000.
                        clock.initKm = clock.initKm + clock.remindKm
                    } else {
                        clock.isRemindKmFinish = true
                    }
                    clock.update(clock.id.toLong())
                }
            }
            callback()
            dialog.dismiss()
        }
        // Not cancelable, so back press or an outside touch cannot skip updating the clocks; only
        // remindFinish closes it.
        dialog.setCancelable(false)
        dialog.setContentView(view)
        dialog.window!!.setLayout(
            DisplayUtils.screenWidth - 200,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setBackgroundDrawableResource(R.drawable.shape_white_r_r_solid)
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        return dialog
    }

    /**
     * MedalId picks the image and title. Ids 1, 9 and 11 also enlarge the image by 2, 3 and 2.2
     * times, while the others keep the layout's scale. An id outside 1 to 11 leaves the layout's
     * default image and text.
     */
    fun showMedalDialog(context: Context, medal: Medal): AlertDialog {
        val view = View.inflate(context, R.layout.view_show_medal, null)
        val dialog = AlertDialog.Builder(context).show()
        when (medal.medalId) {
            1 -> {
                view.findViewById<ImageView>(R.id.medalImg).scaleX = 2f
                view.findViewById<ImageView>(R.id.medalImg).scaleY = 2f
                // For medalId 1 the picture depends on medalLevel. A level other than 1, 2 or 3
                // applies only the 2x scale and keeps the default image and text.
                when (medal.medalLevel) {
                    1 -> {
                        view.findViewById<ImageView>(R.id.medalImg).setImageResource(R.mipmap.medal_m_one)
                        view.findViewById<TextView>(R.id.medalName).text = "您的省油等级升级啦! 等级 I"
                    }
                    2 -> {
                        view.findViewById<ImageView>(R.id.medalImg).setImageResource(R.mipmap.medal_m_two)
                        view.findViewById<TextView>(R.id.medalName).text = "您的省油等级升级啦! 等级 II"
                    }
                    3 -> {
                        view.findViewById<ImageView>(R.id.medalImg).setImageResource(R.mipmap.medal_m_three)
                        view.findViewById<TextView>(R.id.medalName).text = "您的省油等级升级啦! 等级 III"
                    }
                }
            }
            2 -> {
                view.findViewById<ImageView>(R.id.medalImg).setImageResource(R.mipmap.medal_two_yes)
                view.findViewById<TextView>(R.id.medalName).text = "恭喜获得天使勋章"
            }
            3 -> {
                view.findViewById<ImageView>(R.id.medalImg).setImageResource(R.mipmap.medal_three_yes)
                view.findViewById<TextView>(R.id.medalName).text = "恭喜获得十字勋章"
            }
            4 -> {
                view.findViewById<ImageView>(R.id.medalImg).setImageResource(R.mipmap.medal_four_yes)
                view.findViewById<TextView>(R.id.medalName).text = "恭喜获得友谊勋章"
            }
            5 -> {
                view.findViewById<ImageView>(R.id.medalImg).setImageResource(R.mipmap.medal_five_yes)
                view.findViewById<TextView>(R.id.medalName).text = "恭喜获得坚持勋章"
            }
            6 -> {
                view.findViewById<ImageView>(R.id.medalImg).setImageResource(R.mipmap.medal_six_yes)
                view.findViewById<TextView>(R.id.medalName).text = "恭喜获得打赏勋章"
            }
            7 -> {
                view.findViewById<ImageView>(R.id.medalImg).setImageResource(R.mipmap.medal_seven_yes)
                view.findViewById<TextView>(R.id.medalName).text = "恭喜获得点赞勋章"
            }
            8 -> {
                view.findViewById<ImageView>(R.id.medalImg).setImageResource(R.mipmap.medal_eight_yes)
                view.findViewById<TextView>(R.id.medalName).text = "恭喜获得爱车勋章"
            }
            9 -> {
                view.findViewById<ImageView>(R.id.medalImg).scaleX = 3f
                view.findViewById<ImageView>(R.id.medalImg).scaleY = 3f
                view.findViewById<ImageView>(R.id.medalImg).setImageResource(R.mipmap.medal_nine_yes)
                view.findViewById<TextView>(R.id.medalName).text = "恭喜获得精英勋章"
            }
            10 -> {
                view.findViewById<ImageView>(R.id.medalImg).setImageResource(R.mipmap.medal_ten_yes)
                view.findViewById<TextView>(R.id.medalName).text = "恭喜获得上路勋章"
            }
            11 -> {
                view.findViewById<ImageView>(R.id.medalImg).scaleX = 2.2f
                view.findViewById<ImageView>(R.id.medalImg).scaleY = 2.2f
                view.findViewById<ImageView>(R.id.medalImg).setImageResource(R.mipmap.super_medal_yes)
                view.findViewById<TextView>(R.id.medalName).text = "恭喜获得省油达人称号"
            }
        }
        val done = view.findViewById<Button>(R.id.done)
        done.setOnClickListener { dialog.dismiss() }
        dialog.setCancelable(true)
        dialog.setContentView(view)
        // Full width with a transparent window background, so only the layout's own drawing shows,
        // instead of the shape_white_r_r_solid background the other dialogs use.
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }
}
