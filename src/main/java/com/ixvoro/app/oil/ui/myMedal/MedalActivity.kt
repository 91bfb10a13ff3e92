/*
 * Shows the user's medal wall. It reads the list of earned medal numbers passed in by start, sets
 * the super medal image from how many numbers there are, and hands the list to a three-column
 * MedalsAdapter grid. When exactly ten numbers arrive, a one-time dialog is also shown, guarded by
 * a shared-preferences flag that is written before the dialog opens.
 */
package com.ixvoro.app.oil.ui.myMedal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.dao.Medal
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.view.DialogWindow

class MedalActivity : BaseActivity() {

    val adapter by lazy { MedalsAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_medal_actvity)
        findViewById<ImageView>(R.id.backImg).setOnClickListener {
            finish()
        }
        // The extra must be present, as put by start; the !! throws if it is missing.
        val medals: ArrayList<Int> = intent.getIntegerArrayListExtra("medals")!!

        if (medals.size == 10) {
            // The flag is saved before the dialog is shown, so the dialog appears only the first
            // time ten medals are seen, even if the activity is later recreated.
            if (!DaoUtils.sp.getBoolean("isShowSuperDialog", false)) {
                val edit = DaoUtils.sp.edit()
                edit.putBoolean("isShowSuperDialog", true)
                edit.apply()
                DialogWindow.showMedalDialog(
                    this,
                    Medal(11, 0, "", 0, 0, 0, 0)
                )
                    .show()
            }
            findViewById<ImageView>(R.id.superMedalImg).setImageResource(R.mipmap.super_medal_yes)
        } else {
            findViewById<ImageView>(R.id.superMedalImg).setImageResource(R.mipmap.super_medal_no)
        }

        findViewById<RecyclerView>(R.id.medals).layoutManager =
            GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.medals).adapter = adapter

        adapter.setData(medals)
    }

    companion object {
        fun start(context: Activity, medal: ArrayList<Int>) {
            val intent = Intent(context, MedalActivity::class.java)
            intent.putIntegerArrayListExtra("medals", medal)
            context.startActivity(intent)
        }
    }
}
