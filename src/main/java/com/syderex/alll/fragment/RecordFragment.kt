/*
 * Shows a month calendar above a list of saved RjModel records for the selected day, and opens
 * LogActivity to view or add entries. initKotlinWidget builds the calendar first because its
 * refreshDate call sets currentDate, which updateAdapter then reads to query LitePal by a
 * formatted date string. Day taps, month paging and year steps all go through refreshDate, and
 * only day taps also reload the list. Add buttons and the year label store a code in clickPos and
 * show a video ad, and fragmentAdClose acts on that code after the ad closes.
 */
package com.syderex.alll.fragment

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.syderex.alll.R
import com.syderex.alll.activity.LogActivity
import com.syderex.alll.ad.AdFragment
import com.syderex.alll.adapter.Tab1Adapter
import com.syderex.alll.entity.RjModel
import com.syderex.alll.view.CustomDayView
import com.ldf.calendar.Utils
import com.ldf.calendar.component.CalendarAttr
import com.ldf.calendar.component.CalendarViewAdapter
import com.ldf.calendar.interf.OnSelectDateListener
import com.ldf.calendar.model.CalendarDate
import com.ldf.calendar.view.Calendar
import com.ldf.calendar.view.MonthPager
import kotlinx.android.synthetic.main.fragment_record.*
import kotlinx.android.synthetic.main.tab3_empty.view.*
import org.litepal.LitePal
import kotlin.math.abs
import kotlin.math.sqrt

class RecordFragment : AdFragment() {

    override fun getLayoutId() = R.layout.fragment_record

    /**
     * -1 means no pending action; the year label sets 1 and both add buttons set 2, but
     * fragmentAdClose only acts on 2.
     */
    private var clickPos = -1
    private lateinit var adapter: Tab1Adapter
    private lateinit var calendarAdapter: CalendarViewAdapter
    private lateinit var currentDate: CalendarDate

    var isDialog = false
    /**
     * Order matters: currentDate is lateinit and first assigned inside initCalendar, so calling
     * updateAdapter earlier would throw UninitializedPropertyAccessException.
     */
    override fun initKotlinWidget() {
        initCalendar()
        initRecycler()
        updateAdapter()
    }

    private var currentMonth = -1

    private fun initCalendar() {
        calendar_view.setViewHeight(Utils.dpi2px(context, 270f))
        val onSelectDateListener = object : OnSelectDateListener {
            override fun onSelectDate(date: CalendarDate) {
                refreshDate(date)
                updateAdapter()
            }

            override fun onSelectOtherMonth(offset: Int) {
                //偏移量 -1表示上个月 ， 1表示下个月
                calendar_view.selectOtherMonth(offset)
            }

        }

        calendarAdapter = CalendarViewAdapter(
            context,
            onSelectDateListener,
            CalendarAttr.CalendarType.MONTH,
            CalendarAttr.WeekArrayType.Sunday,
            CustomDayView(context)
        )
        calendar_view.adapter = calendarAdapter
        // The transformer below sets alpha to sqrt(1 - |position|), so a page at position 0.75
        // shows at alpha sqrt(0.25) = 0.5.
        calendar_view.currentItem = MonthPager.CURRENT_DAY_INDEX
        // Pages fade out as they move away from the center
        calendar_view.setPageTransformer(false, ViewPager.PageTransformer { page, position ->
            page.alpha = sqrt((1 - abs(position)).toDouble()).toFloat()
        })
        calendar_view.addOnPageChangeListener(object : MonthPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // While isDialog is set, page changes leave currentDate and the year/month labels
                // untouched.
                if (isDialog) {

                } else {
                    // The modulo maps the pager position onto the adapter's reused Calendar
                    // pagers; with 3 pagers, position 1001 maps to index 2.
                    val currentCalendars: Calendar? =
                        calendarAdapter.getPagers()
                            .get(position % calendarAdapter.getPagers().size)
                    if (currentCalendars != null) {
                        // Only currentDate and the labels change here; the record list keeps
                        // showing the previously selected day until another day is tapped.
                        refreshDate(currentCalendars.getSeedDate())
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }


        })
        // The arrows move the pager one page, and the resulting onPageSelected updates currentDate
        // from the new page's seed date.
        tv_record_month_pre.setOnClickListener { calendar_view.currentItem = calendar_view.currentPosition -1 }

        tv_record_month_next.setOnClickListener { calendar_view.currentItem = calendar_view.currentPosition + 1 }

        tv_record_year_pre.setOnClickListener {
            // The year is changed on currentDate in place, then a new CalendarDate built from the
            // same fields becomes currentDate and the date the calendar redraws around.
            currentDate.year -= 1
            val date = CalendarDate(currentDate.year, currentDate.month, currentDate.day)
            refreshDate(date)
            calendarAdapter.notifyDataChanged(date)
        }
        tv_record_year_next.setOnClickListener {
            currentDate.year += 1
            val date = CalendarDate(currentDate.year, currentDate.month, currentDate.day)
            refreshDate(date)
            calendarAdapter.notifyDataChanged(date)
        }

        val today = CalendarDate()
        refreshDate(today)
        calendarAdapter.notifyDataChanged(today)
    }


