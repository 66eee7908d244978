/*
 * Shows a boot advertisement whose ad list arrives as JSON in the launching intent, then moves on
 * to a next screen chosen by the intent's "act" extra. onCreate calls initViews, which reads
 * preferences and calls parseIntent to pick the target and decode the banner, possibly trimming it
 * to one ad that rotates across launches. initViews then wires the pager, the page dots and the
 * caption views. The one forward navigation in jumpToNext can come from the countdown ending, the
 * skip button, an ad click, onResume or a missing ad, and the jumping flag turns every later call
 * into a no-op. While the window is attached, a main-looper runnable advances the pager every two
 * seconds unless a finger is on it.
 */
package com.prisavan.loginandregister;

import adapter.AdPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.utils.AdRouter;
import com.prisavan.utils.ClickAction;
import com.prisavan.utils.PrefsStore;
import com.prisavan.view.RootAdsViewPager;
import com.prisavan_registaccountanttfw.BuildConfig;
import com.prisavan_registaccountanttfw.R;
import com.google.gson.Gson;

import converter.BannerConverter;

import java.util.Calendar;

/**
 * 开机广告
 */

public class AdvertisementOneActivity extends BaseActivity {

    private TextView jumpButton; // 跳转文本,带有时间倒计时
    private boolean touching = false; // 手是否在广告上
    /**
     * Starting from 5, the ticks show 5, 4, 3, 2 and 1 at one-second steps, and the tick that
     * finds 1 forwards, about five seconds after the first label.
     */
    private int countdown = 5; // 倒计时间
    private boolean shouldJump = true; // 是否需要跳转下个页面
    private boolean jumping = false; // 防止重复跳转
    /**
     * Only its class is used, as the Intent target in jumpToNext.
     */
    private Activity nextActivity; // 下个页面
    private ADMData banner = null; // 广告数据
    /**
     * Set in parseIntent from the user's default course, or else from the first course in the
     * saved app category.
     */
    private String courseId = "";
    private Context context;
    private RootAdsViewPager adsViewPager;
    private AdPagerAdapter adapter; // 广告Adapter
    private PrefsStore prefs;
    private PrefsStore.PrefsEditor prefsEditor;
    private boolean loggedIn;
    private HomeSelectCourse selectedCourse;
    private int bootAdPosition;  //记录当前开机广告的位置
    private LinearLayout pageIndicator;//圆点指示器
    /**
     * Exactly one of fireControlAd and defaultAd is left visible, depending on what applyAdText
     * returns.
     */
    private View fireControlAd;
    private View defaultAd;
    private TextView titleView;
    private TextView contentView;

    // 页面点击事件
    private ClickAction jumpClickListener = new ClickAction() {
        @Override
        public void onViewClick(View v) {
            // The skip press logs record type "3" against the first ad. Clearing shouldJump stops
            // the countdown from forwarding and makes onResume forward.
            if (v.getId() == R.id.id_jump) {
                // 跳过广告页面，跳转到下一页面
                MainActivity.addAdRecord(
                        banner.getList().get(0).getId(), "3", "" , context,getClass().getSimpleName());
                shouldJump = false;
                jumpToNext();
            }
        }
    };

