/*
 * Builds the "My" page of the app: it shows the signed-in user's profile or a guest/login state,
 * routes taps on each entry to its own screen, and keeps three red-dot badges for pending
 * agreements, orders and unread notices. onCreateView resolves the category id, stores it in
 * PrefsStore and binds views; onActivityCreated then issues three requests, each tagged with an
 * action id. onRequestSuccess reads a count from each reply into a field and posts a handler
 * message, and handleMessage refreshes the matching badge plus the main tab badge. Returning from
 * the agreement, order or notice screens re-requests that count through onActivityResult, and
 * onResume rebinds every view so profile and labels stay current.
 */
package com.prisavan.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisavan.App;
import com.prisavan.activities.CollectedLessonsActivity;
import com.prisavan.activities.HeadmasterActivity;
import com.prisavan.activities.InvoiceApplyActivity;
import com.prisavan.activities.LearningReportActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.ModifyMyDataActivity;
import com.prisavan.activities.MyAgreementActivity;
import com.prisavan.activities.MyCouponActivity;
import com.prisavan.activities.MyCourseActivityNew;
import com.prisavan.activities.MyOrderActivity;
import com.prisavan.activities.MyVIPCourseActivity;
import com.prisavan.activities.MyWalletActivity;
import com.prisavan.activities.NoticeActivity;
import com.prisavan.activities.PromotionCenterActivity;
import com.prisavan.activities.SetMoreActivity;
import com.prisavan.activities.SetUpActivity;
import com.prisavan.activities.VIPCoursesActivity;
import com.prisavan.activities.WrongTopicsAndCollectionActivity;
import com.prisavan.offline.activity.MyCacheActivity;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.PrefsStore;
import com.prisavan.utils.GrowingUtil;
import com.prisavan.utils.ConfigUtil;
import com.prisavan.utils.LoginUtil;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.MyScrollView;
import com.prisavan_registaccountanttfw.BuildConfig;
import com.prisavan_registaccountanttfw.R;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.HashMap;

import androidx.core.content.res.ResourcesCompat;

import org.json.JSONObject;

/**
 * “我的”页面
 */
public class BkktMyFragment extends BaseFragmentNew implements View.OnClickListener {

    /**
     * loginLayout is shown when the user has no session id and infoLayout when one exists;
     * initViews toggles the pair, while guest mode leaves both as the layout declares them.
     */
    private RelativeLayout loginLayout, infoLayout;
    private CircleNetworkImage headPortraitImage;
    private RelativeLayout headPortraitLayout;
    private TextView nicknameText, usernameText, unsignedText;
    private TextView myCourseText, myCacheText, learningReportText, mistitledText;

    private RelativeLayout headmasterLayout, serviceCenterLayout, vipCourseLayout, noticesLayout, collectionCourseLayout, setUpLayout, agreementLayout;
    private LinearLayout walletLayout, orderLayout;
    /**
     * Filled only through setBadgeCount, which hides them when the count is zero or less.
     */
    private TextView unpaidOrderText, unreadNoticeText;//待付款订单数, 未读消息数
    private LinearLayout couponLayout, extensionLayout;//专栏券，推广
    private ImageView sexImage;
    /**
     * Shared by every onClick branch and overwritten on each tap, so it holds only the most
     * recently launched intent.
     */
    private Intent intent;// 页面跳转

    /**
     * Start at 0 and are set only from server replies in onRequestSuccess; updateMainBadge sums
     * all three, so the main tab dot stays hidden until some reply reports a positive count.
     */
    private int unpaidOrderCount, unreadNoticeCount, unsignedCount;// 小红点 - 待支付订单，未读消息，待签协议
    //分类id
    private String categoryId = "", agreementState = "2";
    private RelativeLayout moreLayout;
    private FrameLayout extensionFrame;
    View rootView;//根布局
    private TextView titleText;
    /**
     * Created in onCreateView; loadUnreadNotices reads it, so that method must not run before the
     * view is created.
     */
    private PrefsStore prefs;
    /**
     * Cast of the host activity, used to switch main tabs in simplified mode and as a gate before
     * touching the static main bar adapter.
     */
    private MainActivity mainActivity;