    /**
     * This is the only place that assigns currentDate, and it also updates the year and month
     * labels.
     */
    private fun refreshDate(date: CalendarDate) {
        currentDate = date
        Log.i("8899", "refreshDate: " + currentDate.month)
        tv_record_year.text = currentDate.year.toString()
        tv_record_month.text = currentDate.month.toString()
        currentMonth = currentDate.month
    }

    private fun initRecycler() {
        adapter = Tab1Adapter()
        recycler_record.setHasFixedSize(true)
        recycler_record.layoutManager = LinearLayoutManager(context)
        rv.layoutManager = LinearLayoutManager(mActivity)
        rv.adapter = adapter
        // Mode 1 passes the tapped record to LogActivity for its detail view.
        adapter.setOnItemClickListener { _, _, position -> LogActivity.showDetail(mActivity, adapter.getItem(position), 1) }

        tv_record_year.setOnClickListener {
            clickPos = 1
            showVideoAd()
        }

        // The adapter shows this view when its list is empty, and its add button follows the same
        // ad-then-open path as qibaddrj.
        val emptyView = layoutInflater.inflate(R.layout.tab3_empty, null)
        adapter.setEmptyView(emptyView)

        emptyView.qibadd.setOnClickListener {
            clickPos = 2
            showVideoAd()
        }
        qibaddrj.setOnClickListener {
            clickPos = 2
            showVideoAd()
        }
        showFeedAd(fl)
    }

    override fun fragmentAdClose() {
        super.fragmentAdClose()
        // Posting runs the check on the UI thread after the ad-close callback has finished.
        tv_record_year.post {
            if (clickPos == 2) {
                val mon = currentDate.month.toString()
                val day = currentDate.day.toString()
                // Month and day are zero-padded to two digits, so month 3 and day 5 give "03" and
                // "05". The time extra then uses the same Y年MM月DD日 format that updateAdapter
                // queries.
                val month = if (currentDate.month < 10) "0${currentDate.month}" else mon
                val d = if (currentDate.day < 10) "0${currentDate.day}" else day
                val intent = Intent()
                intent.putExtra("type", 0)
                intent.putExtra("time", "${currentDate.year}年$month" + "月${d}" + "日")
                intent.setClass(mActivity, LogActivity::class.java)
                startActivity(intent)
            }
        }
    }


    /**
     * Builds the stored date string for currentDate and loads only the records whose time column
     * equals it exactly.
     */
    private fun updateAdapter() {
        var mon = currentDate.month.toString()
        var day = currentDate.day.toString()
        mon = if (currentDate.month < 10) "0${currentDate.month}" else mon
        day = if (currentDate.day < 10) "0${currentDate.day}" else day
        // Records are stored with their full date string
            val all = LitePal.where("time = ? ", "${currentDate.year}年$mon" + "月$day" + "日")
                .find(
                    RjModel::class.java
                )
            adapter.setList(all)

        // When the list is empty, qibaddrj and tv are hidden, so the empty view's own add button
        // is the only one shown.
        if (adapter.data.isNullOrEmpty()) {
            qibaddrj.visibility = View.GONE
            tv.visibility = View.GONE
        } else {
            qibaddrj.visibility = View.VISIBLE
            tv.visibility = View.VISIBLE
        }
    }


    /**
     * Reloads the list on every resume, so records saved in LogActivity appear when the user
     * returns.
     */
    override fun onResume() {
        super.onResume()
        updateAdapter()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
