/*
 * Builds and drives the question-bank home screen. onCreateView reads the selected category and
 * course from App and calls loadHomeData, which posts them with the session to the home-data
 * endpoint. parseHomeData then fills the fields the click handlers read (paperId, isStudy,
 * miniOriginId, teacherInfo) and the live, top-banner and middle-banner lists. It then sends
 * message 10001, so handleMessage binds the top banner and starts a self-repeating 10000 step.
 * onClick routes taps to activities, dialogs, the WeChat mini program or requestDailyPaper, whose
 * DayExamPaperListener opens the question screen with request code 3, and onActivityResult reloads
 * on that code. Pull-to-refresh, onResume with App.needRefreshHome and the no-network button are
 * the other paths into loadHomeData.
 */
package com.prisavan.fragments.bktk_module;

import adapters.HomeBannerAdapter;
import adapters.RecentLiveAdapter;
import dialog.CustomDialog;
import notice.NoticeManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.AppConstants;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.FeaturedCourseActivity;
import com.prisavan.activities.HeadmasterActivity;
import com.prisavan.activities.LiveDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.RecentLiveActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.activities.module2.LearningReportBKQuetionActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.RecentLiveData;
import com.prisavan.bean.TeacherInfo;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.question.QuestionAct;
import com.prisavan.tools.ViewPagerAdapter.MyViewPager;
import com.prisavan.utils.ConfigUtil;
import com.prisavan.utils.DateUtils;
import com.prisavan.utils.DensityUtils;
import com.prisavan.utils.HttpRequestUtil;
import com.prisavan.utils.ListUtils;
import com.prisavan.utils.NetworkUtils;
import com.prisavan.utils.PrefsStore;
import com.prisavan.utils.AdRouter;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.HomePageViewImageView;
import com.prisavan.view.MyListView;
import com.prisavan.view.ViewPagerIndicatorADM;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.prisavan_registaccountanttfw.R;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：帮考题库-首页
 */
