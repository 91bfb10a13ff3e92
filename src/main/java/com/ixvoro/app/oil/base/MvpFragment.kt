/*
 * Fragment base that builds its presenter in onCreate through createPresenter and attaches itself
 * as the view. onResume attaches it again, and onDestroy detaches it before calling the
 * superclass.
 */
package com.ixvoro.app.oil.base

import android.os.Bundle

/**
 * @Description: MvpFragment
 */
abstract class MvpFragment<V : BaseView, P : BasePresenter<V>?> : BaseFragment() {
    var presenter: P? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onResume() {
        super.onResume()
        presenter!!.attachView(this as V)
    }

    override fun onDestroy() {
        presenter!!.detachView()
        super.onDestroy()
    }

    abstract fun createPresenter(): P

    /**
     * 初始化 presenter
     */
    private fun initPresenter() {
        if (presenter == null) {
            presenter = createPresenter()
        }
        // Throws when createPresenter yields null, since P may be nullable. The cast to V is
        // unchecked, so the subclass must implement V.
        presenter
            ?.apply {
                attachView(this@MvpFragment as V)
            }
            ?: throw NullPointerException("$this" + "presenter 不能为空")
    }
}
