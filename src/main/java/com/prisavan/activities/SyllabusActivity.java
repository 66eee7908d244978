/*
 * Shows a live-class timetable: a calendar, a list of one day's lives and a month view that groups
 * days that have lives. Each date the user picks (paging the calendar, tapping a day, or
 * confirming the date dialog) goes through getSyllabus, which records the month and day, cancels
 * any earlier request and posts a new one. onDataLoaded reads that answer, adds the month's marker
 * dates once, refills syllabusList and the month map, then has listHandler redraw the calendar and
 * both lists. A repeating countdownTask refreshes the hint text on the day list's visible rows
 * every second until onDestroy removes it.
 */
package com.prisavan.activities;

import listener.OnCalendarItemClickListener;
import listener.OnPagerChangeListener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.Syllabus;
import com.prisavan.calendar.CalendarView;
import com.prisavan.calendar.DateCell;
import com.prisavan.fragments.TitleHomeFragment;
import com.prisavan.utils.ConfigUtil;
import com.prisavan.utils.DateUtils;
import com.prisavan.utils.LiveJumper;
import com.prisavan.view.SharePopupWindow;
import com.prisavan_registaccountanttfw.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @title 直播课程表
 */

public class SyllabusActivity extends BaseActivity {
    private CalendarView calendarView;//日历
    private ListView lvDayLive;//列表
    private DaySyllabusAdapter adapter;//直播课表适配器
    private ExpandableListView expandableListView;//月列表
    private MonthExpandableAdapter expandableAdapter;//月列表适配器
    /**
     * Given to calendarView.setShowIndicator as the list of dates to mark; entries are only ever
     * added, one Calendar per dated entry of each month's first answer.
     */
    private ArrayList<Calendar> markedDates = new ArrayList<>();//标记员点
    /**
     * Holds "yyyy-MM" strings, so at most one entry per month; a month is added even when its
     * answer has no dateList, so it is not read again.
     */
    private ArrayList<String> loadedMonths = new ArrayList<>();//用于判断该月是否已经加载过了标记点
    /**
     * Backing list of the day adapter itself, so clearing or filling it changes what the list
     * shows once the adapter is notified.
     */
    private ArrayList<Syllabus> syllabusList = new ArrayList<>();//课表集合
    /**
     * Also decides whether countdownTask refreshes rows: only mode 1 shows the day list.
     */
    private int type = 1;//标记模式，1 按天 2 按月
    private TitleHomeFragment titleHomeFragment;//头部
    private Dialog timeDialog;//时间选择器弹窗
    /**
     * Holds the last tapped live, set by both the day list and the month list.
     */
    private Syllabus syllabus;//记录点击直播
    private SharePopupWindow share;//分享弹窗

    private String time;//记录点击日历月份的时间
    private String day;//记录请求的日期，月视图以它为组

    /**
     * Keyed by "yyyy-MM-dd" day; every key in keys has an entry here and the reverse, so
     * map.size() equals keys.size().
     */
    private Map<String, List<Syllabus>> map = new HashMap<String, List<Syllabus>>();//月视图数据
    private List<String> keys = new ArrayList<String>();//月视图标题

