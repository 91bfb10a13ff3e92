/*
 * Activity base that builds its presenter in onCreate through createPresenter and attaches itself
 * as the view. onResume attaches it again, and onDestroy detaches it before the superclass
 * teardown runs.
 */
package com.ixvoro.app.oil.base

import android.os.Bundle

/**
 * @Description: MvpActivity
 */
abstract class MvpActivity<V : BaseView, P : BasePresenter<V>?> : BaseActivity() {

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

        // Throws when createPresenter returns null, since P may be a nullable type. The cast to V
        // is unchecked, so the subclass must implement V.
        presenter
            ?.apply {
                attachView(this@MvpActivity as V)
            }
            ?: throw NullPointerException("$this" + "presenter 不能为空")
    }
}
