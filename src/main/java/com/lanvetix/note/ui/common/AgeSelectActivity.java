/*
 * Birth-date picker built from three cyclic wheels for year (1900 through the current year), month
 * and day. Each wheel change updates year, month or day, rebuilds the day list to fit the month
 * and leap year, clamps the day, and formats birthday. It then posts a message, and the handler
 * uses it to work out age and constellation and show them. Saving returns every value as extras on
 * the intent that started the activity.
 */
package com.lanvetix.note.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.common.adapter.DateWheelAdapter;
import com.yj.main.BaseActivity;
import com.yj.util.DateTimeUtil;
import com.yj.util.DateUtils;
import com.yj.util.UnitCaseChangeUtil;
import com.yj.widget.wheel.OnWheelChangedListener;
import com.yj.widget.wheel.WheelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AgeSelectActivity extends BaseActivity implements OnWheelChangedListener {
    private RelativeLayout re_age_section;
    private TextView tv_age;// 年龄
    private TextView tv_constellation;// 星座
    private List<Integer> years;
    private List<Integer> monthes;
    private List<Integer> days;
    private DateWheelAdapter yearAdapter, monthAdapter, dayAdapter;
    private WheelView wv_year, wv_month, wv_day;
    private TextView btn_pre, title, btn_next;
    private String age, constellation, birthday;// 年龄 星座 出生时间
    /**
     * Defaults to 1990-01-01, replaced by the launching intent's extras when it carries "year".
     */
    private int year = 1990, day = 1, month = 1;
    private AgeHandler handler;
    private float basePx;
    private int defaultColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.age_select);
        handler = new AgeHandler(this);
        init();
        initData();
    }

    private void init() {
        btn_pre = (TextView) findViewById(R.id.btn_pre);
        title = (TextView) findViewById(R.id.title);
        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_next.setVisibility(View.VISIBLE);

        btn_pre.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_pre.setVisibility(View.VISIBLE);
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setClickable(true);
        btn_next.setOnClickListener(this);
        btn_next.setText(getString(R.string.partner_save));
        title.setText(getString(R.string.partner_main_age));

        re_age_section = (RelativeLayout) findViewById(R.id.re_age_section);
        re_age_section.setClickable(true);
        re_age_section.setOnClickListener(this);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_constellation = (TextView) findViewById(R.id.tv_constellation);
        // Only "year" is tested; a missing month or day still falls back to 1.
        if (getIntent().hasExtra("year")) {
            year = getIntent().getIntExtra("year", 1990);
            month = getIntent().getIntExtra("month", 1);
            day = getIntent().getIntExtra("day", 1);
        }

        wv_year = (WheelView) findViewById(R.id.wv_year);
        wv_month = (WheelView) findViewById(R.id.wv_month);
        wv_day = (WheelView) findViewById(R.id.wv_day);
    }

    private void initData() {
        basePx = UnitCaseChangeUtil.sp2px(this, 15);
        defaultColor = getResources().getColor(R.color.age_wheel_text);
        years = new ArrayList<Integer>();
        monthes = new ArrayList<Integer>();
        days = new ArrayList<Integer>();
        // Inclusive of the current year, so an entry's index equals year − 1900.
        for (int i = 1900; i <= DateUtils.getIntYear(System.currentTimeMillis()); i++) {
            years.add(i);
        }
        for (int i = 1; i < 13; i++) {
            monthes.add(i);
        }
        // Starts at 31 days whatever the initial month; the list is shortened only inside
        // onChanged.
        for (int i = 1; i < 32; i++) {
            days.add(i);
        }
        yearAdapter = new DateWheelAdapter(this, years, "年");
        monthAdapter = new DateWheelAdapter(this, monthes, "月");
        // onChanged edits the days list in place and sets this same dayAdapter again rather than
        // building a new adapter.
        dayAdapter = new DateWheelAdapter(this, days, "日");
        wv_year.setViewAdapter(yearAdapter);
        wv_month.setViewAdapter(monthAdapter);
        wv_day.setViewAdapter(dayAdapter);

        wv_year.setVisibleItems(3);
        wv_month.setVisibleItems(3);
        wv_day.setVisibleItems(3);

        wv_year.addChangingListener(this);
        wv_month.addChangingListener(this);
        wv_day.addChangingListener(this);

        wv_year.setCyclic(true);
        wv_month.setCyclic(true);
        wv_day.setCyclic(true);
        // A year outside 1900 through the current year is not in the list, and indexOf returns -1
        // for it.
        year = year <= 0 ? 1990 : year;
        int index = years.indexOf(year);
        wv_year.setCurrentItem(index);
        // Wheel positions are zero-based, so month 3 is index 2 and day 5 is index 4.
        wv_month.setCurrentItem(month - 1);
        wv_day.setCurrentItem(day - 1);
    }

    @Override
    public void onChanged(WheelView m_wheel, int oldValue, int newValue) {
        View oldView = wv_year.getItemView(oldValue);
        ViewHolder holder = new ViewHolder();

        if (oldView != null) {
            TextView tv = findTextView(oldView);
            holder.oldV = tv;
        }
        View newView = wv_year.getItemView(newValue);
        if (newView != null) {
            TextView tv = findTextView(newView);
            holder.newV = tv;
        }

        switch (m_wheel.getId()) {
        case R.id.wv_year:
            // A year change rebuilds the day list only while month is 2 (February), to 28 or 29
            // days depending on isLeapYear.
            year = years.get(newValue);
            // A year change matters only for February, since the length of every other month does
            // not depend on the year.
            if (month == 2) {
                days.clear();
                if (isLeapYear(year)) {
                    for (int i = 1; i < 29 + 1; i++) {
                        days.add(i);
                    }
                } else {
                    for (int i = 1; i < 28 + 1; i++) {
                        days.add(i);
                    }
                }
                wv_day.setViewAdapter(dayAdapter);
            }
            break;
        case R.id.wv_month:
            // Index 1 gives month 2, February.
            month = newValue + 1;
            days.clear();
            // April, June, September and November have 30 days; the months listed next have 31;
            // February (else branch) depends on the currently stored year.
            if (month == 4 || month == 6 || month == 9 || month == 11) {
                for (int i = 1; i < 30 + 1; i++) {
                    days.add(i);
                }
            } else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
                for (int i = 1; i < 31 + 1; i++) {
                    days.add(i);
                }
            } else {
                if (isLeapYear(year)) {
                    for (int i = 1; i < 29 + 1; i++) {
                        days.add(i);
                    }
                } else {
                    for (int i = 1; i < 28 + 1; i++) {
                        days.add(i);
                    }
                }
            }
            wv_day.setViewAdapter(dayAdapter);
            break;
        case R.id.wv_day:
            day = newValue + 1;
            break;
        }
        // Keeps the day valid after the list shrinks. Example: day 31, then April is chosen, so
        // the list has 30 entries, day becomes 30 and the wheel moves to index 29. Likewise, day
        // 29 in February of 2000 becomes 28 when the year changes to 1900.
        if (day > days.size()) {
            day = days.size();
            wv_day.setCurrentItem(day - 1);
        }
        // Zero-padded, for example year 1990, month 3, day 5 gives "1990-03-05".
        birthday = String.format("%02d", year)+"-"+String.format("%02d", month)+"-"+String.format("%02d", day);
        Message msg = handler.obtainMessage();
        msg.obj = holder;
        // The handler reads year, month and day when it runs the message, so it uses the values as
        // they stand at that moment.
        handler.sendMessage(msg);
    }

    private TextView findTextView(View view) {
        TextView textView = (TextView) view.findViewById(R.id.country_name);
        return textView;
    }

    private boolean isLeapYear(int year) {
        // Gregorian rule: 2000 is a leap year (divisible by 400), 1900 is not (divisible by 100
        // but not 400), and any other year divisible by 4 is.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    static class AgeHandler extends Handler {
        /**
         * Weak reference: if the activity has been collected, queued messages are ignored.
         */
        WeakReference<AgeSelectActivity> pasR;

        public AgeHandler(AgeSelectActivity pas) {
            pasR = new WeakReference<AgeSelectActivity>(pas);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            if (pasR.get() != null) {
                // Stored as a string for the result extras and shown in tv_age; the constellation
                // follows the same pattern from month and day.
                pasR.get().age = DateUtils.getAge(pasR.get().year, pasR.get().month, pasR.get().day) + "";
                pasR.get().tv_age.setText(pasR.get().age);
                pasR.get().constellation = DateTimeUtil.initStar(pasR.get().month, pasR.get().day) + "";
                pasR.get().tv_constellation.setText(DateTimeUtil.initStar(pasR.get().month, pasR.get().day));
            }
        };
    }

    class ViewHolder{
         TextView oldV, newV;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_next:
            // Puts the result extras on the activity's own start intent and returns it. birthday,
            // age and constellation are set only by onChanged and the handler.
            Intent intent = getIntent();
            intent.putExtra("birthday", this.birthday);
            intent.putExtra("age", this.age);
            intent.putExtra("constellation", this.constellation);
            intent.putExtra("year", this.year);
            intent.putExtra("month", this.month);
            intent.putExtra("day", this.day);
            setResult(RESULT_OK, intent);
            closeActivity();
            break;
        }
    }
}
