/*
 * Connects the WeChat login screen to the backend: each method runs a BaseModel request off the
 * main thread and reports the outcome through the view's callbacks, with every view call
 * null-safe. wxLogin and addUser are tied to the owner's lifecycle through AutoDispose. syncData
 * downloads five per-user collections one after another and mirrors them into the local LitePal
 * database.
 */
package com.ixvoro.app.oil.wxapi

import androidx.lifecycle.LifecycleOwner

import com.ixvoro.app.oil.base.BaseBean
import com.ixvoro.app.oil.base.BaseModel
import com.ixvoro.app.oil.base.BasePresenter
import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.dao.Address
import com.ixvoro.app.oil.dao.Expenditure
import com.ixvoro.app.oil.dao.GasStation
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.dao.User
import com.ixvoro.app.oil.utils.async
import com.ixvoro.app.oil.utils.ToastUtils
import com.uber.autodispose.AutoDispose

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.litepal.LitePal
import org.litepal.crud.LitePalSupport

class WxPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<WxLoginView>(lifecycleOwner) {

    fun wxLogin(code: String, userId: String) {
        mvpView?.onShowLoading()
        BaseModel.wxLogin(code, userId).async().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                mvpView?.wxLoginSuccess(it)
            },
                Consumer {
                    // On failure the error's text is both toasted and passed to onError, and then
                    // loading is hidden.
                    ToastUtils.showMsg("$it")
                    mvpView?.onError("$it")
                    mvpView?.onHideLoading()
                })
    }

    fun addUser(user: User) {
        mvpView?.onShowLoading()
        BaseModel.addUser(user).async().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                // The success callback returns the User that was passed in, not data from the
                // response.
                mvpView?.onAddUserSuccess(user)
                mvpView?.onHideLoading()
            },
                Consumer {
                    ToastUtils.showMsg("$it")
                    mvpView?.onHideLoading()
                })
    }

    fun syncData(userId: String) {
        // The wildcard element type lets responses with different payload types share one list for
        // concat.
        val singleList: ArrayList<Single<out BaseBean<out Any>>> = arrayListOf()
        singleList.add(BaseModel.api.getAddress(userId))
        singleList.add(BaseModel.api.getMyCars(userId))
        singleList.add(BaseModel.api.getOilRecord(userId))
        singleList.add(BaseModel.api.getExpenditure(userId))
        singleList.add(BaseModel.api.getGasStations(userId))
        // concat starts each request only after the previous one finishes, so the consumer runs
        // once per response, in list order.
        Single.concat(singleList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // A response is applied only when code is 0 and data is present; otherwise it is
                // skipped.
                val status: Boolean = it.code == 0
                val model: Any? = it.data
                if (status && model != null) {
                    if (model is Address) {
                        // A single Address is saved without clearing existing rows.
                        model.save()
                    } else {
                        // An empty list leaves local rows untouched. For example, a MyCar list of
                        // three deletes this user's MyCar rows and then saves the three.
                        if (model is List<*> && model.isNotEmpty()) {
                            // Replace the user's locally stored rows of the list's type
                            when (model[0]) {
                                is Address -> LitePal.deleteAll(Address::class.java, "userId = ?", userId)
                                is MyCar -> LitePal.deleteAll(MyCar::class.java, "userId = ?", userId)
                                is AddOilRecord -> LitePal.deleteAll(AddOilRecord::class.java, "userId = ?", userId)
                                is Expenditure -> LitePal.deleteAll(Expenditure::class.java, "userId = ?", userId)
                                is GasStation -> LitePal.deleteAll(GasStation::class.java, "userId = ?", userId)
                            }
                            @Suppress("UNCHECKED_CAST")
                            LitePal.saveAll(model as Collection<LitePalSupport>)
                        }
                    }
                }
                // Loading is hidden after every response. An error from any request ends the chain
                // and also hides it.
                mvpView?.onHideLoading()
            }, Consumer { mvpView?.onHideLoading() })
    }
}
