package com.ixvoro.app.oil

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.ixvoro.app.oil.utils.DaoUtils
import org.litepal.LitePal

class App : Application() {

    companion object {
        lateinit var appContext: Context
        val gson = Gson()
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
        LitePal.initialize(this)
        // The user of the last run; nothing else restores it.
        DaoUtils.user = DaoUtils.getCurrentUser()
        // initExpenditureType adds its rows on every call, so only into an empty table.
        if (DaoUtils.getAllExpenditureType().isEmpty()) {
            DaoUtils.initExpenditureType()
        }
    }
}