    /*
     * 简化模式，部分功能用其它模块或页面代替
     * */
    private boolean isSimplifiedMode = false;

    /**
     * Inflates without a parent, binds views, then picks the category id from App.homeSelectCourse
     * first and MainActivity.hac second, leaving it empty when neither is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bkkt_my_fragment_layout, null, false);
        // initViews reads neither prefs nor categoryId, so it can run before both are set up
        // below.
        initViews(rootView);

        mainActivity = (MainActivity) getActivity();
        if (App.getInstance().homeSelectCourse != null) {
            categoryId = String.valueOf(App.getInstance().homeSelectCourse.getCategoryId());
        } else if (mainActivity != null && MainActivity.hac != null) {
            categoryId = String.valueOf(MainActivity.hac.getCategoryId());
        }

        prefs = new PrefsStore(context, null, 0);
        // Only a found id is written, so an earlier stored value survives; with no course source
        // the field stays "" and loadUnreadNotices later reads the stored id or "10".
        if (!TextUtils.isEmpty(categoryId)) {
            PrefsStore.PrefsEditor prefsEditor = prefs.edit();
            prefsEditor.putString("categoryId", categoryId);
            prefsEditor.apply();
        }


        // The modal banner list is requested only when the app flag is on and a current course
        // exists, because the course id is a required argument.
        if (App.showModalBanner && App.getInstance().currentCourse != null) {//弹窗广告
            MainActivity.loadAdList("modalBanner", categoryId, App.getInstance().currentCourse.getId(), "1", "10", context);
        }
        // Sent on every view creation, so returning to this tab after its view is destroyed counts
        // again.
        if (GrowingUtil.isEnabled()) {
            GrowingIO.getInstance().track("MyCenter_Open");//用户进入“我的”的次数
        }
        return rootView;
    }


    /**
     * Fires the three count requests once the host activity exists; their replies arrive through
     * onRequestSuccess or onRequestError, keyed by the action id each request passes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadAgreement();//首次进入时请求我的待办和我的协议
        loadOrderList();
        loadUnreadNotices();

    }


    /**
     * 未读公告数量
     */
    public void loadUnreadNotices() {
        // 获取公告未读数
        HashMap<String, String> params = new HashMap<String, String>();
        // The uid and session id come from the stored user; the reply lands in the 1537 branches
        // of the result callbacks.
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        // This fallback also writes the field, so later requests and the more-features page use
        // the recovered id.
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = prefs.getString("categoryId", "10");
        }
        params.put("masterId", categoryId);
        request(App.baseUrl + "/notice/getUnreadNum", "【通知】通知获取未读数量", params, 1537);
    }


    /**
     * 获取订单列表
     */
    private void loadOrderList() {
        //我的订单
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("market", App.market);
        // Unlike the other two requests, this one sends a fixed category and state rather than the
        // categoryId field; the success branch treats the reply's total as the unpaid order count.
        params.put("categoryid", "1162");
        params.put("state", "0");
        request(App.baseUrl + "/order/myOrderList", "【我的订单】我的订单列表", params, 1);
    }

    /*
     * 获取我的待办和我的协议
     */
    private void loadAgreement() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Uses the activity rather than context to fetch the user, only the first page is
        // requested, and the reply's val.total becomes unsignedCount.
        params.put("sessionid", App.getUser(this.getActivity()).getSessionid());
        params.put("uid", App.getUser(this.getActivity()).getUid());
        params.put("pageCurrent", String.valueOf(1));// 当前页
        params.put("categoryId", categoryId);
        params.put("state", agreementState);
        params.put("market", App.market);
        request(App.baseUrl + "/setting/myAgreement", "【我的协议】获取我的协议列表", params, 65539, false, false);
    }

    /*
     * 初始化视图
     */
    private void initViews(View view) {
        // Hidden unless the application-ID branch below makes it visible and clickable.
        moreLayout = (RelativeLayout) view.findViewById(R.id.id_more_rl);//更多功能
        titleText = (TextView) view.findViewById(R.id.title_tv);
        MyScrollView scrollView = view.findViewById(R.id.id_scroll_one);
        //设置滑动透明度
        int defaultColor = getResources().getColor(R.color.theme_bar_other_title_text);
        int[] rgb = new int[3];
        rgb[0] = (0xff0000 & defaultColor) >> 16;
        rgb[1] = (0xff00 & defaultColor) >> 8;
        rgb[2] = (0xff) & defaultColor;
        //默认全透明
        titleText.setTextColor(Color.argb(0, rgb[0], rgb[1], rgb[2]));
        scrollView.setScrollViewListener((myScrollView, l, t, oldl, oldt) ->
                updateTitleAlpha(rgb, defaultColor, myScrollView, l, t, oldl, oldt));
        // Views set up again on resume keep the title as the scroll left it.
        if (scrollView.getScrollY() > 0) {
            // Feeds the current scroll offset in as t so the same fade rule applies without
            // waiting for a scroll event.
            updateTitleAlpha(rgb, defaultColor, scrollView, 0, scrollView.getScrollY(), 0, 0);
        }


        setUpLayout = (RelativeLayout) view.findViewById(R.id.set_up_rl);// 设置
        setUpLayout.setOnClickListener(this);

        collectionCourseLayout = (RelativeLayout) view.findViewById(R.id.collection_course_rl);// 收藏
        collectionCourseLayout.setOnClickListener(this);

        switch ("1162") {
            case "1218":
            case "1230":
                view.findViewById(R.id.about_my_ll).setVisibility(View.GONE);//关于我的下划线
                break;
            default:
                break;
        }

        extensionFrame = view.findViewById(R.id.extension_fl);// 推广
        // When this config value is true the promotion frame is removed from layout entirely.
        if (ConfigUtil.getBoolean(0, false)) {
            extensionFrame.setVisibility(View.GONE);
        }
        serviceCenterLayout = (RelativeLayout) view.findViewById(R.id.service_center_rl);// 服务中心
        serviceCenterLayout.setOnClickListener(this);

        infoLayout = (RelativeLayout) view.findViewById(R.id.info_rl);
        // 未登录提示
        loginLayout = (RelativeLayout) view.findViewById(R.id.login_or_regist_rl);

        sexImage = (ImageView) view.findViewById(R.id.sex_iv);
        nicknameText = (TextView) view.findViewById(R.id.nickname_tv);
        usernameText = (TextView) view.findViewById(R.id.username_tv);

        unsignedText = (TextView) view.findViewById(R.id.not_signe_number);// 待签协议数
        headPortraitImage = (CircleNetworkImage) view.findViewById(R.id.head_portrait_cnwi);
        headPortraitLayout = (RelativeLayout) view.findViewById(R.id.head_portrait_rl);// 头像
        headPortraitLayout.setOnClickListener(this);
        vipCourseLayout = (RelativeLayout) view.findViewById(R.id.VIPCourse);//VIP课程

        if ("1414".equals("1162")) {
            vipCourseLayout.setVisibility(View.GONE);
        }
        vipCourseLayout.setOnClickListener(this);


        if (App.isGuest) {//游客模式下
            nicknameText.setText("游客");
            headPortraitImage.setDefaultImageResId(R.mipmap.default_icon);
            TextView userVip = (TextView) view.findViewById(R.id.id_user_vip);
            userVip.setVisibility(View.GONE);
        } else {
            // A non-null session id is the only sign of being logged in here; sex "1" shows the
            // man icon and any other value, null included, shows the woman icon.
            if (App.getUser(context).getSessionid() != null) {
                if ("1".equals(App.getUser(context).getSex())) {//男
                    sexImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.man));
                } else {//默认为女
                    sexImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.woman));
                }
                usernameText.setText(App.getUser(context).getUsername());
                nicknameText.setText(App.getUser(context).getNickname());

                TextView userVip = (TextView) view.findViewById(R.id.id_user_vip);
                userVip.setOnClickListener(this);
                // Level "1", "2" or "3" picks its own label, any other non-empty level shows the
                // ordinary user label, and a null or empty level hides the label.
                if (App.getUser(context) != null && App.getUser(context).getLevel() != null && !App.getUser(context).getLevel().isEmpty()) {
                    userVip.setVisibility(View.VISIBLE);
                    // 设置用户级别levelid（用户的会员级别 1白金会员2高级会员3黑卡会员）
                    if ("1".equals(App.getUser(context).getLevel())) {
                        userVip.setText("白金会员");
                    } else if ("2".equals(App.getUser(context).getLevel())) {
                        userVip.setText("高级会员");
                    } else if ("3".equals(App.getUser(context).getLevel())) {
                        userVip.setText("黑卡会员");
                    } else {
                        userVip.setText("普通用户");
                    }
                } else {
                    userVip.setVisibility(View.GONE);
                }

                infoLayout.setVisibility(View.VISIBLE);//已登入
                loginLayout.setVisibility(View.GONE);

                // 头像
                headPortraitImage.setImageUrl(App.getUser(context).getIcon(), App.imageLoader);//头像

            } else {
                infoLayout.setVisibility(View.GONE);//未登入
                loginLayout.setVisibility(View.VISIBLE);
            }
        }


        // Hidden for every build except the one matched below, where its label becomes the VIP
        // course entry and taps open the VIP course page.
        headmasterLayout = (RelativeLayout) view.findViewById(R.id.headmaster_tv);// 我的班主任
        headmasterLayout.setOnClickListener(this);

        myCourseText = (TextView) view.findViewById(R.id.my_course_tv);// 我的课程
        myCourseText.setOnClickListener(this);
        myCacheText = (TextView) view.findViewById(R.id.my_cache_tv);//我的缓存
        myCacheText.setOnClickListener(this);

        learningReportText = (TextView) view.findViewById(R.id.learing_report_tv);//刷题报告
        //特殊处理(隐藏 我的课程)
        switch ("1162") {
            case "1218":
            case "1230":
                myCourseText.setVisibility(View.GONE);
                break;
            default:
                break;
        }


        // The entry stays clickable and keeps its label for every build.
        learningReportText.setOnClickListener(this);
        mistitledText = (TextView) view.findViewById(R.id.mistitled_collection_tv);// 错题/收藏
        mistitledText.setOnClickListener(this);


        walletLayout = (LinearLayout) view.findViewById(R.id.wallet_ll);// 我的钱包
        walletLayout.setOnClickListener(this);

        noticesLayout = (RelativeLayout) view.findViewById(R.id.my_notices_iv);// 我的通知
        noticesLayout.setOnClickListener(this);

        orderLayout = (LinearLayout) view.findViewById(R.id.order_ll);// 我的订单
        orderLayout.setOnClickListener(this);

        agreementLayout = (RelativeLayout) view.findViewById(R.id.my_agreement_rl);// 我的协议
        agreementLayout.setOnClickListener(this);

        // Both badges are driven by handleMessage once the matching count arrives.
        unpaidOrderText = (TextView) view.findViewById(R.id.order_notbuy_num);// 未付款订单
        unreadNoticeText = (TextView) view.findViewById(R.id.not_notice_number);// 系统消息

        couponLayout = (LinearLayout) view.findViewById(R.id.coupon_ll);// 优惠券
        extensionLayout = (LinearLayout) view.findViewById(R.id.extension_ll);// 推广中心
        extensionLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);


        // Hidden in the application-ID branch, where the headmaster entry takes over its role.
        view.findViewById(R.id.my_vip).setOnClickListener(this);//我的VIP课

        // The copy of this entry shown in the application-ID branch routes to the same onClick
        // case.
        view.findViewById(R.id.id_apply_invoice).setOnClickListener(this);//申请发票

        // 仅 com.bkclassroom 包的特殊处理
        if (BuildConfig.APPLICATION_ID.equals("com.bkclassroom")) {
            // For this build, entries are hidden or relabelled and copies of the agreement and
            // invoice entries are shown; since onResume reruns initViews, these changes are
            // reapplied on each return to the page.
            collectionCourseLayout.setVisibility(View.GONE);//隐藏收藏
            serviceCenterLayout.setVisibility(View.GONE);//隐藏服务中心
            noticesLayout.setVisibility(View.GONE);//隐藏通知中心
            view.findViewById(R.id.serivce_center_ll).setVisibility(View.GONE);//隐藏服务中心下的分割线
            view.findViewById(R.id.my_vip).setVisibility(View.GONE);//隐藏我的VIP课
            TextView teacher = view.findViewById(R.id.id_teacher);
            teacher.setText("我的VIP课");
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_my_vip);
            teacher.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            myCourseText.setText("开始学习");
            // Nothing in this class resets the flag, so it holds for the fragment's lifetime once
            // set.
            isSimplifiedMode = true;//隐藏模块替换
            myCacheText.setText("缓存视频");
            learningReportText.setText("刷题报告");
            TextView chooseVip = view.findViewById(R.id.id_choose_vip);
            chooseVip.setText("购买课程");
            Drawable drawable2 = context.getResources().getDrawable(R.mipmap.my_set_buy);
            chooseVip.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);

            moreLayout.setVisibility(View.VISIBLE);
            moreLayout.setOnClickListener(this);

            RelativeLayout agreement = view.findViewById(R.id.my_agreement_rl_copy);
            agreement.setVisibility(View.VISIBLE);
            agreement.setOnClickListener(this);

            RelativeLayout invoice = view.findViewById(R.id.id_apply_invoice_copy);
            invoice.setVisibility(View.VISIBLE);
            invoice.setOnClickListener(this);
        } else {
            // Every other build removes the headmaster entry, so its non-simplified click path is
            // not reachable from this layout.
            headmasterLayout.setVisibility(View.GONE);//其他包隐藏 “我的班主任”
        }
    }

    /**
     * Fades the title bar in as the page scrolls: transparent at the top, alpha rising with the
     * offset, and the original colour from 160 pixels down.
     */
    private void updateTitleAlpha(int[] rgb, int defaultColor, MyScrollView myScrollView, int l, int t, int oldl, int oldt) {
        if (titleText.getVisibility() == View.GONE)
            titleText.setVisibility(View.VISIBLE);

        // At the top both the background and the text are made fully transparent and no further
        // step runs.
        if (t == 0) {//调至顶部
            titleText.getBackground().mutate().setAlpha(0);
            titleText.setTextColor(Color.argb(0, rgb[0], rgb[1], rgb[2]));
            return;
        }

        // A negative offset, as in overscroll, matches neither branch, so the title keeps its
        // previous look.
        if (t >= 0 && t < 160) {
            int abs = Math.abs(t);
            Drawable drawable = titleText.getBackground().mutate();
            // Alpha rises two units per pixel and is capped at 255: t=50 gives 100, while t=140
            // gives 280, which becomes 255; the cap applies from t=128.
            int newAlpha = abs * 2;
            newAlpha = newAlpha > 255 ? 255 : newAlpha;
            drawable.setAlpha(newAlpha);
            titleText.setTextColor(Color.argb(newAlpha, rgb[0], rgb[1], rgb[2]));
        } else if (t >= 160) {
            // mutate() gives this view its own drawable state, so the alpha change does not spread
            // to other views sharing the same background resource.
            titleText.getBackground().mutate().setAlpha(255);
            titleText.setTextColor(defaultColor);
        }
    }

    /**
     * Rebinds every view on each resume so the name, avatar, level label and listeners reflect
     * changes made on other screens; rootView is set in onCreateView, which runs earlier in the
     * lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        initViews(rootView);
    }

    /**
     * 跳转到不同的页面
     */
    @Override
    public void onClick(View v) {
        // Most cases follow one pattern: a guest gets the login prompt, offline mode shows a toast
        // and returns, otherwise the target activity starts; the cache, service-center and
        // more-features entries skip some of these checks.
        switch (v.getId()) {
            // The VIP level label and the avatar both open the profile editor.
            case R.id.id_user_vip:
            case R.id.head_portrait_rl:// 个人信息
                if (App.isGuest) {
                    LoginUtil.showLogin(context);
                } else {
                    if (App.isOfflineMode) {
                        showToast("离线模式暂不支持");
                        return;
                    }
                    intent = new Intent(this.getActivity(), ModifyMyDataActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_course_tv:
                // In simplified mode the tap switches the main tab before any guest check, so
                // guests also reach it.
                if (isSimplifiedMode) {
                    mainActivity.switchFragment(5);//跳转我的课程 (点击我的课程直接跳到我的课程页面)
                    return;
                }
                if (App.isGuest) {
                    LoginUtil.showLogin(context);
                } else {
                    if (App.isOfflineMode) {
                        showToast("离线模式暂不支持");
                        return;
                    }
                    intent = new Intent(this.getActivity(), MyCourseActivityNew.class);
                    // The current category id is passed under the key examId.
                    intent.putExtra("examId", categoryId);
                    startActivity(intent);
                }
                break;
            case R.id.collection_course_rl:// 收藏
                if (App.isGuest) {
                    LoginUtil.showLogin(context);
                } else {
                    if (App.isOfflineMode) {
                        showToast("离线模式暂不支持");
                        return;
                    }
                    intent = new Intent(this.getActivity(), CollectedLessonsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.headmaster_tv:// 我的班主任
                // In simplified mode this entry stands in for the VIP course page and keeps the
                // usual guest and offline checks.
                if (isSimplifiedMode) {
                    if (App.isGuest) {
                        LoginUtil.showLogin(context);
                    } else {
                        if (App.isOfflineMode) {
                            showToast("离线模式暂不支持");
                            return;
                        }
                        intent = new Intent(this.getActivity(), MyVIPCourseActivity.class);//我的VIP课
                        startActivity(intent);
                    }
                    return;
                }
                // This path has no guest check and relies on MainActivity.curCourse being set,
                // since its id is read directly.
                if (App.isOfflineMode) {
                    showToast("离线模式暂不支持");
                    return;
                }
                intent = new Intent(this.getActivity(), HeadmasterActivity.class);
                intent.putExtra("coursid", MainActivity.curCourse.getId());
                startActivity(intent);
                break;
            case R.id.mistitled_collection_tv:// 错题/收藏
                if (App.isGuest) {
                    LoginUtil.showLogin(context);
                } else {
                    if (App.isOfflineMode) {
                        showToast("离线模式暂不支持");
                        return;
                    }
                    intent = new Intent(this.getActivity(), WrongTopicsAndCollectionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.wallet_ll://我的钱包
                if (App.isGuest) {
                    LoginUtil.showLogin(context);
                } else {
                    if (App.isOfflineMode) {
                        showToast("离线模式暂不支持");
                        return;
                    }
                    intent = new Intent(this.getActivity(), MyWalletActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.my_notices_iv://我的通知
                if (App.isGuest) {
                    LoginUtil.showLogin(context);
                } else {
                    if (App.isOfflineMode) {
                        showToast("离线模式暂不支持");
                        return;
                    }
                    intent = new Intent(this.getActivity(), NoticeActivity.class);
                    // Request code 1281 brings control back to onActivityResult, which re-requests
                    // the unread notice count.
                    startActivityForResult(intent, 1281);
                }
                break;

            case R.id.order_ll:// 我的订单
                if (App.isGuest) {
                    LoginUtil.showLogin(context);
                } else {
                    if (App.isOfflineMode) {
                        showToast("离线模式暂不支持");
                        return;
                    }
                    intent = new Intent(this.getActivity(), MyOrderActivity.class);
                    // Request code 3 makes onActivityResult reload the order list, refreshing the
                    // unpaid badge.
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.coupon_ll:// 优惠券(专栏券)
                if (App.isGuest) {
                    LoginUtil.showLogin(context);
                } else {
                    if (App.isOfflineMode) {
                        showToast("离线模式暂不支持");
                        return;
                    }
                    intent = new Intent(this.getActivity(), MyCouponActivity.class);//我的专栏券
                    startActivity(intent);
                }
                break;

            case R.id.my_agreement_rl://我的协议
            // The copy entry shown in the application-ID branch opens the same page; request code
            // 2 triggers a reload of the agreement count on return.
            case R.id.my_agreement_rl_copy:
                if (App.isGuest) {
                    LoginUtil.showLogin(context);
                } else {
                    if (App.isOfflineMode) {
                        showToast("离线模式暂不支持");
                        return;
                    }
                    intent = new Intent(this.getActivity(), MyAgreementActivity.class);
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.set_up_rl://设置
                if (App.isGuest) {
                    LoginUtil.showLogin(context);
                } else {
                    if (App.isOfflineMode) {
                        showToast("离线模式暂不支持");
                        return;
                    }
                    intent = new Intent(this.getActivity(), SetUpActivity.class);
                    startActivity(intent);
                }
                break;


            // No offline check here, so cached content stays reachable without a network.
            case R.id.my_cache_tv://我的缓存
                if (App.isGuest) {
                    LoginUtil.showLogin(context);
                } else {
                    intent = new Intent(this.getActivity(), MyCacheActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.learing_report_tv:
                if (App.isGuest) {
                    LoginUtil.showLogin(context);
                } else {
                    if (App.isOfflineMode) {
                        showToast("离线模式暂不支持");
                        return;
                    }
                    intent = new Intent(this.getActivity(), LearningReportActivity.class);//刷题报告
                    startActivity(intent);
                }

                break;
            case R.id.service_center_rl://服务中心
                // Shown to guests as well, since dialing needs no account.
                showCallDialog();
                break;

            case R.id.my_vip://我的VIP课程
                if (App.isGuest) {
                    LoginUtil.showLogin(context);
                } else {
                    if (App.isOfflineMode) {
                        showToast("离线模式暂不支持");
                        return;
                    }

                    intent = new Intent(this.getActivity(), MyVIPCourseActivity.class);//我的VIP课
                    startActivity(intent);
                }
                break;
            case R.id.VIPCourse: //VIP课程
                if (App.isGuest) {
                    LoginUtil.showLogin(context);
                } else {
                    if (App.isOfflineMode) {
                        showToast("离线模式暂不支持");
                        return;
                    }
                    intent = new Intent(this.getActivity(), VIPCoursesActivity.class);//VIP课程页面
                    startActivity(intent);
                }
                break;
            case R.id.extension_ll://推广中心
                if (App.isGuest) {
                    LoginUtil.showLogin(context);
                } else {
                    if (App.isOfflineMode) {
                        showToast("离线模式暂不支持");
                        return;
                    }
                    intent = new Intent(this.getActivity(), PromotionCenterActivity.class);//推广中心
                    startActivity(intent);
                }
                break;
            case R.id.id_apply_invoice:
            case R.id.id_apply_invoice_copy://申请发票
                if (App.isGuest) {
                    LoginUtil.showLogin(context);
                } else {
                    if (App.isOfflineMode) {
                        showToast("离线模式暂不支持");
                        return;
                    }
                    intent = new Intent(this.getActivity(), InvoiceApplyActivity.class);//申请发票
                    startActivity(intent);
                }
                break;
            case R.id.id_more_rl://更多功能
                // Opens for guests and offline users alike and passes the current category id.
                intent = new Intent(this.getActivity(), SetMoreActivity.class);
                intent.putExtra("categoryId", categoryId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 点击返回刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes on the request code alone, ignoring resultCode, so even backing out
        // re-requests the count.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2://我的协议
                loadAgreement();// 刷新
                break;
            case 3:// 我的订单 - 未支付订单数
                loadOrderList();
                break;
            case 1281://通知返回
                loadUnreadNotices();//请求未读通知数
                break;
            default:
                break;
        }

    }


    @Override
    protected void onRequestError(int actionId, int returnCode, String desc) {
        switch (actionId) {

            // Only error code 40002 shows a toast and is logged; other failures of the notice
            // count pass silently and the badge keeps its old value.
            case 1537:
                if (returnCode == 40002) {
                    showToast(R.string.unknown_error);
                    FileLogger.error(tag, "----ACTIONID_NOTREDNOTICESNUM ----errcode: " + returnCode + " errmsg:" + desc);
                }
                break;

            case 65539:
                // An agreement request failure is only logged, leaving unsignedCount and its badge
                // unchanged.
                FileLogger.error(tag, "----ACTIONID_MYSIGNE ----errcode: " + returnCode + " errmsg:" + desc);
                break;
            default:
                // Failures of the order request and any other action id go to the base class
                // handling.
                super.onRequestError(actionId, returnCode, desc);
                break;
        }
    }

    @Override
    protected void onRequestSuccess(JSONObject obj, int actionId) throws Exception {
        // The base class runs first, then each reply's count is stored before a handler message
        // asks for the badge refresh.
        super.onRequestSuccess(obj, actionId);
        switch (actionId) {
            case 1://订单列表
                // getInt throws when total is missing or not numeric, and the exception leaves the
                // method, so no badge message is sent.
                unpaidOrderCount = obj.getInt("total");
                handler.sendEmptyMessage(769);
                break;

            case 1537:// 未读消息数
                unreadNoticeCount = obj.getInt("unRead");
                handler.sendEmptyMessage(1281);
                break;

            case 65539:// 未签名的数量
                // A missing val object throws, while a missing total inside it yields 0 through
                // optInt, which hides the badge.
                JSONObject object = obj.getJSONObject("val");// 取出唯一的一个JsonObject对象
                unsignedCount = object.optInt("total");// 未签名
                handler.sendEmptyMessage(1);// 更新
                break;

        }
    }

    /**
     * Each message first refreshes the main tab dot from all three counts, then updates the one
     * badge its code names; any other code updates only the main dot.
     */
    @Override
    protected void handleMessage(Message msg) {
        updateMainBadge();
        switch (msg.what) {
            case 1:// 待办协议数量
                setBadgeCount(unsignedText, unsignedCount);
                break;
            case 769: //未付款订单数量
                setBadgeCount(unpaidOrderText, unpaidOrderCount);
                break;
            case 1281://未读消息数量
                setBadgeCount(unreadNoticeText, unreadNoticeCount);
                break;
        }
    }

    /**
     * 更新指定小红点的数量显示
     */
    public void setBadgeCount(TextView view, int count) {
        // The attached check comes first because getResources on a detached fragment throws.
        if (count > 0 && this.isAdded()) {
            view.setVisibility(View.VISIBLE);
            if (count > 99) {
                view.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.notice_red_background, null));
                view.setText("99+");
            } else {
                view.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.notice_red_background_main, null));
                view.setText(String.valueOf(count));
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 更新首页小红点
     */
    public void updateMainBadge() {
        // The main tab dot shows when the three counts sum above zero, for example 0 agreements, 2
        // notices and 0 orders; the adapter is static, so it is checked for null first.
        if (mainActivity != null && MainActivity.mainBarAdapter != null) {
            MainActivity.mainBarAdapter.setBadgeVisible((unsignedCount + unreadNoticeCount + unpaidOrderCount) > 0);
        }
    }

    /**
     * 拨打客服电话弹窗
     */
    private void showCallDialog() {
        // Builds a bottom sheet dialog that fills the display, with a transparent and unpadded
        // window, offering a dial action and a cancel action.
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        final View popview = LayoutInflater.from(context).inflate(R.layout.com_dial_phone_popw_layout, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The no-title feature must be requested before setContentView, which happens at the end
        // of this method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 方法为dialog设置无标题
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sizing the window to the full display lets the inflated layout lay out its own backdrop
        // and bottom panel.
        lp.height = display.getHeight();
        lp.width = display.getWidth();
        window.setAttributes(lp);

        // 拨打电话
        popview.findViewById(R.id.dial_phone_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转拨号界面
                dialPhone("4000000000");
                // Dismissed after starting the dialer so the sheet is gone on return.
                dialog.dismiss();
            }
        });
        // 取消
        popview.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Content is attached only after both buttons are wired, then the dialog is shown.
        dialog.setContentView(popview);
        dialog.show();
    }

    public void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and waits for the user to place
        // the call, so no call permission is required.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }
}