public class HomeFragmentTwo extends BaseFragmentNew implements View.OnClickListener{
    /**
     * Set by casting getActivity() in onCreateView, so hosting this fragment in any other activity
     * fails there with a ClassCastException.
     */
    private MainActivity mainActivity;
    private RelativeLayout topBannerLayout;
    private LinearLayout topIndexContainer;
    private MyViewPager topBannerPager;
    private HomeBannerAdapter topBannerAdapter;
    private FrameLayout admLayout;
    private MyViewPager admPager;
    private ViewPagerIndicatorADM admIndicator;
    private View rootView;
    // 上一次滚动图片的位置
    private int mScrollerPosition;
    private VpSwipeRefreshLayout swipeRefreshLayout;
    /**
     * True means a pull-to-refresh may start a load; refreshHomeData sets it false when it starts
     * one, and a parsed response, an error or a missing network sets it back to true.
     */
    private boolean isFirstRefresh = true;
    private TextView startRewritingTv;
    private MyListView liveListView;
    // 近期直播
    private List<RecentLiveData.ListBeanX.ListBean> recentLives;
    private RecentLiveAdapter recentLiveAdapter;
    private LinearLayout recentLiveLayout;
    // 直播结束标记
    private String liveEndFlag;
    /**
     * Top banners kept from the last response's adList; cleared at the start of every parse and
     * read by index in onTopBannerClick, handleMessage and the page listener.
     */
    private ArrayList<ViewPagerBanner> topBannerList = new ArrayList<>();
    private TextView totalNumTv, accuracyTv;
    private ImageView customerServiceIv;//客服
    private PrefsStore userPrefs;
    private RelativeLayout networkErrorLayout;//断网容器
    private TeacherInfo teacherInfo;//老师信息
    private TextView studyStatusTv, studyStatusTwoTv, checkInTv;//学习状态（一）学习状态（二）是否打卡
    /**
     * Kept as the response's strings and shown as they are, except that accuracy loses its percent
     * signs.
     */
    private String totalNum, accuracy;//总学习/正确率
    private String isStudy; //学习、复习完成判断
    private LinearLayout studyLayoutTwo, studyLayoutOne, studyLayoutThree;// 每日一测（二）；每日一测（一）；打卡布局；
    /**
     * When empty, the daily-test taps only show a toast instead of requesting the paper.
     */
    private String paperId;//每日一测ID
    /**
     * A null or empty value is replaced in onClick by AppConstants.DEFAULT_MINI_ORIGIN_ID and the
     * replacement stays here until the next parse overwrites it.
     */
    private String miniOriginId;//小程序原始id
    private LinearLayout assessmentLayout;//能力评估布局
    private LinearLayout registerQuestionsLayout;//注册有题卡豪华礼包
    private LinearLayout materialsLayout;//领取资料
    private LinearLayout vipFeaturedLayout;//VIP精品课程
    private TextView courseNameTv;
    private DayExamPaperListener dayExamListener;//每日一练试卷
    private ArrayList<ADMData.ListBean> admList = new ArrayList<>();
    /**
     * Middle banners filtered from the response, or a copy of the list cached in
     * App.getInstance().middleAdData, which is what showAdm receives.
     */
    private ArrayList<ADMData.ListBean> middleBannerList = new ArrayList<>();
    private List<ViewPagerBanner> bannerList = new ArrayList<>();
    private String topAdType, middleAdType;
    /**
     * Delay before each automatic banner step, and also the pause after a swipe or a page
     * selection before stepping resumes.
     */
    private int bannerIntervalMs=5000;
    /**
     * Assigned only in onCreateView, so every request, the mini-program path and
     * RecentLiveActivity use the course and category that were selected when the view was created.
     */
    private String courseIdValue="",categoryIdValue="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are looked up under this root, so findViewById calls in later methods depend
        // on it being set first.
        rootView = inflater.inflate(R.layout.home_fragment_two_layout,null,false);
        mainActivity = (MainActivity) getActivity();
        initViews();
        // Must follow initViews because courseNameTv is found there, and must come before
        // loadHomeData, which sends courseIdValue and categoryIdValue.
        categoryIdValue=String.valueOf(App.getInstance().homeSelectCourse.getCategoryId());
        courseIdValue=App.getInstance().currentCourse.getId();
        courseNameTv.setText(App.getInstance().homeSelectCourse.getExamTitle());
        loadHomeData(true);
        // Per-user preferences: a uid of "42" gives the file name "user_42".
        String spName = "user_" + App.getUser(mainActivity).getUid();
        userPrefs = new PrefsStore(context, spName, Context.MODE_PRIVATE);
        // App试试登录标识
        PrefsStore.PrefsEditor editor = userPrefs.edit();
        editor.apply();
        // Only when the try-login flag is still false and the stored user has no username is the
        // flag set true and written under "isTryLogin"; otherwise the editor is applied with no
        // changes.
        if (!App.isTryLogin && TextUtils.isEmpty(App.getUser(mainActivity).getUsername())) {
            // 判断试试登录标识等于false 账号也为空，那么说明不是通过试试登录按钮打开的本软件。
            App.isTryLogin = true;
            // 设置为true
            editor.putBoolean("isTryLogin", App.isTryLogin);
            editor.apply();
        }
        // 加载广告数据
        if (App.showModalBanner) {
            // Passes the same category and course ids the home request uses, converting the
            // category id to a string by concatenation.
            MainActivity.loadAdList("modalBanner",  App.getInstance().homeSelectCourse.getCategoryId() + "", App.getInstance().currentCourse.getId(), "1", "1", context);
        }
        return rootView;
    }
    /**
     * Finds every view field and sets this fragment as the click listener; nothing else in the
     * fragment may touch these fields before it runs.
     */
    private void initViews() {
        studyLayoutOne = rootView.findViewById(R.id.id_ll_one);//每日一测
        studyLayoutTwo = rootView.findViewById(R.id.id_ll_two);
        studyLayoutThree= rootView.findViewById(R.id.id_ll_three);
        assessmentLayout = rootView.findViewById(R.id.assessment_ll);
        registerQuestionsLayout = rootView.findViewById(R.id.register_questions_ll);
        materialsLayout = rootView.findViewById(R.id.materials_ll);
        vipFeaturedLayout = rootView.findViewById(R.id.vip_featured_ll);
        networkErrorLayout = rootView.findViewById(R.id.rl_network);
        totalNumTv = rootView.findViewById(R.id.tv_number);
        accuracyTv = rootView.findViewById(R.id.tv_accuracy);
        topBannerLayout = rootView.findViewById(R.id.top_bannner_rl);
        topIndexContainer = rootView.findViewById(R.id.top_index_container);
        topBannerPager = rootView.findViewById(R.id.vp_banner_top);
        startRewritingTv = rootView.findViewById(R.id.start_rewriting_tv);
        admLayout = rootView.findViewById(R.id.homepage_fl_adm);
        admPager = rootView.findViewById(R.id.homepage_vp_adm);
        admIndicator = rootView.findViewById(R.id.viewPagerIndicator_adm);
        customerServiceIv = rootView.findViewById(R.id.home_customer_service);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
        studyStatusTv = rootView.findViewById(R.id.study_number_tv);
        studyStatusTwoTv = rootView.findViewById(R.id.study_number_tv_two);
        checkInTv = rootView.findViewById(R.id.study_number_tv_three);
        courseNameTv = rootView.findViewById(R.id.course_name_tv);
        customerServiceIv.setOnClickListener(this);
        vipFeaturedLayout.setOnClickListener(this);
        rootView.findViewById(R.id.id_tl_to_study).setOnClickListener(this);
        rootView.findViewById(R.id.id_tl_to_study_two).setOnClickListener(this);
        rootView.findViewById(R.id.id_tl_to_study_three).setOnClickListener(this);
        rootView.findViewById(R.id.id_to_resent_live).setOnClickListener(this);
        materialsLayout.setOnClickListener(this);
        startRewritingTv.setOnClickListener(this);
        assessmentLayout.setOnClickListener(this);
        registerQuestionsLayout.setOnClickListener(this);
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);
        // A pull does not load at once; scheduleRefresh waits a second before refreshHomeData
        // decides whether to load.
        swipeRefreshLayout.setOnRefreshListener(() -> scheduleRefresh());
        topBannerAdapter = new HomeBannerAdapter(context);
        topBannerAdapter.setOnItemClickListener((position, view) -> onTopBannerClick(position, view));
        liveListView = rootView.findViewById(R.id.id_my_list);
        // The adapter holds this same list instance, which parseHomeData clears and refills before
        // calling setData.
        recentLives = new ArrayList<>();
        recentLiveAdapter = new RecentLiveAdapter(getActivity(), recentLives);
        liveListView.setAdapter(recentLiveAdapter);
        recentLiveLayout = rootView.findViewById(R.id.id_ll_recent_live);
        // Picks one of three outcomes from the item's state and times; a live whose start and end
        // are both at or before now opens nothing.
        liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // State "1" opens the replay, with the id converted to a string.
                if (TextUtils.equals("1", String.valueOf(recentLives.get(i).getStateNum()))) {
                    Intent intent = new Intent(mainActivity, LiveDetailsActivity.class);
                    intent.putExtra("liveId", String.valueOf(recentLives.get(i).getId()));
                    intent.putExtra("liveState", "看回放");
                    startActivity(intent);
                } else {
                    // A start time later than now (isNotAfterNow false) opens the details page
                    // with the live's state number.
                    if (!isNotAfterNow(recentLives.get(i).getStarttime())) {
                        Intent intent = new Intent(mainActivity, LiveDetailsActivity.class);
                        intent.putExtra("liveId", recentLives.get(i).getId());
                        intent.putExtra("liveState", String.valueOf(recentLives.get(i).getStateNum()));
                        startActivity(intent);
                    } else {
                        // Reached only once the start has passed; with start 10:00, end 11:00 and
                        // now 10:30 the end is still ahead, so the flag is set and the page opens,
                        // while at 12:00 nothing happens.
                        if (!isNotAfterNow(recentLives.get(i).getEndtime())) {
                            liveEndFlag = "1";
                            Intent intent = new Intent(mainActivity, LiveDetailsActivity.class);
                            intent.putExtra("liveId", recentLives.get(i).getId());
                            intent.putExtra("liveState", String.valueOf(recentLives.get(i).getStateNum()));
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }
    /**
     * 点击顶部广告图
     *
     * @param position 位置
     * @param view     广告图
     */
    private void onTopBannerClick(int position, HomePageViewImageView view) {
        // The position indexes topBannerList directly, and a null entry is ignored rather than
        // routed.
        ViewPagerBanner imageItem = topBannerList.get(position);
        if (imageItem != null) {
            AdRouter.getInstance().route(context, new JumpParam(imageItem));
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 is the request code DayExamPaperListener uses to open QuestionAct, so finishing a
        // daily test reloads the home data with the loading indicator.
        if (requestCode == 3) {
            loadHomeData(true);
        }
    }
    @Override
    public void onResume() {//弹窗
        // The notice dialog runs before super.onResume, and only with an attached MainActivity,
        // notifications off, notice type 2 and canShow(context, 1) true.
        if (mainActivity!=null &&!mainActivity.isNotificationEnabled(context) && NoticeManager.getInstance().getNoticeType(context) == 2 && NoticeManager.getInstance().canShow(context, 1)) {
            mainActivity.showNoticeDialog();
        }
        super.onResume();
        // The flag is cleared before the load, so one setting of App.needRefreshHome yields one
        // silent reload.
        if (App.needRefreshHome) {
            App.needRefreshHome = false;
            loadHomeData(false);
        }
    }
    /**
     * 延时刷新
     */
    private void scheduleRefresh() {
        // The 1000 ms delay runs on the refresh layout's message queue.
        swipeRefreshLayout.postDelayed(() -> refreshHomeData(), 1000);
    }
    /**
     * 下拉刷新数据
     */
    private void refreshHomeData() {
        // 如果选择好的课程在不为空的情况下才去刷新数据
        if (MainActivity.curCourse != null && isFirstRefresh) {
            // Runs only with a course chosen in MainActivity and no pull-started load still
            // waiting; App.isPullRefresh marks the load as coming from a pull.
            App.isPullRefresh = true;
            isFirstRefresh = false;
            loadHomeData(false);
        }
        // The spinner stops here whether or not a load started, not when the response arrives.
        swipeRefreshLayout.setRefreshing(false);
    }
    /**
     * A null or empty list hides the middle-banner frame; a non-empty one binds the indicator to
     * admPager and feeds it the list.
     */
    public void showAdm(final ArrayList<ADMData.ListBean> list) {
        if (list != null) {
            if (list.size() > 0) {
                // getChildFragmentManager throws when the fragment is not attached, so a detached
                // fragment returns before touching the indicator.
                if (!isAdded()) {
                    return;
                }
                admLayout.setVisibility(View.VISIBLE);
                admIndicator.bindViewPager(getChildFragmentManager(), admPager);
                admIndicator.setData(list, R.layout.fragment_am, this);
                admIndicator.refresh();
                admIndicator.setVisibility(View.GONE);
                // With a single middle banner the indicator's dots are turned off, with two or
                // more they are turned on.
                if (list.size() == 1) {
                    // 一个轮播的时候 不显示下面的轮播图小点
                    admIndicator.setVisible(false);
                } else {
                    admIndicator.setVisible(true);
                }
            } else {
                admLayout.setVisibility(View.GONE);
                admIndicator.setVisible(false);
            }
        } else {
            admLayout.setVisibility(View.GONE);
            admIndicator.setVisible(false);
        }
    }
    /**
     * Returns true when time is earlier than or equal to now. Both values are parsed to the second
     * as "yyyy-MM-dd HH:mm:ss". A ParseException gives false, and so does a null time.
     */
    private boolean isNotAfterNow(String time) {
        // A new formatter per call; the current time is itself a formatted string re-parsed with
        // this pattern, so both sides compare at one-second precision.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean flag = false;
        if (time == null) {
            return flag;
        }
        try {
            Date now = sdf.parse(DateUtils.getCurrentTime());
            Date date = sdf.parse(time);
            // Equal instants count as not after now: parsing the same string for both sides gives
            // true.
            if (date.getTime() < now.getTime()) {
                flag = true;
            } else if (date.getTime() == now.getTime()) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }
    private void showWxAttentionDialog(){
        // The QR image is loaded from teacherInfo through App.imageLoader, so teacherInfo must be
        // non-null, which the materials case in onClick checks.
        CustomDialog dialog = new CustomDialog(context, 0, 0, View.inflate(context,R.layout.home_two_dialog_wx_attention,null), R.style.MyDialogStyle);
        NetworkImageView imageView = dialog.findViewById(R.id.wx_code);
        // onClick shows this only once a home-data load has brought teacherInfo.
        imageView.setImageUrl(teacherInfo.getQrcode(),App.imageLoader);
        if (dialog.getWindow()!=null){
            dialog.getWindow().setWindowAnimations(R.style.copy_wx_dialog_animation);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The buttons are wired after show(); the go button dismisses the dialog and then opens
        // HeadmasterActivity with the teacher's weixinhao.
        dialog.findViewById(R.id.btn_go).setOnClickListener(view -> onWxDialogGoClick(dialog, view));
        dialog.findViewById(R.id.dialog_close).setOnClickListener(view -> onDialogCloseClick(dialog, view));
    }
    private void onWxDialogGoClick(CustomDialog dialog, View view){
        dialog.dismiss();
        HeadmasterActivity.start(context, teacherInfo.getWeixinhao());
    }
    private static void onDialogCloseClick(CustomDialog dialog, View view){
        dialog.dismiss();
    }
    @Override
    public void onClick(View v) {
        // Dispatches on view id; several ids share a case, so the cards and their "to study"
        // buttons behave the same.
        switch (v.getId()) {
            case R.id.home_customer_service://客服
                AdRouter.getInstance().openCustomerService(context);
                break;
            case R.id.id_ll_one://每日一测答题
            case R.id.id_ll_two:
            case R.id.id_tl_to_study:
            case R.id.id_tl_to_study_two:
                // ListUtils.isEmpty is applied to the paperId string; an empty id from the last
                // parse shows the updating toast and sends no request.
                if (ListUtils.isEmpty(paperId)){
                    CustomToast.makeText(context, "题库正在更新中...", Toast.LENGTH_SHORT).show();
                }else {
                    requestDailyPaper();
                }
                break;
            case R.id.id_ll_three://每日打卡
            case R.id.id_tl_to_study_three:
                // When ConfigUtil.getBoolean(0, false) is true the tap does nothing.
                if (!ConfigUtil.getBoolean(0, false)) {
                    // A null static wxApi shows the unknown-error toast; a non-null one without
                    // WeChat installed shows the install hint.
                    if (BaseActivity.wxApi != null) {
                        if (BaseActivity.wxApi.isWXAppInstalled()) {
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            // The fallback is written back into the field, so later taps reuse it
                            // until parseHomeData sets a new value.
                            if ( miniOriginId==null || miniOriginId.isEmpty()){//原始Id为空，则使用默认值
                                miniOriginId = AppConstants.DEFAULT_MINI_ORIGIN_ID;
                            }
                            /*
                             * 这里填的是微信小程序的原始id，在微信平台查看(小程序后台-设置-基本设置-帐号信息-原始ID) -> gh开头的哪个
                             */
                            req.userName =miniOriginId;
                            // The page path adds "categoryId=" to the configured path.
                            req.path = AppConstants.MINI_PROGRAM_PATH+"categoryId=" + categoryIdValue;// 拉起小程序页面的带参路径
                            /*
                             * 可选打开 开发版，体验版和正式版
                             */
                            req.miniprogramType = 0;
                            BaseActivity.wxApi.sendReq(req);
                        } else {
                            CustomToast.makeText(context, "您的设备未安装微信，\n建议安装微信后操作", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.no_network_refresh://重新刷新
                // Retries the home load with the loading indicator, but only when App has a
                // current course.
                if (App.getInstance().currentCourse != null) {
                    loadHomeData(true);
                }
                break;
            case R.id.start_rewriting_tv://开启重写
                // App.rewriteCode is set before the switch to fragment 19; the cast needs the
                // context to be a MainActivity, and Objects.requireNonNull throws on a null
                // context.
                App.rewriteCode=19;//开启重写code标记
                ((MainActivity) Objects.requireNonNull(context)).switchFragment(19);
                break;
            case R.id.assessment_ll://能力评估
                context.startActivity(new Intent(context, LearningReportBKQuetionActivity.class));
                break;
            case R.id.register_questions_ll://注册帮考题库重大礼包
                // The gift card opens customer service, the same action as the customer-service
                // icon.
                AdRouter.getInstance().openCustomerService(context);
                break;
            case R.id.materials_ll://领取资料
                // teacherInfo stays null until a parse yields one, and a tap before then does
                // nothing.
                if (teacherInfo != null) {
                    showWxAttentionDialog();
                }
                break;
            case R.id.vip_featured_ll:
                context.startActivity(new Intent(context, FeaturedCourseActivity.class));
                break;
            case R.id.id_to_resent_live:
                // Opens the full live list for the course id captured in onCreateView.
                Intent intent = new Intent(context, RecentLiveActivity.class);
                intent.putExtra("courseId",courseIdValue);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * 获取每日一练试卷
     */
    private void requestDailyPaper() {
        // Sends the user, session, course, the paperId from the last parse and type "133", the
        // same type value later passed to QuestionAct as learnType.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getUser(context).getUid());
        map.put("sessionid", App.getUser(context).getSessionid());
        map.put("courseid", courseIdValue);
        map.put("paperid", paperId); //试卷ID
        map.put("type", "133");
        dayExamListener = new DayExamPaperListener();
        // A fresh DayExamPaperListener handles each response, and no error listener is passed.
        HttpRequestUtil.request(context, requestTag, App.baseUrl + "/dayExam/getDayExamPaper", "【每日一练】获取每日一练试卷", map, dayExamListener, null);
    }
    /**
     * 获取帮考题库首页数据
     */
    public void loadHomeData(boolean isShow) {
        // Without a network no request is made; the no-network prompt shows and pull-to-refresh is
        // re-armed so the user can try again.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            BaseActivity.showNoNetwork(context);
            isFirstRefresh = true;
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getUser(context).getSessionid());
        map.put("uid", App.getUser(context).getUid());
        map.put("market", App.market);
        map.put("courseId", courseIdValue);
        map.put("categoryId",categoryIdValue);
        // Only calls with isShow true show the loading indicator, which parseHomeData dismisses.
        if (isShow) {
            showLoading(false);
        }
        HttpRequestUtil.request(context, requestTag, App.baseUrl + "/index/getBKWIndexData",
                "【首页】获取帮考题库首页数据", map, response -> parseHomeData(response), error -> onHomeDataError(error));

    }
    private void parseHomeData(String response) {
        // Both lists are emptied before parsing, so a response that fails to parse leaves them
        // empty.
        topBannerList.clear();
        middleBannerList.clear();
        // This re-arms pull-to-refresh, as a failed load does. refreshHomeData lets only one load
        // run until a response or an error arrives.
        isFirstRefresh = true;
        // Content is shown and loading dismissed before the JSON is read, so a malformed body
        // still leaves the content area visible.
        showContentOrNetworkError(true);
        dismissLoading();
        try {
            JSONObject jsonObject = new JSONObject(response);
            topAdType = jsonObject.optString("topAdType");
            middleAdType = jsonObject.optString("middleAdType");
            totalNum = jsonObject.optString("totalNum");
            accuracy = jsonObject.optString("accuracy");
            paperId = jsonObject.optString("paperId");
            isStudy = jsonObject.optString("isStudy");
            int signCount = jsonObject.optInt("signCount",0);
            int totalSign = jsonObject.optInt("totalSign",0);
            miniOriginId = jsonObject.optString("miniOriginId");
            // A missing teacherInfo key gives an empty string, for which Gson returns null.
            teacherInfo = new Gson().fromJson(jsonObject.optString("teacherInfo"), TeacherInfo.class);
            //直播数据
            JSONArray liveArray = jsonObject.optJSONArray("liveList");
            // A non-empty liveList replaces the list contents and shows the section; an absent or
            // empty one only hides the section and leaves the old entries in the list.
            if (liveArray!=null&&liveArray.length() > 0) {
                recentLives.clear();
                for (int i = 0; i < liveArray.length(); i++) {
                    JSONObject liveListBean = liveArray.optJSONObject(i);
                    recentLives.add(new Gson().fromJson(liveListBean.toString(), RecentLiveData.ListBeanX.ListBean.class));
                }
                recentLiveAdapter.setData(recentLives);
                recentLiveLayout.setVisibility(View.VISIBLE);
            }else {
                recentLiveLayout.setVisibility(View.GONE);
            }
            JSONArray adList = jsonObject.optJSONArray("adList");//顶部广告
            // Each entry is kept only with a non-empty imgUrl and the position "topBanner"; when
            // bannerList is non-empty, topAdType must also be "0".
            if (adList != null && adList.length() > 0) {
                for (int i = 0; i < adList.length(); i++) {
                    JSONObject object = adList.optJSONObject(i);
                    ViewPagerBanner banner = new Gson().fromJson(object.toString(), ViewPagerBanner.class);
                    if (!TextUtils.isEmpty(object.optString("imgUrl")) && "topBanner".equals(banner.getPosition())) {
                        if (bannerList.size()>0){
                            if ("0".equals(topAdType)){
                                topBannerList.add(banner);
                            }
                        }else {
                            topBannerList.add(banner);
                        }
                    }
                }
            }
            // With App.reloadMiddleAd set, the cached middle-ad data is rebuilt from this response
            // and the flag is cleared; otherwise the cache from an earlier load is reused as it
            // stands.
            if (App.reloadMiddleAd){//中间广告
                App.reloadMiddleAd = false;
                App.getInstance().middleAdData = null;
                middleBannerList.clear();
                // Same filter as the top banners, with "middleBanner", middleAdType and admList;
                // the cache stays null when no entry passes.
                JSONArray middleAdList = jsonObject.optJSONArray("middleAdList");
                if (middleAdList != null && middleAdList.length() > 0) {
                    for (int i = 0; i < middleAdList.length(); i++) {
                        JSONObject object = middleAdList.optJSONObject(i);
                        ADMData.ListBean middleAd = new Gson().fromJson(object.toString(), ADMData.ListBean.class);
                        if (!TextUtils.isEmpty(object.optString("imgUrl")) && "middleBanner".equals(middleAd.getPosition())) {
                            if (admList.size()>0){
                                if ("0".equals(middleAdType)){
                                    middleBannerList.add(middleAd);
                                }
                            }else {
                                middleBannerList.add(middleAd);
                            }
                        }
                    }
                }
                if (middleBannerList.size() > 0) {
                    App.getInstance().middleAdData = new ADMData();
                    App.getInstance().middleAdData.setList(middleBannerList);
                }
            }
            // The frame shows only when the cache exists and holds entries, and showAdm receives a
            // copy of the cached list.
            if (App.getInstance().middleAdData!=null) {//中间广告
                if (App.getInstance().middleAdData.getList().size() > 0) {
                    admLayout.setVisibility(View.VISIBLE);
                    middleBannerList = new ArrayList<>(App.getInstance().middleAdData.getList());
                    showAdm(middleBannerList);
                } else {
                    admLayout.setVisibility(View.GONE);
                }
            } else {
                admLayout.setVisibility(View.GONE);
            }
            // Any accumulated check-in switches to the layout with the second daily-test card and
            // the check-in card; none shows only the first card.
            if (totalSign > 0) {//根据累计打卡数切换布局
                updateStudyLayout(true);
            } else {
                updateStudyLayout(false);
            }
            totalNumTv.setText(totalNum);//总学习/正确率
            // Strips every percent sign, so "85%" is shown as "85".
            accuracyTv.setText(accuracy.replaceAll("%", ""));
            // Any non-zero signCount marks today as checked in.
            if (signCount!=0){
                checkInTv.setText("今日已打卡");//是否打卡
            }else {
                checkInTv.setText("今日未打卡");//是否打卡
            }
            // Binding of the top banner is left to handleMessage through message 10001.
            handler.sendEmptyMessage(10001);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void onHomeDataError(VolleyError error) {
        // Re-arms pull-to-refresh and shows error page 1; the lists and fields from the last
        // successful parse stay as they were.
        isFirstRefresh = true;
        showErrorPage(1);
    }
    /**
     * Shows either the first card alone or the second card with the check-in card, and sets click
     * listeners only on the cards being shown.
     */
    private void updateStudyLayout(boolean isFlag) {
        if (isFlag) {//显示每日一测二及打卡
            studyLayoutOne.setVisibility(View.GONE);
            studyLayoutThree.setVisibility(View.VISIBLE);
            studyLayoutTwo.setVisibility(View.VISIBLE);
            studyLayoutTwo.setOnClickListener(this);
            studyLayoutThree.setOnClickListener(this);
            // isStudy is null only before the first parse; after it, "1" means done today and any
            // other value means not done.
            if (isStudy != null) {
                if ("1".equals(isStudy)) {
                    studyStatusTwoTv.setText("今日已完成");
                } else {
                    studyStatusTwoTv.setText("今日未完成");
                }
            }
        }else {//显示每日一测一
            studyLayoutOne.setVisibility(View.VISIBLE);
            studyLayoutThree.setVisibility(View.GONE);
            studyLayoutTwo.setVisibility(View.GONE);
            studyLayoutOne.setOnClickListener(this);
            if (isStudy != null) {
                if ("1".equals(isStudy)) {
                    studyStatusTv.setText("今日已完成");
                } else {
                    studyStatusTv.setText("今日未完成");
                }
            }
        }
    }
    @Override
    protected void handleMessage(Message msg) {
        // 10000 advances the top pager one page and is re-queued by the page listener; 10001
        // rebuilds the top banner from topBannerList.
        switch (msg.what) {
            case 10000:
                topBannerPager.setCurrentItem(topBannerPager.getCurrentItem() + 1);
                break;
            case 10001:
                if (topBannerList.size() > 0) {
                    topBannerLayout.setVisibility(View.VISIBLE);
                    topBannerAdapter.setData(topBannerList);
                    topBannerPager.setAdapter(topBannerAdapter);
                    topBannerAdapter.notifyDataSetChanged();
                    topBannerPager.setPageMargin(DensityUtils.dp2px(context,16));
                    if (topBannerList.size() >= 2) {
                        // Each successful home-data load comes here; the listener and the timer
                        // step of an earlier load are taken off first, so that only one of each runs.
                        topBannerPager.removeOnPageChangeListener(pageChangeListener);
                        handler.removeMessages(10000);
                        topBannerPager.addOnPageChangeListener(pageChangeListener);
                        addIndicatorDots(topBannerList.size());
                        // Starts far from zero and on a multiple of the count: with 3 banners the
                        // item is 3000, and 3000 % 3 is 0, matching the first dot that
                        // addIndicatorDots enables.
                        topBannerPager.setCurrentItem(topBannerList.size() * 1000);
                        handler.sendEmptyMessageDelayed(10000, bannerIntervalMs);
                    } else {
                        // A single banner gets no dots, no page listener and no timer.
                        topBannerPager.setCurrentItem(topBannerList.size());
                    }
                } else {
                    topBannerLayout.setVisibility(View.GONE);
                }
                break;
        }
    }
    /**
     * 添加轮播图小圆点指示器
     */
    private void addIndicatorDots(int imageCounts) {
        // Old dots are removed first, so the dot count always equals the current banner count.
        topIndexContainer.removeAllViews();
        for (int j = 0; j < imageCounts; j++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every dot but the first gets a 3 dp left gap.
            if (j != 0) {
                params.leftMargin = DensityUtils.dp2px(context,3);
            }
            dot.setLayoutParams(params);
            dot.setBackgroundResource(R.drawable.homefragment_bottom_indicator);
            // Only the first dot starts enabled; onPageSelected moves the enabled state as pages
            // change.
            dot.setEnabled(false);
            if (j == 0) {
                dot.setEnabled(true);
            }
            topIndexContainer.addView(dot);
        }
    }
    /**
     * Keeps the dots in step with the pager and keeps automatic stepping paused while the user
     * drags.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // A drag cancels the pending step; any other state queues a new step after
            // bannerIntervalMs.
            if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                // 手动滚动时，停止自动滚动
                if (handler.hasMessages(10000)) {
                    handler.removeMessages(10000);
                }
            } else {
                // 开始自动滚动
                handler.sendEmptyMessageDelayed(10000, bannerIntervalMs);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Pages map to dots by modulo: with 3 banners, moving from 3000 to 3001 turns dot 0
            // off and dot 1 on, and the starting value 0 maps to dot 0.
            topIndexContainer.getChildAt(mScrollerPosition % topBannerList.size()).setEnabled(false);
            topIndexContainer.getChildAt(position % topBannerList.size()).setEnabled(true);
            mScrollerPosition = position;
            if (handler.hasMessages(10000)) {
                handler.removeMessages(10000);
            }
            // Each selection, automatic or manual, restarts the full interval before the next
            // step.
            handler.sendEmptyMessageDelayed(10000, bannerIntervalMs);
        }
    };
    private void showContentOrNetworkError(boolean showContent) {
        // The content container is looked up on each call; showContent false swaps it for the
        // no-network layout.
        View content = rootView.findViewById(R.id.layout);
        if (showContent) {
            content.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds a dialog the size of the default display that neither Back nor an outside touch can
     * close; only its two buttons dismiss it.
     */
    public void showLoginPopup(){
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View popwindowLayout = inflater.inflate(R.layout.com_brush_login_popw, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // requestWindowFeature must come before setContentView, which is called further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        Display disp = mainActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height are copied from the default display into the window attributes so the
        // dialog covers the screen.
        lp.height = disp.getHeight();
        lp.width = disp.getWidth();
        window.setAttributes(lp);
        // The login button starts ChooseLoginModeActivity and then dismisses the dialog.
        popwindowLayout.findViewById(R.id.popw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ChooseLoginModeActivity.class);
                startActivity(i);
                dialog.dismiss();
            }
        });
        popwindowLayout.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(popwindowLayout);
        dialog.show();
    }
    /**
     * 每日一练试卷
     */
    class DayExamPaperListener implements Response.Listener {
        @Override
        public void onResponse(Object o) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(o.toString());
                // A missing errcode reads as 0, so such a body is treated as a success and parsed
                // as a paper.
                int errCode = jsonObject.optInt("errcode");
                String errMsg = jsonObject.optString("errmsg");
                if (errCode == 0) {
                    TestPaperNew paper = TestPaperNew.parse(jsonObject);
                    // The parsed paper is stored in App even when it is null or has no questions,
                    // in which case no screen opens and no message is shown.
                    App.getInstance().testPaper = paper;
                    if (paper != null && paper.getQuestionList().size() > 0) {
                        Intent intent = new Intent();
                        // Analysis mode "1" needs both today's study marked done and the paper's
                        // state "1"; any other combination sends "3".
                        if ("1".equals(isStudy) && "1".equals(paper.getState())) {
                            intent.putExtra("isAnalysisMode", "1");
                        } else {
                            intent.putExtra("isAnalysisMode", "3");
                        }
                        intent.putExtra("learnType", "133");// 试卷类型
                        intent.putExtra("typetitle", "每日一练");// 标题
                        intent.putExtra("unitid", paperId);// 单元id
                        intent.putExtra("courseId",courseIdValue);//课程ID
                        intent.setClass(context, QuestionAct.class);// 去答题界面
                        // Request code 3 makes onActivityResult reload the home data when the
                        // question screen returns.
                        startActivityForResult(intent, 3);
                    }
                } else if (errCode == 10004) {
                    // The sign button opens SignAnAgreementActivity for the current course; the
                    // back button only dismisses the loading indicator.
                    showDialog(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署", new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(int button, View view) {
                            context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseId", courseIdValue).putExtra("from", false));
                        }
                    }, "返 回", new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(int button, View view) {
                            dismissLoading();
                        }
                    });
                } else if (errCode == 10003) {
                    // Same dialog as 10004, but the agreement screen receives the fixed course id
                    // "1475" instead of courseIdValue.
                    showDialog(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署", new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(int button, View view) {
                            context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseId", "1475").putExtra("from", false));
                        }
                    }, "返 回", new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(int button, View view) {
                            dismissLoading();
                        }
                    });
                } else if (errCode == 20004){
                    // Asks the user to log in instead of opening the paper.
                    showLoginPopup();
                } else {
                    showToast(errMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
