/*
 * Presenter for the home screen that turns view requests into BaseModel calls and reports the
 * results to HomeView. Each call shows loading, subscribes after async() and binds the
 * subscription to scopeProvider through AutoDispose, so it is disposed with the lifecycle owner.
 * Both callbacks hide loading, so the indicator ends after either outcome, and errors appear as a
 * toast.
 */
package com.ixvoro.app.oil.ui.home

import android.util.Log
import androidx.lifecycle.LifecycleOwner

import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.base.BasePresenter
import com.ixvoro.app.oil.dao.User
import com.ixvoro.app.oil.utils.async
import com.ixvoro.app.oil.utils.ToastUtils
import com.uber.autodispose.AutoDispose

class HomePresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<HomeView>(lifecycleOwner) {
    fun getExpList(userId: Int, expType: Int, count: Int, pageNum: Int) {
        // mvpView is nullable, so each view call here is skipped while no view is attached.
        mvpView?.onShowLoading()
        BaseModel.getExpList(userId, expType, count, pageNum).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onGetExpListSuccess(it)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })

    }

    fun getTodayOilPrice() {
        mvpView?.onShowLoading()
        BaseModel.getTodayOilPrice().async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                mvpView?.onGetTodayOilPrice(it)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                // Unlike the other methods, a failure here also calls onError with an empty
                // message after the toast.
                mvpView?.onError("")
                mvpView?.onHideLoading()
            })

    }

    fun addUser(user: User) {
        mvpView?.onShowLoading()
        BaseModel.addUser(user).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The view gets the user that was passed in; the value the model emits is ignored.
                mvpView?.onAddUserSuccess(user)
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })

    }

    /**
     * Runs silently, with no loading and an empty success handler; a failure is only logged under
     * the tag HomePresenter.
     */
    fun updateUserLastTime(userId: String, lastTime: String) {
        BaseModel.updateUserLastTime(userId, lastTime).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
            }, {
                Log.i("HomePresenter", it.toString())
            })

    }

    fun addMedal(userId: String, medalId: String, exp: Int) {
        mvpView?.onShowLoading()
        BaseModel.addMedal(userId, medalId, exp).async()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Success carries no data; the view only learns that the call completed.
                mvpView?.onAddMedalSuccess()
                mvpView?.onHideLoading()
            }, {
                ToastUtils.showMsg(it.toString())
                mvpView?.onHideLoading()
            })

    }
}
