/*
 * Callbacks the home presenter delivers results through; the loading and error hooks it also calls
 * come from BaseView.
 */
package com.ixvoro.app.oil.ui.home

import com.ixvoro.app.oil.base.BaseView
import com.ixvoro.app.oil.bean.ExpBean
import com.ixvoro.app.oil.bean.PageBean
import com.ixvoro.app.oil.dao.TodayOil
import com.ixvoro.app.oil.dao.User

interface HomeView : BaseView {
    fun onGetExpListSuccess(pageBean: PageBean<List<ExpBean>>)

    //今日油价
    fun onGetTodayOilPrice(todayOil: TodayOil)

    //创建用户
    fun onAddUserSuccess(user: User)

    //获得勋章
    fun onAddMedalSuccess()
}
