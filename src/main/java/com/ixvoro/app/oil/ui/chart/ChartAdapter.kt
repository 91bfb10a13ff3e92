/*
 * Feeds a five-row RecyclerView of charts for one car's refuelling history: two line charts, two
 * bar charts and a pie chart. setData loads that car's refuelling records, groups them by month
 * into recordMap and asks for a full rebind. Every bind then reads only that shared state, except
 * the pie, which queries the car's other expenditures itself. Line and bar rows take six monthly
 * figures from getMeans, which calls getMonthMean once per month with a flag choosing the measure.
 * Two rows also compare the months at offsets -1 and -2 and show a hint text only when both months
 * have data.
 */
package com.ixvoro.app.oil.ui.chart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.dao.AddOilRecord
import com.ixvoro.app.oil.dao.MyCar
import com.ixvoro.app.oil.utils.BeanUtils
import com.ixvoro.app.oil.utils.DaoUtils
import com.ixvoro.app.oil.utils.DateUtils
import com.ixvoro.app.oil.utils.toPercent
import com.ixvoro.app.oil.utils.toTwo
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart

class ChartAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids: getItemViewType maps positions 0 and 2 to line, 1 and 3 to bar, and every
     * other position to pie, and onCreateViewHolder inflates the matching layout.
     */
    private val line = 0
    private val bar = 1
    private val pie = 2
    private var myCar: MyCar? = null
    /**
     * Refuelling records of the current car, replaced as a whole on each setData call and empty
     * until then.
     */
    private var records: List<AddOilRecord> = mutableListOf()
    private var recordMap: Map<String, List<AddOilRecord>> = mapOf()//以RecordDate分月归集的加油记录
    /**
     * Taken from the parent in onCreateViewHolder, so it is not initialized before the first
     * holder is created.
     */
    private lateinit var context: Context

    fun setData(myCar: MyCar?) {
        this.myCar = myCar
        // A null car empties records and recordMap, so no other car's figures stay.
        myCar?.let { car ->
            records = DaoUtils.getAddOilRecordsByCarId(car.carId)
            // Keys are whatever DateUtils.getMonthFromDate returns for each record date.
            // getMonthMean looks months up by the key from DateUtils.monthCountByGroup, so the two
            // must match or lookups miss and yield 0.
            recordMap =
                records.groupBy { DateUtils.getMonthFromDate(it.date) }
        } ?: run {
            records = listOf()
            recordMap = mapOf()
        }
        // The whole list is rebound because every row reads myCar or recordMap at bind time.
        this.notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0, 2 -> line
            1, 3 -> bar
            else -> pie
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        context = parent.context
        val inflater = LayoutInflater.from(context)
        // Any viewType other than line or bar falls through to the pie layout.
        if (viewType == line) {
            val view = inflater.inflate(R.layout.item_chart_line, parent, false)
            viewHolder = LineViewHolder(view)
        } else if (viewType == bar) {
            val view = inflater.inflate(R.layout.item_chart_bar, parent, false)
            viewHolder = BarViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_chart_pie, parent, false)
            viewHolder = PieViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LineViewHolder) {
            val view = holder.itemView
            // Both line rows share one layout, so position decides the titles, the data set and
            // whether the hint area shows; row 2 always hides it.
            when (position) {
                0 -> {
                    view.findViewById<TextView>(R.id.lineTv).text = "油耗指数"
                    view.findViewById<TextView>(R.id.lineUnit).text = "升/百公里"
                    val chart = view.findViewById<LineChart>(R.id.lineChart)
                    InitChart.lineChartInit(chart).apply {
                        setData(
                            InitChart.setOilMassData(
                                myCar?.let { "${BeanUtils.getMyCarName(it)}的油耗" } ?: "油耗",
                                getMeans()
                            )
                        )
                    }
                    // Null when either compared month has no usable data. Visibility is set
                    // explicitly in both branches, so the hint area shows only when there is text.
                    val text = getOilMassPercent()
                    if (text == null) {
                        view.findViewById<View>(R.id.lineInclude).visibility = View.GONE
                    } else {
                        view.findViewById<View>(R.id.lineInclude).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.content).text = text
                    }
                }
                2 -> {
                    view.findViewById<TextView>(R.id.lineTv).text = "油耗量"
                    view.findViewById<TextView>(R.id.lineUnit).text = "升"
                    val chart = view.findViewById<LineChart>(R.id.lineChart)
                    InitChart.lineChartInit(chart).apply {
                        setData(
                            InitChart.setOilLitre(
                                myCar?.let { "${BeanUtils.getMyCarName(it)}的油耗量" } ?: "油耗量",
                                getMeans(2)
                            )
                        )
                    }
                    view.findViewById<View>(R.id.lineInclude).visibility = View.GONE
                }
            }
        } else if (holder is BarViewHolder) {
            val view = holder.itemView
            // Position 1 plots monthly spending and always hides the hint; position 3 plots
            // kilometres and may show a comparison hint.
            when (position) {
                1 -> {
                    view.findViewById<TextView>(R.id.barTv).text = "加油花费"
                    view.findViewById<TextView>(R.id.barUnit).text = "元"
                    val chart = view.findViewById<BarChart>(R.id.barChart)
                    InitChart.barInit(chart).apply {
                        setData(
                            InitChart.setAllMoneyData(
                                myCar?.let { "${BeanUtils.getMyCarName(it)}的加油花费" }
                                    ?: "加油花费",
                                getMeans(1)
                            )
                        )
                    }
                    view.findViewById<View>(R.id.barInclude).visibility = View.GONE
                }
                3 -> {
                    view.findViewById<TextView>(R.id.barTv).text = "行驶里程"
                    view.findViewById<TextView>(R.id.barUnit).text = "公里"
                    val chart = view.findViewById<BarChart>(R.id.barChart)
                    InitChart.barInit(chart).apply {
                        setData(
                            InitChart.setAllMoneyData(
                                myCar?.let { "${BeanUtils.getMyCarName(it)}的行驶里程" }
                                    ?: "加油行驶里程", getMeans(3)
                            )
                        )
                    }
                    val text2 = getKmPercent()
                    if (text2 == null) {
                        view.findViewById<View>(R.id.barInclude).visibility = View.GONE
                    } else {
                        view.findViewById<View>(R.id.barInclude).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.content).text = text2
                    }
                }
            }
        } else if (holder is PieViewHolder) {
            val view = holder.itemView
            view.findViewById<TextView>(R.id.pieTv).text = "其他花费"
            view.findViewById<TextView>(R.id.pieUnit).text = "元"
            // With no car, the pie is emptied.
            myCar?.let {
                val expenditures = DaoUtils.getExpendituresByCarId(it.carId)//当前车的所有其他花费
                val map =
                    mutableMapOf<String, Float>()//其他花费 每一类型总计花费  key -- typeName value -- money
                // Expenses are grouped by type id and summed per type. The map key is the type's
                // name, so if two ids have types with the same name, only the later sum is kept.
                expenditures.groupBy { te -> te.expenditureTypeId }.forEach { (t, u) ->
                    map[DaoUtils.getExpenditureTypeById(t.toString()).name] =
                        u.sumOf { e -> e.money }.toFloat()
                }
                val pieChart = view.findViewById<PieChart>(R.id.pieChart)
                InitChart.pieInit(pieChart).apply {
                    setData(InitChart.otherMoney(map))
                }
                view.findViewById<View>(R.id.pieInclude).visibility = View.GONE
            } ?: view.findViewById<PieChart>(R.id.pieChart).setData(InitChart.otherMoney(mutableMapOf()))
        }
    }

    override fun getItemCount(): Int {
        // Fixed at five rows, matching positions 0 to 4 handled in onBindViewHolder; position 4 is
        // the pie.
        return 5
    }

    class LineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class BarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class PieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    //近六个月每月的统计值，flag 含义同 getMonthMean
    private fun getMeans(flag: Int = 0): ArrayList<Float> {
        /**
         * Offsets run in order from -5 up to 0, so the last point is the month at offset 0
         * relative to DateUtils.getNowDateMonth.
         */
        return arrayListOf(
            getMonthMean(-5, flag),
            getMonthMean(-4, flag),
            getMonthMean(-3, flag),
            getMonthMean(-2, flag),
            getMonthMean(-1, flag),
            getMonthMean(0, flag)
        )
    }

    //计算本月油耗较上月 flag==0
    private fun getOilMassPercent(): String? {
        // Compares the months at offsets -1 and -2, not offset 0. A zero for either month means
        // there is no comparison, and the check also keeps the division from dividing by zero.
        val tMonthOilWear = getMonthMean(-1)
        val upMonthOilWear = getMonthMean(-2)
        return if (tMonthOilWear == 0f || upMonthOilWear == 0f) null else {
            // toPercent turns the ratio of the newer month to the older one into the value tested
            // against the ±15 bands.
            val per = (tMonthOilWear / upMonthOilWear).toPercent()
            when {
                per > 15 -> "您的油耗指数本月有所提高，建议考察下原因。"
                per in -15f..15f -> "您的油耗指数很平稳，一切正常。"
                per < -15 -> "您的油耗指数下降了，省油能力又有提升了！"
                else -> null
            }
        }
    }

    //计算本月行驶里程较上月 flag==3
    private fun getKmPercent(): String? {
        // Same scheme as getOilMassPercent but on kilometre totals, with ±10 as the steady band.
        val tMonthKm = getMonthMean(-1, 3)
        val upMonthKm = getMonthMean(-2, 3)
        return if (tMonthKm == 0f || upMonthKm == 0f) null else {
            val per = (tMonthKm / upMonthKm).toPercent()
            when {
                per > 10 -> "您的行驶里程有所提高，开车注意驾驶安全咯！"
                per in -10f..10f -> "您的行驶里程比较平稳，万事顺利。"
                per < -10 -> "您的行驶里程下降了，是休假了吗？"
                else -> null
            }
        }
    }

    //返回一个月的平均油耗、加油花费、加油量、行驶里程
    //            0        1        2        3
    private fun getMonthMean(value: Int, flag: Int = 0): Float {
        val monthRecords =
            recordMap[DateUtils.monthCountByGroup(DateUtils.getNowDateMonth(), value)]//取出一月中的所有记录
        // A month with no records, or with no key in recordMap, counts as 0 for every flag.
        if (monthRecords.isNullOrEmpty()) return 0f
        var res = 0.0
        monthRecords.forEach {
            when (flag) {
                0 -> res += it.oilWear
                1 -> res += it.allMoney
                2 -> res += it.oilLitre
                // Kilometres are summed only from records with nonzero oilWear. For example, 100
                // km at wear 8, 50 km at wear 0 and 200 km at wear 7 give 300.
                3 -> {
                    if (it.oilWear == 0.0) return@forEach//油耗无数据时，此行驶数据也无效
                    res += it.operatingRangeKm
                }
            }
        }
        // Returning early on a zero sum also keeps flag 0 from dividing by a count of zero when
        // every record has zero wear.
        if (res == 0.0) return 0f
        return when (flag) {
            0 -> {//去除油耗0记录
                // Set when at least one record has zero wear, which switches the divisor from the
                // record count to the count of nonzero records.
                var isHasZero = false
                monthRecords.forEach {
                    if (it.oilWear == 0.0) {
                        isHasZero = true
                        return@forEach
                    }
                }
                // Zero readings add nothing to res, and they leave the divisor. For example,
                // wear 10, 12, 0 and 14 gives res 36 over 3 records, so 12.00.
                if (isHasZero) (res / monthRecords.count { it.oilWear != 0.0 }).toFloat().toTwo()
                else (res / monthRecords.size).toFloat().toTwo()
            }
            // Spending, litres and kilometres are monthly totals, not averages; an unknown flag
            // yields 0.
            1, 2, 3 -> res.toFloat().toTwo()
            else -> 0f
        }
    }
}
