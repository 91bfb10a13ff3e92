/*
 * Builds and styles MPAndroidChart pie, bar and line charts, along with their datasets, for fuel
 * and cost figures. Each init function configures the chart passed in, starts its animation,
 * redraws it and returns the same instance. The data builders turn a list of floats into entries
 * whose x is the list index. The bar and line x-axis formatters map that x back to a label in the
 * shared months list, so the value at index i appears under months[i].
 */
package com.ixvoro.app.oil.ui.chart

import android.graphics.Color
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.toHalfUp
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ColorTemplate

/**
 * 各种图表的模块设置
 */
object InitChart {
    /**
     * Read once, when the object is first used; barInit indexes it up to 5, so it needs at least
     * six entries.
     */
    val months = DateUtils.getMonths()

    fun pieInit(chart: PieChart): PieChart {
        chart.description.isEnabled = false
        chart.isDrawHoleEnabled = false
        // Offsets are left, top, right and bottom; the wide right margin leaves room for the
        // vertical legend drawn outside the pie at the top right.
        chart.setExtraOffsets(5f, 10f, 50f, 10f)
        val legend = chart.legend
        legend.setDrawInside(false)
        legend.yEntrySpace = 0f
        legend.yOffset = 0f
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        chart.animateY(1500, Easing.EaseInOutQuad)
        chart.invalidate()
        return chart
    }

    /**
     * 初始化柱状图
     */
    fun barInit(chart: BarChart): BarChart {
        chart.description.isEnabled = false
        chart.setDrawGridBackground(false)
        chart.xAxis.run {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            setDrawAxisLine(true)
            // Forces six labels evenly spaced between the axis minimum and maximum, one per month;
            // their positions need not be whole numbers.
            setLabelCount(6, true)
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Fractional label positions are turned into an index first, and the range
                    // checks then take priority: x of -0.4 gives months[0] and x of 6.2 gives
                    // months[5], whatever the modulo produced.
                    val month = value.toHalfUp() % months.size
                    return if (value < 0) months[0]
                    else if (value > 5) months[5]
                    else months[month]
                }
            }
        }
        chart.axisLeft.run {
            setLabelCount(5, false)
            axisMinimum = 0f
        }
        // Only the left axis shows values, and its minimum of zero keeps the bars rising from the
        // baseline.
        chart.axisRight.run {
            isEnabled = false
        }
        chart.animateX(1000)
        chart.invalidate()
        return chart
    }

    /**
     * 初始化折线图
     */
    fun lineChartInit(chart: LineChart): LineChart {
        chart.description.isEnabled = false
        chart.setDrawGridBackground(false)
        chart.xAxis.run {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            setDrawAxisLine(true)
            setLabelCount(6, true)
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Truncates instead of rounding, so x of 2.9 shows months[2], and the modulo
                    // wraps an x of 7 back to months[1].
                    return months[value.toInt() % months.size]
                }
            }
        }
        chart.axisLeft.run {
            setLabelCount(5, false)
            // Zero, so that months with no data are drawn inside the chart.
            axisMinimum = 0f
        }
        chart.axisRight.run {
            isEnabled = false
        }
        chart.animateX(1000)
        chart.invalidate()
        return chart
    }

    /**
     * 加油里程（公里）
     */
    fun setOilMassData(carName: String, data: List<Float>): LineData {
        // A value's list position becomes its x, which is what lines it up with the month labels
        // from the axis formatters.
        val dataSet = LineDataSet(data.mapIndexed { index, fl ->
            Entry(index.toFloat(), fl)
        }, carName).apply {
            // Drawn as a smoothed curve with a fill and no point circles; per-point values are
            // hidden, leaving the axes to carry the numbers.
            mode = LineDataSet.Mode.CUBIC_BEZIER
            lineWidth = 2f
            setDrawFilled(true)
            setDrawCircles(false)
            color = Color.rgb(251, 128, 49)
            fillColor = Color.rgb(254, 225, 213)
            valueTextColor = Color.rgb(6, 6, 6)
            highLightColor = Color.rgb(6, 6, 6)
            setDrawValues(false)
        }
        return LineData(dataSet)
    }

    /**
     * 总花销（元）
     */
    fun setAllMoneyData(carName: String, data: List<Float>): BarData {
        val dataSet = BarDataSet(data.mapIndexed { index, fl -> BarEntry(index.toFloat(), fl) }, carName).apply {
            // Full alpha, so the highlight on a tapped bar is drawn opaque.
            highLightAlpha = 255
        }
        return BarData(dataSet).apply {
            // Bar width is in x units, so each bar fills 0.6 of its one-unit slot and leaves 0.4
            // as the gap.
            barWidth = 0.6f
        }
    }

    /**
     * 加油升数（L）
     */
    fun setOilLitre(carName: String, data: List<Float>): LineData {
        val dataSet = LineDataSet(data.mapIndexed { index, fl ->
            Entry(index.toFloat(), fl)
        }, carName).apply {
            // Straight segments, with circles in the line colour marking each month's point,
            // unlike the smoothed mileage curve.
            mode = LineDataSet.Mode.LINEAR
            lineWidth = 2f
            setCircleColor(Color.rgb(251, 128, 49))
            setDrawFilled(true)
            color = Color.rgb(251, 128, 49)
            fillColor = Color.rgb(254, 225, 213)
            valueTextColor = Color.rgb(6, 6, 6)
            highLightColor = Color.rgb(6, 6, 6)
            setDrawValues(false)
        }
        return LineData(dataSet)
    }

    /**
     * 其他花销
     */
    fun otherMoney(map: MutableMap<String, Float>): PieData {
        // Keys are the labels and map values the slice values, one slice for each type.
        val dataSet = PieDataSet(map.map {
            PieEntry(
                it.value,
                it.key
            )
        }, "").apply {
            // The empty label gives the dataset no legend title. Values are drawn outside the
            // slices, joined to them by a two-part line with relative lengths 0.3 and 0.6. Colours
            // repeat when there are more slices than the template has colours.
            sliceSpace = 2f
            yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
            valueTextSize = 10f
            setColors(*ColorTemplate.VORDIPLOM_COLORS)
            valueLinePart1Length = 0.3f
            valueLinePart2Length = 0.6f
        }
        return PieData(dataSet)
    }
}