    // 倒计页面跳转
    private Handler countdownHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // 1001 is the only message posted, and only updateCountdown posts it.
            if (msg.what == 1001) {
                // At 1 no new tick is scheduled, so the chain ends here. It forwards only if
                // neither skip nor an ad click cleared shouldJump.
                if (countdown == 1) {
                    if (shouldJump)
                        jumpToNext();
                } else {
                    countdown--;
                    updateCountdown();
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, which is not
            // overridden here.
            return false;
        }
    });

    private Handler mainHandler;

    private Runnable autoScrollTask;

    /**
     * The handler and runnable are built here so they exist before onAttachedToWindow posts the
     * runnable.
     */
    public AdvertisementOneActivity() {
        mainHandler = new Handler(Looper.getMainLooper());
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                // If a finger is down or there is one ad, the task is not reposted, so auto-scroll
                // stops until the window is attached again.
                if (!touching && banner.getList().size() > 1) {
                    int currentItem = adsViewPager.getCurrentItem();
                    // Stepping to the next virtual item instead of wrapping back to 0 keeps the
                    // scroll moving forward; onPageSelected maps it back by modulo.
                    adsViewPager.setCurrentItem(currentItem + 1, true);
                    mainHandler.postDelayed(this, 2000);
                }
            }
        };
    }
  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advertisement);
        context = appContext;

        initViews();
    }

    private void initViews() {
        // Preferences and the editor must exist before parseIntent, which reads the saved position
        // and writes it back through prefsEditor.
        prefs = new PrefsStore(appContext, null, 0);

        loggedIn = prefs.getBoolean("login_state", false);
        bootAdPosition = prefs.getInt("CurBootAdPosition", 0);

        prefsEditor = prefs.edit();
        adapter = new AdPagerAdapter();

        // Both views are looked up before parseIntent, which may hide the dots and turn off
        // swiping.
        pageIndicator = findViewById(R.id.root_ad_pager_indicator);
        adsViewPager = findViewById(R.id.root_ad_pager);

        parseIntent();

        // The ad is shown only when the app flag allows it and the banner has entries; otherwise
        // the screen forwards at once.
        if(App.showBootAd){
            if (banner != null && banner.getList().size() > 0) {
                App.bootAdShowing = true;
                adsViewPager.setAdapter(adapter);
                adapter.setData(banner.getList());
                buildIndicator();
                if(banner != null &&  banner.getList().size() >1){
                    // Picks the largest multiple of the list size at or below 1073741823, so the
                    // start item maps to index 0 and the user can swipe far in both directions.
                    // With 2 ads, 1073741823 is odd, so 1073741822 is chosen.
                    for (int i = 1073741823; i > banner.getList().size(); i--) {
                        if (i%banner.getList().size() == 0){
                            adsViewPager.setCurrentItem(i);
                            break;
                        }
                    }
                }else {
                    adsViewPager.setCurrentItem(0);
                }
            }else{
                jumpToNext();
            }
        }else{
            jumpToNext();
        }

        adsViewPager.setOnRootAdsPagerItemClickListener(new RootAdsViewPager.OnAdItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Maps the virtual page to a list index. For example, with 2 ads, page 1073741823
                // gives 1.
                final int pos = position % banner.getList().size();
                // Clearing shouldJump keeps the countdown from forwarding while the routed page is
                // open; onResume forwards once the user comes back.
                shouldJump = false;
                // A user who is not logged in is sent on without opening the ad.
                if (!loggedIn) {
                    jumpToNext();
                    return;
                }
                if (banner == null
                        || banner.getList().size() <= 0) {
                    return;
                }
                final ADMData.ListBean data = banner.getList().get(pos);
                if (data != null) {
                    // An ad click is logged as record type "2", unlike the skip press, which is
                    // logged as "3".
                    MainActivity.addAdRecord(data.getId(), "2", "", context, getClass().getSimpleName());
                    ViewPagerBanner viewPagerBanner = BannerConverter.toBanner(data);

                    final JumpParam jumpParam = new JumpParam(viewPagerBanner);
                    // Routing runs on a new background thread that is not waited for, so the code
                    // below continues at once.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AdRouter.getInstance().route(appContext, jumpParam);
                        }
                    }).start();

                    // For page id "16" the screen forwards right away instead of waiting for
                    // onResume.
                    if(TextUtils.equals(jumpParam.getPageId(),"16")){
                        jumpToNext();
                        return;
                    }
                }
            }

        });

        // The touch state read by autoScrollTask pauses auto-scroll while the ad is held.
        adsViewPager.setOnRootAdsViewPagerTouchListener(new RootAdsViewPager.OnAdTouchListener() {
            @Override
            public void onTouchChanged(boolean isTouching) {
                touching = isTouching;
            }
        });

        adsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
               // The modulo turns the virtual page into the dot index, and the check avoids
               // dividing by zero on an empty list.
               int realPosition = banner.getList().size() != 0 ? position % banner.getList().size() : 0; //ViewPager的当前项
                updateIndicator(realPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });


        fireControlAd = findViewById(R.id.bkw_firecontrol_ad);
        defaultAd = findViewById(R.id.default_ad);
        jumpButton = findViewById(R.id.id_jump);
        jumpButton.setOnClickListener(jumpClickListener);

        titleView = findViewById(R.id.id_tv_title);
        contentView = findViewById(R.id.id_tv_content);

        // Shows the first label and starts the one-second tick chain. It must come after
        // jumpButton is found, since it writes to it.
        updateCountdown();

        boolean isBkwFireControlAdIsShow = applyAdText();
        if (isBkwFireControlAdIsShow) {
            defaultAd.setVisibility(View.GONE);
            fireControlAd.setVisibility(View.VISIBLE);
        } else {
            fireControlAd.setVisibility(View.GONE);
            defaultAd.setVisibility(View.VISIBLE);
        }
    }

    private boolean applyAdText() {
        // For the listed application ids, this fills the title and a content line headed by the
        // current year and returns true. Any other id returns false and leaves both texts
        // untouched.
        switch (BuildConfig.APPLICATION_ID) {
            case "com.tfking_bankrecruit":
            case "com.tfking_meconomist":
            case "com.tfking_junioraccountant":
            case "com.tfking_maccounting":
            case "com.tfking_fund":
            case "com.tfking_securities":
            case "com.tfking_futures":
            case "com.tfking_institute":
            case "com.tfking_erjian":
            case "com.tfking_bank":
            case "com.tfking_teacher":
            case "com.tfking_health":

            case "com.bkquestionbank_abuilding":
            case "com.bkquestionbank_teacher":
            case "com.bkquestionbank_institute":
            case "com.bkquestionbank_bankrecruit":


            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_registaccountant":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_futures":

            case "com.prisavan_registaccountanttfw":
            case "cn.bkw_Junior_accountant":
            case "cn.bkw_cpa":
            case "cn.bkw_middle_economists":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_builderstw":
            case "cn.bkw_account_sub":
            case "cn.bkw_bank":
            case "cn.yutk_fire":
            case "cn.bkw_fire_control":
            case "cn.bkw_futures":
            case "cn.bkw_fund":
            case "cn.bkw_securities":

                // The current calendar year is prefixed to the content string resource.
                String adText = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) + getResources().getString(R.string.advertisement_content);
                titleView.setText(getResources().getString(R.string.advertisement_title));
                contentView.setText(adText);
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume shouldJump is still true, so nothing happens. After a skip or an ad
        // click, coming back to this screen forwards.
        if (!shouldJump)
            jumpToNext();

    }


    /**
     * Maps the "act" extra to a destination. An unmatched value leaves nextActivity as it was, and
     * only "main" also decodes a selected course.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String act = intent.getStringExtra("act");
            switch (act) {
                case "main":
                    nextActivity = new MainActivity();
                    if (intent.getStringExtra("homeSelectCourse") != null && !intent.getStringExtra("homeSelectCourse").isEmpty()) {
                        selectedCourse = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
                    }
                    break;
                case "login":
                    nextActivity = new ChooseLoginModeActivity();
                    break;
                case "selectSubject":
                    nextActivity = new SelectSubjectActivity();
                    break;
                case "selectExamin":
                    nextActivity = new SelectExaminActivity();
                    // This exact application id gets the second exam-selection screen instead.
                    if (BuildConfig.APPLICATION_ID.equals("com.bkquestionbank")) {
                        nextActivity = new SelectExaminTwoActivity();
                    }
                    break;
            }
        }

        if(intent != null){
            // 加载广告信息
            banner = new Gson().fromJson(intent.getStringExtra("banner"), ADMData.class);

            // A null or empty banner falls to the else branch and forwards at once.
            if (banner != null && banner.getList().size() != 0) {
                // Here only one ad is kept, and a saved index rotates through the list on each
                // launch. For example, with 3 ads and a saved 3, the index resets to 0, ad 0 is
                // shown and 1 is stored.
                if (MainActivity.isKnownExamApp() && banner.getList() != null && banner.getList().size() > 0) {
                    if(bootAdPosition > banner.getList().size()-1){
                        bootAdPosition = 0;
                    }
                    ADMData.ListBean listBean = banner.getList().get(bootAdPosition);
                    banner.getList().clear();
                    banner.getList().add(listBean);
                    bootAdPosition += 1;
                    prefsEditor.putInt("CurBootAdPosition", bootAdPosition);
                    prefsEditor.apply();
                    // With a single ad, the dots are hidden and swiping is turned off.
                    pageIndicator.setVisibility(View.GONE);
                    if(banner.getList().size() ==1){
                        adsViewPager.setNoScroll(true);
                    }
                }
            } else {
                jumpToNext();
            }
        }
        // 加载默认课程的科目信息
        String course = new PrefsStore(appContext, "user_" + App.getUser(appContext).getUid(), 0).getString("default_course", "");

        String appCategory = prefs.getString("App_category", null);
        HomeSelectCourse courseBean = null;
        if (!TextUtils.isEmpty(appCategory)) {
            courseBean = new Gson().fromJson(appCategory, HomeSelectCourse.class);
        }
        // The user's default course takes precedence over the first course of the saved app
        // category.
        if (!TextUtils.isEmpty(course)) {
            courseId = new Gson().fromJson(course, HomeSelectCourse.CourseListBean.class).getId();
        } else if (courseBean != null && courseBean.getCourseList() != null && courseBean.getCourseList().size() > 0) {
            courseId = courseBean.getCourseList().get(0).getId();
        }
    }

    private void jumpToNext() {
        if (jumping)
            return;
        // Carries selectedCourse on to the next screen as JSON and finishes this one so it is not
        // kept in the back stack.
        Intent intent = new Intent(this, nextActivity.getClass());
        if (selectedCourse != null)
            intent.putExtra("homeSelectCourse", new Gson().toJson(selectedCourse));
        // The flag is set before startActivity, so any later jumpToNext call from the timer,
        // onResume or a click returns early.
        jumping = true;
        startActivity(intent);
        finish();
    }

    private void updateCountdown() {
        // Shows the label "跳过" followed by the remaining seconds and "s", for example "跳过3s".
        String count = "跳过" + countdown + "s";
        jumpButton.setText(count);
        // The null check covers the time after onDestroy, which nulls the handler so no further
        // ticks are scheduled.
        if (countdownHandler != null)
            countdownHandler.sendEmptyMessageDelayed(1001, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the user can only leave by waiting, skipping or tapping an
        // ad.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick and drops the handler, which ends the countdown chain.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1001);
            countdownHandler = null;
        }
    }

    /**
     * Gives the dot at curPosition the selected drawable and all other dots the normal one. With
     * no dots, as when there is a single ad, the loop does nothing.
     */
    private void updateIndicator(int curPosition) {
        int count = pageIndicator.getChildCount();
        for (int i = 0; i < count; i++) {
            View pointView = pageIndicator.getChildAt(i);
            if (i == curPosition) {
                pointView.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            } else {
                pointView.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));
            }
        }
    }

    private void buildIndicator(){
        // No dots are built for zero or one ad.
        if (banner == null
                || banner.getList().size() <= 1) {
            return;
        }
        for (int i = 0; i < banner.getList().size(); i++) {
            View pointView = new View(this);
            pointView.setBackground(getResources().getDrawable(R.drawable.shape_rootads_point_normal));

            // The dots are 20 by 20 pixels with 10-pixel side margins, since LayoutParams sizes
            // are in pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
            lp.setMargins(10, 0, 10, 0);

            pointView.setLayoutParams(lp);

            pageIndicator.addView(pointView);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Auto-scroll starts with an immediate first run when the window attaches and reposts
        // itself every two seconds.
        if(autoScrollTask != null && mainHandler != null){
            mainHandler.post(autoScrollTask);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching cancels any pending scroll step so the runnable stops after the window goes
        // away.
        if(autoScrollTask != null && mainHandler != null){
            mainHandler.removeCallbacks(autoScrollTask);
        }
    }
}
