/*
 * Lets the user choose the bill period either from a grid of months passed in the intent or from a
 * calendar of days, and saves the choice with GlobalSettings.setBillDate before closing. The tab
 * bar switches between the two views: index 0 shows the grid, and any other index shows the
 * calendar. A grid tap stores a six-character yyyyMM value, while a calendar pick stores yyyyMMdd,
 * so the item views trim the saved date to six characters before comparing. The calendar is
 * bounded by the oldest listed month and by the end of the system month. Picks are further checked
 * against the activation and system times.
 */
package com.fenmenix.mhall;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnSelectedChangeListener;
import cn.ixnovio.app.io.Extra;
import cn.ixnovio.app.ui.GridViewer;
import cn.ixnovio.app.ui.TabBar;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetColorStateList;
import cn.ixnovio.core.annotation.res.GetDrawable;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.net.GetBillTask.MonthBillInfo;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SetContentView(R.layout.activity_switch_date)
public class SwitchDateActivity extends PrivateActivity {

    /**
     * Each yearMonth is a yyyyMM string, and the last entry is taken as the earliest month when
     * the calendar's minimum date is set.
     */
    public static class SwitchDateExtra extends Extra {
        public ArrayList<MonthBillInfo> monthYears;//可切换年月数据
    }

    @FindViewById(R.id.month_gridview)
    protected GridViewer mMonthGridView;//月份列表
    protected MonthListAdapter mAdapter;
    protected ArrayList<MonthBillInfo> mMonthDataList = new ArrayList<MonthBillInfo>();//月份接口数据，用于填充月份列表

    @FindViewById(R.id.meun_tab)
    protected TabBar mTab;
    @FindViewById(R.id.calendar)
    protected CalendarView mCalendar;
    protected SwitchDateExtra mExtra;
    protected DateTime mActDateTime;//激活时间
    protected DateTime mSysDateTime;//系统时间
    /**
     * Holds the latest calendar pick as yyyyMMdd, built in the date-change listener.
     */
    protected String mMonthYearDate;

    @FindViewById(R.id.detail_month)
    protected TextView mMonthText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMonthGridView.setShowAll(true);

        {
            mAdapter = new MonthListAdapter();//月份列表适配器
            mMonthGridView.setAdapter(mAdapter);
            mMonthGridView.setSelector(new ColorDrawable(0));//选中条目时的背景
        }

        mExtra = new SwitchDateExtra();
        // Without month data, both views are hidden and the adapter is never given data.
        if (mExtra.getFrom(getIntent()) && mExtra.monthYears != null) {
            mMonthDataList = mExtra.monthYears;
            mAdapter.setDataProvider(mMonthDataList);
        } else {
            toast("未获取到月份信息");
            mMonthGridView.setVisibility(View.INVISIBLE);
            mCalendar.setVisibility(View.INVISIBLE);
        }

