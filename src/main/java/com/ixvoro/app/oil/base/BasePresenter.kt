/*
 * Presenter base that holds a nullable view reference set by attachView and cleared by detachView.
 * It also holds a lazily built AutoDispose scope that ends subscriptions at the lifecycle owner's
 * ON_DESTROY event.
 */
package com.ixvoro.app.oil.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * @Description: Presenter 基类
 */
abstract class BasePresenter<V : BaseView>(lifecycleOwner: LifecycleOwner) {
    protected var mvpView: V? = null

    protected val scopeProvider by lazy {
        AndroidLifecycleScopeProvider.from(
            lifecycleOwner,
            Lifecycle.Event.ON_DESTROY
        )
    }

    fun attachView(mvpView: V) {
        this.mvpView = mvpView
    }

    fun detachView() {
        this.mvpView = null
    }
}