    /*handler更新列表与日历*/
    @SuppressLint("HandlerLeak")
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 redraws calendar markers, message 2 refreshes both lists; message 0 does
            // nothing.
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    if (calendarView != null) {
                        calendarView.setShowIndicator(markedDates);
                    }
                    break;
                case 2:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Not checked for null: it relies on init having created expandableAdapter
                    // before any answer is handled.
                    expandableAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus);
        init();
    }

    /**
     * Turns a {year, month 1-12, day} array into "yyyy-MM-dd"; Calendar months start at 0, hence
     * the minus one. {2019, 3, 15} gives "2019-03-15". Calendar is lenient by default, so {2019,
     * 2, 31} rolls over to "2019-03-03".
     */
    private String getTime(int[] s) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(s[0], s[1] - 1, s[2]);
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    /*服务器获取信息*/
    private void getSyllabus(String time) {
        // Expects a "yyyy-MM-dd" string; every caller builds it with getTime or
        // DateUtils.formatNow with that pattern.
        super.showLoading(false);
        HashMap<String, String> params = new HashMap<String, String>(16);
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("categoryid", "" + App.getInstance().homeSelectCourse.getCategoryId());
        params.put("livedate", time);
        params.put("market", App.market);
        params.put("from", "androidapp");
        // substring(0, 7) keeps "yyyy-MM", e.g. "2019-03-15" gives "2019-03"; it is the key
        // onDataLoaded uses to decide whether this month's markers are already loaded. The
        // argument must be at least seven characters or this throws.
        this.time = time.substring(0, 7);
        this.day = time;
        // An answer still on its way is for an earlier date: it is dropped, so that none is read
        // under this request's month and day.
        App.getInstance().requestQueue.cancelAll(requestTag);
        // Request type 0 is the only one onDataLoaded handles.
        postRequest(App.baseUrl + "/live/getlivelist", "【直播】获取直播正式课列表", params, 0);
    }

    /**
     * Wires the title, calendar, both lists and the day/month switch, then loads today's lives and
     * starts the countdown loop.
     */
    private void init() {
        share = new SharePopupWindow(this);
        titleHomeFragment = (TitleHomeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_title);
        titleHomeFragment.setBackVisibility(View.GONE);
        TextView tv_input = titleHomeFragment.getTitleText();
        tv_input.setVisibility(View.VISIBLE);
        tv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once on first tap and then reused, so its pickers start from the calendar
                // date at first opening and later keep the last values chosen.
                if (timeDialog == null) {
                    timeDialog = showTimeDialog();
                }
                timeDialog.show();
            }
        });
        //设置分享
        if (ConfigUtil.getBoolean(0, false)) {
            titleHomeFragment.getRightImage().setVisibility(View.GONE);
        } else {
            titleHomeFragment.getRightImage().setVisibility(View.VISIBLE);
        }
        titleHomeFragment.getRightImage().setImageResource(R.drawable.bkkt_syllabus_share_selector);
        titleHomeFragment.getRightImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share.setRootView(R.id.syllabus_root_layout);


                share.share("http://www.liveclass.example/live/getAllLivelistview", "示例直播课程表\n示例网直播课程一览表，让精彩不错过", "示例网直播课程一览表，让精彩不错过");

            }
        });

        titleHomeFragment.getRefreshImage().setVisibility(View.GONE);
        calendarView = (CalendarView) findViewById(R.id.act_syllabus_calendarview);
        calendarView.init();
        calendarView.setShowIndicator(markedDates);
        // The title reads as year 年 month 月, taken from the calendar's initial date.
        titleHomeFragment.getTitleText().setText(calendarView.getDateInit().getDate()[0] + "年" + calendarView.getDateInit().getDate()[1] + "月");

        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChange(int[] s) {
                // Paging loads the date the new page reports and updates the title; tapping a day
                // below loads that day but leaves the title alone.
                getSyllabus(getTime(s));
                titleHomeFragment.getTitleText().setText(s[0] + "年" + s[1] + "月");
            }
        });
        calendarView.setOnItemClickListener(new OnCalendarItemClickListener() {
            @Override
            public void onItemClick(View view, DateCell cell) {
                getSyllabus(getTime(cell.getDate()));
            }
        });
        lvDayLive = (ListView) findViewById(R.id.act_syllabus_listview);
        lvDayLive.setEmptyView(findViewById(R.id.act_syllabus_listview_empty));
        adapter = new DaySyllabusAdapter(context, 0, syllabusList);
        lvDayLive.setAdapter(adapter);
        lvDayLive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition reads from the adapter, that is from syllabusList as it was
                // last notified.
                syllabus = (Syllabus) parent.getItemAtPosition(position);
                new LiveJumper(((BaseActivity) context), syllabus.getChannelNumber(), syllabus.getType(), syllabus.getCourseId(), syllabus.getCourseName()).start();
            }
        });

        // First load, for today; its answer arrives later, after init has built the month adapter.
        getSyllabus(DateUtils.formatNow("yyyy-MM-dd"));
        findViewById(R.id.tvbt_liveday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchControl(v);
            }
        });
        findViewById(R.id.tvbt_livemonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchControl(v);
                calendarView.getCurrentDate();
            }
        });
        expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview_month);
        expandableAdapter = new MonthExpandableAdapter();
        expandableListView.setAdapter(expandableAdapter);
        expandableListView.setGroupIndicator(null);// 设置分组指示器为0，这样是为了去掉前面的箭头
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView pExpandableListView, View pView, int pGroupPosition,
                                        int pChildPosition, long pId) {
                // Group position maps to a day key in keys, and child position to that day's list
                // in map.
                syllabus = map.get(keys.get(pGroupPosition)).get(pChildPosition);
                new LiveJumper(((BaseActivity) context), syllabus.getChannelNumber(), syllabus.getType(), syllabus.getCourseId(), syllabus.getCourseName()).start();
                return true;
            }
        });
        updateSwitchColors();
        // Starts the one-second loop; countdownTask posts itself again each time, and only
        // onDestroy stops it.
        handler.postDelayed(countdownTask, 1000);
        findViewById(R.id.linearly_month).setVisibility(View.GONE);
        findViewById(R.id.linearly_day).setVisibility(View.VISIBLE);
        calendarView.getCurrentDate();
    }

    /**
     * 点击事件
     *
     * @param v
     */
    private void switchControl(View v) {
        // Mode and visible panel change together, so type always says which list is on screen.
        switch (v.getId()) {
            case R.id.tvbt_liveday:
                type = 1;
                findViewById(R.id.linearly_day).setVisibility(View.VISIBLE);
                findViewById(R.id.linearly_month).setVisibility(View.GONE);
                break;
            case R.id.tvbt_livemonth:
                type = 2;
                findViewById(R.id.linearly_month).setVisibility(View.VISIBLE);
                findViewById(R.id.linearly_day).setVisibility(View.GONE);
                break;
        }
        updateSwitchColors();
    }

    /**
     * 点击设置标题颜色
     */
    private void updateSwitchColors() {
        // The selected tab gets downLoadTextNomal and the other gets textColorforItemTitle; in
        // mode 1 that is the day tab.
        if (type == 1) {
            TextView tvLiveMonth = (TextView) findViewById(R.id.tvbt_livemonth);
            tvLiveMonth.setTextColor(getResources().getColor(R.color.textColorforItemTitle));
            TextView tvLiveday = (TextView) findViewById(R.id.tvbt_liveday);
            tvLiveday.setTextColor(getResources().getColor(R.color.downLoadTextNomal));
        } else {
            TextView tvLiveMonth = (TextView) findViewById(R.id.tvbt_livemonth);
            tvLiveMonth.setTextColor(getResources().getColor(R.color.downLoadTextNomal));
            TextView tvLiveday = (TextView) findViewById(R.id.tvbt_liveday);
            tvLiveday.setTextColor(getResources().getColor(R.color.textColorforItemTitle));
        }
    }

    /**
     * 当前日历标题选择放弹窗
     */
    private Dialog showTimeDialog() {
        // Builds a centered, title-less dialog with year, month and day pickers and a label that
        // echoes the picked date.
        final Dialog dialog = new Dialog(this, R.style.dialog_style);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_syllabus_choose_time, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lay = window.getAttributes();
        lay.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lay.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lay);
        dialog.setContentView(view);
        //提示时间
        final TextView dialog_time = (TextView) view.findViewById(R.id.dialog_time);
        //时间选择器
        final NumberPicker picker_year = (NumberPicker) view.findViewById(R.id.picker_year);
        // Years run 1990 to 2030; the start value comes from the calendar, and a year outside that
        // range is clamped by NumberPicker.
        picker_year.setMaxValue(2030);
        picker_year.setMinValue(1990);
        picker_year.setValue(calendarView.getDateInit().getDate()[0]);

        final NumberPicker picker_month = (NumberPicker) view.findViewById(R.id.picker_month);
        picker_month.setMaxValue(12);
        picker_month.setMinValue(1);
        picker_month.setValue(calendarView.getDateInit().getDate()[1]);
        final NumberPicker picker_day = (NumberPicker) view.findViewById(R.id.picker_day);
        // The day range is 1 to 31 for every month, so a date like 2 February 31 can be picked;
        // what changeDate makes of it decides what is loaded.
        picker_day.setMaxValue(31);
        picker_day.setMinValue(1);
        picker_day.setValue(calendarView.getDateInit().getDate()[2]);
        dialog_time.setText(picker_year.getValue() + "年" + picker_month.getValue() + "月" + picker_day.getValue() + "日");
        picker_year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dialog_time.setText(newVal + "年" + picker_month.getValue() + "月" + picker_day.getValue() + "日");
            }
        });
        picker_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dialog_time.setText(picker_year.getValue() + "年" + newVal + "月" + picker_day.getValue() + "日");
            }
        });
        picker_day.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dialog_time.setText(picker_year.getValue() + "年" + picker_month.getValue() + "月" + newVal + "日");

            }
        });
        //取消或确定
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btn_confirm = (TextView) view.findViewById(R.id.btn_confirm);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击确定按钮后认为点击了现在
                //年月发生改变
                if (calendarView.changeDate(picker_year.getValue(), picker_month.getValue(), picker_day.getValue())) {
                    getSyllabus(getTime(calendarView.getCurrentDate()));
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    @Override
    protected void onDataLoaded(JSONObject result, int requestType) {
        // The same month and day that getSyllabus stored apply here, since an older answer was
        // cancelled when the newer request went out.
        if (requestType == 0) {
                /*处理日历==============================*/
            JSONArray dateArray = result.optJSONArray("dateList");
            // Marker dots are added for each month only once: time holds the "yyyy-MM" of the last
            // request, so revisiting a month or tapping another day in it skips the dateList and
            // avoids duplicate dots in markedDates.
            if (!loadedMonths.contains(time)) {
                loadedMonths.add(time);
                if (dateArray != null) {
                    if (dateArray.length() > 0) {
                        for (int i = 0; i < dateArray.length(); i++) {
                            JSONObject date = dateArray.optJSONObject(i);
                            // Each date string is read as "yyyy-MM-dd": "2019-03-15" splits to
                            // 2019, 3, 15 and becomes 15 March 2019; the time of day stays at the
                            // moment the Calendar was created.
                            String[] dateParts = date.optString("date").split("-");
                            Calendar c = Calendar.getInstance();
                            c.set(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[2]));
                            markedDates.add(c);
                        }
                        // Removing a pending message first means several answers inside 200 ms
                        // give one marker redraw.
                        listHandler.removeMessages(1);
                        listHandler.sendEmptyMessageDelayed(1, 200);
                    }
                }
            }
              /*处理列表和月视图==============================*/
            JSONArray timetable = result.optJSONArray("vip_list");
            // Cleared on every answer, so a missing or empty vip_list leaves the day list empty
            // and its empty view shown.
            syllabusList.clear();
            if (timetable != null) {
                if (timetable.length() > 0) {
                    for (int i = 0; i < timetable.length(); i++) {
                        JSONObject j = timetable.optJSONObject(i);
                        // Each JSON object is mapped field by field onto a Syllabus by Gson.
                        Gson gson = new Gson();
                        Syllabus syllabus = gson.fromJson(j.toString(), Syllabus.class);
                        syllabusList.add(syllabus);
                    }
                }
            }
            // The month view holds the shown month's days, one group a day with lives; a day asked
            // again replaces its group.
            if (!keys.isEmpty() && !keys.get(0).startsWith(time)) {
                // All keys share one month, so checking the first is enough: with keys
                // ["2019-03-05", "2019-03-15"] and time "2019-04", both are dropped before April's
                // day is added.
                map.clear();
                keys.clear();
            }
            // Removing first lets a day asked again replace its group, and lets a day now without
            // lives lose its group instead of keeping an empty one.
            keys.remove(day);
            map.remove(day);
            if (!syllabusList.isEmpty()) {
                // A copy, so the next answer clearing syllabusList does not empty this group.
                map.put(day, new ArrayList<>(syllabusList));
                keys.add(day);
                // Zero-padded "yyyy-MM-dd" strings sort in date order, so groups run from earliest
                // to latest day.
                Collections.sort(keys);
            }
            // The adapter wraps syllabusList itself, so a notify is all that is needed to show the
            // new items.
            listHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Day list adapter over syllabusList; rows keep a ViewHolder in their tag so countdownTask can
     * reach their hint text.
     */
    private class DaySyllabusAdapter extends ArrayAdapter<Syllabus> {

        public DaySyllabusAdapter(Context context, int resource, List<Syllabus> objects) {
            super(context, resource, objects);
        }

        //每秒进行刷新数据
        public void updateTimerHint(int position, ViewHolder holder){
            // The timer may fire for a position the list no longer holds after syllabusList was
            // cleared, so out-of-range positions are skipped.
            if(position >syllabusList.size()-1){
                return;
            }
            Syllabus item = getItem(position);
            String timerHintDateStr = item.getTimerHintDate();
            // A null hint leaves the row's text and color as they were.
            if(timerHintDateStr != null ){
                if(timerHintDateStr.equals("1")){
                    holder.timerHintText.setText("正在直播中");
                    holder.timerHintText.setTextColor(getResources().getColor(R.color.theme_home_button_end));
                }else if(timerHintDateStr.equals("0")){
                    holder.timerHintText.setText("已结束");
                    holder.timerHintText.setTextColor(getResources().getColor(R.color.gb3b3b3));
                } else {
                    // Any value other than "1" or "0" is shown after the countdown label as it
                    // comes.
                    holder.timerHintText.setText("倒计时"+timerHintDateStr);
                    holder.timerHintText.setTextColor(getResources().getColor(R.color.theme_home_button_end));
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row gets its holder stored as tag; a recycled row reuses the stored one.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.act_syllabus_listview_item, null);
                holder = new ViewHolder();
                holder.categoryName = (TextView) convertView.findViewById(R.id.listview_item_categoryname);
                holder.titleText = (TextView) convertView.findViewById(R.id.listview_item_title);
                holder.startTimeText = (TextView) convertView.findViewById(R.id.listview_item_starttime);
                holder.timerHintText = (TextView)convertView.findViewById(R.id.timer_hint_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Padding is in pixels: the first row gets 30 on top and 15 below, the last 15 on top
            // and 30 below, others 15 each, so gaps between rows add up to 30. A single row takes
            // the first branch.
            int num = 30;
            if (position == 0) {
                convertView.setPadding(num, num, num, num / 2);
            } else if (position == getCount() - 1) {
                convertView.setPadding(num, num / 2, num, num);
            } else {
                convertView.setPadding(num, num / 2, num, num / 2);
            }
            // Called here as well as by the timer so a freshly bound row shows its hint at once.
            updateTimerHint(position,holder);
            Syllabus sy = getItem(position);
            holder.titleText.setText(sy.getCourseName() + " — " + sy.getLivemodule_title());
            holder.categoryName.setText(sy.getTitle());
            holder.startTimeText.setText(sy.getStarttime() + "-" + sy.getEndtime());

            return convertView;
        }

        /**
         * Looked up from each visible row's tag by countdownTask every second.
         */
        class ViewHolder {
            TextView categoryName;
            TextView titleText;
            TextView startTimeText;
            TextView timerHintText;
        }


    }


    /**
     * Month view adapter: group i is the day keys.get(i), its children that day's lives in map. No
     * ViewHolder is kept, so every bind looks its views up again.
     */
    private class MonthExpandableAdapter extends BaseExpandableListAdapter {
        @Override
        public Object getChild(int pGroupPosition, int pChildPosition) {
            return map.get(keys.get(pGroupPosition)).get(pChildPosition);
        }

        @Override
        public long getChildId(int pGroupPosition, int pChildPosition) {
            return pChildPosition;
        }

        @Override
        public int getChildrenCount(int pGroupPosition) {
            // Fails if a key has no map entry, which onDataLoaded avoids by adding and removing
            // keys and map entries together.
            return map.get(keys.get(pGroupPosition)).size();

        }

        @Override
        public Object getGroup(int pGroupPosition) {
            return map.get(keys.get(pGroupPosition));
        }

        @Override
        public int getGroupCount() {
            // Equals keys.size() because keys and map change in step.
            return map.size();
        }

        @Override
        public long getGroupId(int pGroupPosition) {
            return pGroupPosition;

        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which shift whenever groups are replaced, so they are not stable.
            return false;
        }

        @Override
        public View getChildView(int pGroupPosition, int pChildPosition, boolean pIsLastChild, View pConvertView,
                                 ViewGroup pParent) {
            View view = null;
            if (pConvertView != null) {
                view = pConvertView;
            } else {
                // Uses the same row layout as the day list, but its hint text is never set here.
                view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.act_syllabus_listview_item, null);
            }
            Syllabus bean = map.get(keys.get(pGroupPosition)).get(pChildPosition);
            TextView categoryName = (TextView) view.findViewById(R.id.listview_item_categoryname);
            // The first line shows course name and title; the second repeats the title, and the
            // time shows only the start, prefixed by "S:".
            categoryName.setText(bean.getCourseName() + " — " + bean.getTitle());
            TextView title = (TextView) view.findViewById(R.id.listview_item_title);
            title.setText(bean.getTitle());
            TextView starttime = (TextView) view.findViewById(R.id.listview_item_starttime);
            starttime.setText("S:" + bean.getStarttime());

            return view;
        }

        @Override
        public View getGroupView(int pGroupPosition, boolean pIsExpanded, View pConvertView, ViewGroup pParent) {
            View view = null;
            if (pConvertView != null) {
                view = pConvertView;
            } else {
                view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.month_expand_parent_item, null);
            }
            TextView title = (TextView) view.findViewById(R.id.parent_title);
            // The group header is the day key as stored, e.g. "2019-03-15".
            title.setText(keys.get(pGroupPosition));
            return view;
        }

        @Override
        public boolean isChildSelectable(int pGroupPosition, int pChildPosition) {
            return true;
        }
    }


    //每秒刷新可见条目的倒计时
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // In month mode nothing is refreshed, but the task still posts itself below, so the
            // loop keeps running.
            if (type==1) {
                int start = lvDayLive.getFirstVisiblePosition();
                int end = lvDayLive.getLastVisiblePosition();
                // getLastVisiblePosition is -1 while the list has no rows, which skips the loop.
                if (end >= 0) {
                    for (int i = start; i <= end; i++) {
                        // Child views are indexed from the first visible row, so adapter position
                        // i is child i - start.
                        View view = lvDayLive.getChildAt(i - start);
                        if (view != null) {
                            DaySyllabusAdapter.ViewHolder holder = (DaySyllabusAdapter.ViewHolder) view.getTag();
                            adapter.updateTimerHint(i, holder);
                        }
                    }
                }
            }
            // Posts itself again after each pass, giving one refresh per second for as long as the
            // activity lives.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending callback and message on handler, including countdownTask, so the
        // loop stops.
        handler.removeCallbacksAndMessages(null);
    }
}
