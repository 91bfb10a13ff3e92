/*
 * Works out fuel consumption from three typed values: distance, money spent on fuel and fuel unit
 * price. Each input has a text watcher that keeps its matching field current as the user types,
 * and stores 0.0 when the text is empty or zero. The count button reads only those fields, shows a
 * toast and stops while any is still 0.0, and otherwise fills the three result views. Litres come
 * from money divided by price, and the per-100 km and per-km figures are both built on distance.
 */
package com.ixvoro.app.oil.ui.oilCounter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat

import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import com.ixvoro.app.oil.utils.EditUtils
import com.ixvoro.app.oil.utils.toTwo
import com.ixvoro.app.oil.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_oil_counter.*

/**
 * 油耗计算
 */
class OilCounterActivity : BaseActivity() {
    // A value of 0.0 in these three fields means "not entered", so the count button checks for it
    // before dividing; that check also keeps every division below from using a zero divisor.
    private var km: Double = 0.0
    private var money: Double = 0.0
    private var price: Double = 0.0

    companion object {
        /**
         * Starts the screen with a shared-element transition on the given title view, which must
         * carry the transition name "title" in both layouts.
         */
        fun start(context: Activity, tv: TextView) {
            context.startActivity(
                Intent(context, OilCounterActivity::class.java),
                ActivityOptionsCompat.makeSceneTransitionAnimation(context, tv, "title").toBundle()
            )
        }

        /**
         * Plain start with no transition animation.
         */
        fun start(context: Activity) {
            context.startActivity(Intent(context, OilCounterActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oil_counter)
        backImg.setOnClickListener {
            // Using finishAfterTransition lets the shared title animate back when the screen was
            // opened through the transition overload.
            finishAfterTransition()
        }
        count.setOnClickListener {
            // The checks run in order distance, money, price, and only the first missing value
            // gets a toast.
            if (km == 0.0) {
                ToastUtils.showMsg("请输入公里数")
                return@setOnClickListener
            }
            if (money == 0.0) {
                ToastUtils.showMsg("请输入耗油量")
                return@setOnClickListener
            }
            if (price == 0.0) {
                ToastUtils.showMsg("请输入油单价")
                return@setOnClickListener
            }
            allKm.apply {
                // Litres per 100 km is money / price / km * 100; for example 300 money at 7.5 per
                // litre over 500 km gives 40 litres, so 40 / 500 * 100 = 8.
                text = (money / price / km * 100).toTwo().toString() + "  升/百公里"
            }
            everyKm.apply {
                // Cost per kilometre is money / km; with the same numbers, 300 / 500 = 0.6.
                text = (money / km).toTwo().toString() + "  元"
            }
            allOil.apply {
                // Total litres bought is money / price, so 300 / 7.5 = 40.
                text = (money / price).toTwo().toString() + "  升"
            }
        }
        inputKm.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // The string returned by saveTwoNum is what gets parsed, not the raw
                    // CharSequence; an empty result leaves km at 0.0.
                    val kms = EditUtils.saveTwoNum(s, inputKm)
                    km = if (kms.isNotEmpty() && kms.toDouble() != 0.0) {
                        kms.toDouble()
                    } else {
                        0.0
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }
        inputOilMoney.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Same pattern as the distance input: empty or zero text resets money to 0.0
                    // so the count button will refuse to run.
                    val moneys = EditUtils.saveTwoNum(s, inputOilMoney)
                    money = if (moneys.isNotEmpty() && moneys.toDouble() != 0.0) {
                        moneys.toDouble()
                    } else {
                        0.0
                    }

                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }
        inputOilPrice.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Same pattern again for the unit price, which is the divisor in two of the
                    // three results.
                    val prices = EditUtils.saveTwoNum(s, inputOilPrice)
                    price = if (prices.isNotEmpty() && prices.toDouble() != 0.0) {
                        prices.toDouble()
                    } else {
                        0.0
                    }

                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }
    }
}
