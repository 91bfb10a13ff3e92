/*
 * Shows the saving-car list in a RecyclerView, fetching pages of 50 through SavingCarPresenter.
 * Each page is appended to carsData, and the whole list is passed to the adapter. The presenter's
 * loading callbacks toggle a flag that the scroll listener reads. A scroll to the bottom therefore
 * requests the next page only when no request is pending and the last reported total allows it.
 */
package com.ixvoro.app.oil.ui.savingCars

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.MvpActivity
import com.ixvoro.app.oil.bean.AllCar
import com.ixvoro.app.oil.bean.PageBean
import com.ixvoro.app.oil.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_saving_cars.*
import java.util.ArrayList

class SavingCarsActivity : MvpActivity<SavingCarsView, SavingCarPresenter>(), SavingCarsView {

    companion object {
        /**
         * Starts the screen with a shared-element transition on the given TextView, using the
         * transition name "title".
         */
        fun start(context: Activity, tv: TextView) {
            val intent = Intent(context, SavingCarsActivity::class.java)
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, tv, "title")
            context.startActivity(intent, options.toBundle())
        }

        fun start(context: Activity) {
            val intent = Intent(context, SavingCarsActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun createPresenter() = SavingCarPresenter(this)

    private val adapter by lazy { SavingCarsAdapter() }
    /**
     * Pages are 1-based; pageNum is the last page received. allPage stays 1 until a response
     * reports the real total, so scrolling requests nothing more before then, nor while a request
     * is under way.
     */
    private var pageNum = 1
    private var loading = false
    private var allPage: Int = 1
    private val count = 50
    private var carsData = ArrayList<AllCar>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saving_cars)
        cars.layoutManager = LinearLayoutManager(this)
        cars.adapter = adapter
        // Only page 1 is requested here; later pages come from the scroll listener.
        presenter?.getSavingCars(count, pageNum)

        backImg.setOnClickListener {
            finishAfterTransition()
        }

        cars.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A positive direction tests downward scrolling, so this holds once the list can
                // move no further down.
                if (!recyclerView.canScrollVertically(2) && !loading) {
                    // 滑动到最底部
                    if (pageNum < allPage) {
                        presenter?.getSavingCars(count, pageNum + 1)
                    } else {
                        ToastUtils.showMsg("没有更多内容了哦!")
                    }
                }
            }
        })

    }

    /**
     * pageNum follows the server's currentPage. For example, after page 2 of 3 arrives, the next
     * bottom scroll asks for page 3. Once page 3 arrives, pageNum equals allPage and further
     * scrolls only show the no-more toast.
     */
    override fun onGetSavingCarsSuccess(data: PageBean<List<AllCar>>) {
        allPage = data.allPage
        pageNum = data.currentPage
        carsData.addAll(data.data)
        adapter.setData(carsData)
    }

    override fun onShowLoading() {
        loading = true
    }

    override fun onHideLoading() {
        loading = false
    }

    override fun onError(message: String) {
    }
}