        mTab.setOnSelectedChangeListener(new OnSelectedChangeListener() {
            @Override
            public void onChanged(View v, int index) {
                switch (index) {
                    case 0:
                        mMonthGridView.setVisibility(View.VISIBLE);
                        mCalendar.setVisibility(View.GONE);
                        break;
                    default:
                        mMonthGridView.setVisibility(View.GONE);
                        mCalendar.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        mTab.setSelectedIndex(0);//设置默认参数
        // Visibility is also set here directly, so the default grid view holds even if selecting
        // index 0 does not fire the listener; a grid hidden for missing months stays hidden.
        if (mExtra.monthYears != null) {
            mMonthGridView.setVisibility(View.VISIBLE);
        }
        mCalendar.setVisibility(View.GONE);

        // The header shows the saved bill date, which may be six or eight characters depending on
        // whether it came from the grid or the calendar.
        if(GlobalSettings.getBillDate(getContext())!=null){
            mMonthText.setText(GlobalSettings.formatMonth(GlobalSettings.getBillDate(getContext())));
        }

        {
            mCalendar.setShowWeekNumber(false);//取消显示日历左边周数
            //设定日历可选的最早日期
            if (mExtra.monthYears != null && !mExtra.monthYears.isEmpty()) {
                String minYearMonth = mExtra.monthYears.get(mExtra.monthYears.size() - 1).yearMonth;
                // Date's deprecated constructor takes years since 1900 and a zero-based month. So
                // 201803 becomes new Date(118, 2, 1), the first of March 2018 in local time.
                Date minDate = new Date(Integer.parseInt(minYearMonth.substring(0, 4)) - 1900, Integer.parseInt(minYearMonth.substring(4, 6)) - 1, 1);
                mCalendar.setMinDate(minDate.getTime());
            }

            mActDateTime = new DateTime(GlobalSettings.actTime);//激活时间
            mSysDateTime = new DateTime(GlobalSettings.sysTime);//系统时间
            //设置日历可选的最晚日期
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mSysDateTime);
            // The latest selectable day is the last day of the system month, keeping sysTime's
            // time of day. For example, a system time in February 2020 gives 29 February.
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));//将指定日期设置为这个月的最后一天
            mCalendar.setMaxDate(calendar.getTime().getTime());

            //显示系统时间
            mCalendar.setDate(mSysDateTime.getTime());
            //设置日期改变的监听事件
            mCalendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                    // CalendarView gives a zero-based month, so one is added and single digits are
                    // zero-padded. Year 2020, month 2, day 5 yields 20200305.
                    String mYear = String.valueOf(year);
                    //计算月份，补零
                    String mMonth = "0" + String.valueOf(month + 1);
                    if (month + 1 >= 10) {
                        mMonth = String.valueOf(month + 1);
                    }
                    //计算日期，补零
                    String mDay = "0" + String.valueOf(dayOfMonth);
                    if (dayOfMonth >= 10) {
                        mDay = String.valueOf(dayOfMonth);
                    }
                    mMonthYearDate = mYear + mMonth + mDay;
                    //判断是否选中系统时间
                    String nowYear = mSysDateTime.toString().substring(0, 4);
                    // Together with nowYear, these fixed positions assume DateTime.toString begins
                    // in a yyyy-MM-dd layout, so each piece lines up with the padded mYear, mMonth
                    // and mDay.
                    String nowMonth = mSysDateTime.toString().substring(5, 7);
                    String nowDay = mSysDateTime.toString().substring(8, 10);

                    // The picked day is built at local midnight, so it is later than the system
                    // time only from the next day on. The activation day itself is rejected unless
                    // activation was exactly at midnight: with activation at 10:30 on 5 March, 5
                    // March 00:00 is <= actTime.
                    Date time = new Date(year - 1900, month, dayOfMonth);//判断选择时间是否在激活日期之前、是否在系统时间之后
                    // Picking the system date itself does nothing and leaves the page open. Any
                    // other day is checked and, if it passes, saved as yyyyMMdd before closing.
                    if (!(mYear.equals(nowYear) && mMonth.equals(nowMonth) && mDay.equals(nowDay))) {//点击的日期不是系统时间,选择之后退出当前页面
                        // Days after the system date but within its month are still selectable in
                        // the calendar and are turned away here.
                        if (time.compareTo(mSysDateTime) > 0) {
                            toast("不能选择未来时间，请重新选择");//选择时间大于当前时间
                        } else if(time.compareTo(mActDateTime) <= 0){
                            toast("不能早于激活时间，请重新选择");//选择时间等于或早于激活时间
                        }else{
                            GlobalSettings.setBillDate(getContext(), mMonthYearDate);
                            finish();
                        }
                    }
                }
            });
        }
    }

    @Click(R.id.back)
    protected void onClick() {
        finish();
    }

    /**
     * Binds one MonthBillInfo in onResume: it shows the month and year, highlights the entry when
     * it matches the saved bill date, and greys it out with clicks disabled when fee is null.
     */
    @SetContentView(R.layout.item_switch_month)
    class MonthListItemView extends ItemView<MonthBillInfo> {

        @FindViewById(R.id.month_root)
        protected LinearLayout mMonthRoot;

        @FindViewById(R.id.month)
        protected TextView mMonthView;
        @FindViewById(R.id.year)
        protected TextView mYearView;
        @GetDrawable(R.drawable.bg_month)
        protected Drawable mSelectedBg;
        @GetColorStateList(R.color.grey)
        protected ColorStateList mGreyColor;
        @GetColorStateList(R.color.text_black_white)
        protected ColorStateList mClickColor;

        public MonthListItemView(Context context) {
            super(context);
        }

        @Click(R.id.month_root)
        protected void onClick() {
            // A grid pick saves only the six-character yyyyMM and closes the whole activity.
            GlobalSettings.setBillDate(getContext(), mDataProvider.yearMonth);
            SwitchDateActivity.this.finish();
        }

        @Override
        public void onResume() {
            mMonthView.setText(GlobalSettings.formatMonth(mDataProvider.yearMonth));
            mYearView.setText(mDataProvider.yearMonth.substring(0, 4));
            //判断是不是被选中的时间
            String selectedDate = GlobalSettings.getBillDate(getContext());
            // A calendar pick is stored as yyyyMMdd, so it is cut to yyyyMM to match a grid entry;
            // 20200305 becomes 202003.
            if (selectedDate != null && selectedDate.length() > 6){
                selectedDate = selectedDate.substring(0, 6);
            }
            if (mDataProvider.yearMonth.equals(selectedDate)) {
                mMonthRoot.setBackgroundDrawable(mSelectedBg);
                mMonthView.setSelected(true);
                mYearView.setSelected(true);
            }
            //判断是否是灰色的月份，不可点击
            if (mDataProvider.fee == null) {
                mMonthView.setTextColor(mGreyColor);
                mYearView.setTextColor(mGreyColor);
                mMonthRoot.setClickable(false);//为false时，该item无法点击事件。
            } else {
                mMonthView.setTextColor(mClickColor);
                mYearView.setTextColor(mClickColor);
                mMonthRoot.setClickable(true);
            }
        }
    }

    class MonthListAdapter extends UIAdapter<MonthBillInfo> {
        @Override
        public IItemView<MonthBillInfo> getItemView(int position) {
            return new MonthListItemView(getContext());
        }
    }
}
