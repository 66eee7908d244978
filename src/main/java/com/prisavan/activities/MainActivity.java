/*
 * Runs the app's main screen: a bottom tab bar built from MainBarList entries above a content
 * container, into which a new fragment for the selected tab type is swapped on each change. On
 * creation it reads screen metrics and the exam selection (hac), then either opens offline mode
 * directly or resolves the course list from saved prefs, the subject picker (answered through
 * handleMessage 0x720) or the server, and hands it to selectTabByCourse. That method builds the
 * bar for the course template, picks the current course and calls switchFragment. Static fields
 * here and on App (hac, curCourse, App.currentTab, App.pendingTab, App.pendingCourseId) let other
 * screens request a tab that onResume or switchFragment applies later. Static helpers fetch and
 * show ad pop-ups, limited per page by the TF flag map, and report ad events.
 */
package com.prisavan.activities;

import adapter.MainBarAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.BkktMyFragment;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeLiveModuleFragment;
import com.prisavan.fragments.HomeVideoModuleFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.QuestionBankCourseFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.NetworkUtils;
import com.prisavan.utils.PrefsStore;
import com.prisavan.utils.HttpRequestUtil;
import com.prisavan.utils.ListUtils;
import com.prisavan.utils.AdRouter;
import com.prisavan.utils.PageTypeUtils;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.MyScrollView;
import com.prisavan.view.CustomToast;
import com.prisavan_registaccountanttfw.BuildConfig;
import com.prisavan_registaccountanttfw.R;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.bugly.beta.Beta;

import dialog.AdDialog;
import helper.AppStateHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the two fixed bar buttons that findThisView wires; the
 * server-driven bar uses its adapter's own item listener instead.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Static bottom menu container; onNewIntent sets it back to VISIBLE each time the activity is
     * reused.
     */
    public static LinearLayout mainMenuLayout;


    public static int selectTag;
    public int tag;

    private RecyclerView mainBarRecyclerView;
    private FrameLayout mainContentLayout;
    /**
     * Static; made visible only when onCreate runs in offline mode.
     */
    public static LinearLayout offlineLayout;
    private FeaturedCourseFragment featuredCourseFragment;
    private FeaturedCourseOneFragment featuredCourseOneFragment;
    private LinearLayout homeBarLayout;
    private LinearLayout myBarLayout;
    /**
     * The three selected views of the fixed bottom bar, kept by updateBottomBar so the previous
     * selection can be cleared before the next is set.
     */
    private LinearLayout selectedBarLayout;
    private ImageView selectedBarIcon;
    private TextView selectedBarText;
    /**
     * Static; assigned only when switchFragment builds the home tab for a template other than 1, 3
     * or 4. showNoticeDialog calls it directly.
     */
    public static HomeFragment homeFragment;
    /**
     * Static; replaced with a new adapter on every setupMainBar call, and the red-dot response is
     * pushed to whichever instance is current.
     */
    public static MainBarAdapter mainBarAdapter;
    public static ClassFragment classFragment;
    private MyFragment myFragment;
    private BkktMyFragment bkktMyFragment;
    private MineFragment mineFragment;
    public static MyClassFragment myClassFragment;
    public ModuleHomeFragment1 moduleHomeFragment;
    public LiveFragmentNew liveFragment;

    private int lastTab = Integer.MIN_VALUE;
    /**
     * Time of the last back press that showed the exit toast; onBackPressed compares against it.
     */
    private long mExitTime = 0;
    /**
     * Static exam selection holding the course list, template id, tab bar list and category id. It
     * is replaced from the intent, the picker message, saved prefs or the server, and
     * getCourseTemplate creates an empty one with template 0 when it is null.
     */
    public static HomeSelectCourse hac;
    /**
     * Static course currently in use; first restored from the user's saved default, then set again
     * by selectTabByCourse and possibly by the courseId extra in onCreate.
     */
    public static HomeSelectCourse.CourseListBean curCourse;
    /**
     * The course list of hac as of the last selectTabByCourse call; the preferred course index is
     * searched in it.
     */
    private List<HomeSelectCourse.CourseListBean> list;
    /**
     * Screen metrics copied in onCreate: stdp and stdh are pixels, stdpi the density dpi, and
     * stsWidth and stsHeight the size in dp.
     */
    public static int stsWidth, stsHeight, stdp, stdh, stdpi;
    public static float stdensity;

    /**
     * cid and lid hold the categoryId and courseId extras of the latest intent; lid is also the
     * preferred course when a picker result arrives with showAfter set.
     */
    private String cid;
    private String lid;
    /**
     * Store named "user_" plus the uid, so each user keeps a separate saved default_course.
     */
    private PrefsStore userPrefs;
    /**
     * Default store; created only on the online path of onCreate, so it stays null in offline
     * mode.
     */
    public PrefsStore prefsStore;

    /**
     * Entries shown in the bottom bar, in display order, each with a numeric type as a string.
     * selectTabByCourse fills it with a fixed set for templates 1, 3 and 4 or takes hac's list for
     * others; requestInterestCourses refills it from the server.
     */
    public List<MainBarList> mainBarList = new ArrayList<>();
    /**
     * Every page starts enabled. isTabEnabled returns a page's flag and then clears it, so
     * loadAdList lets one request per page through until App.resetAdFlags turns all flags back on.
     */
    public static Map<String, Boolean> TF = new HashMap<String, Boolean>() {
        {
            put("首页", true);
            put("考点练习", true);
            put("历年真题", true);
            put("模拟测试", true);
            put("每日一练", true);
            put("考前押题", true);
            put("高频题库", true);
            put("章节课", true);
            put("精选", true);
            put("我的", true);
            put("推广中心", true);
            put("题库", true);
            put("热卖", true);
            put("学习", true);
            put("发现", true);
        }
    };//各页面是否还可以请求广告的标记集合

    public static boolean handLock = true;
    /**
     * Last red-dot state returned by requestTabbarForType: true only when the response has redDot
     * "1".
     */
    private boolean redDot = false;
    public static boolean ad = true;
    /**
     * Set true in onResume and false only in onDestroy, so it stays true while the activity is
     * paused.
     */
    public static boolean isResumed = false;
    /**
     * Set true in onCreate and not cleared anywhere in this class.
     */
    public static boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tags analytics events with the current user's uid before the layout is set.
        GrowingIO.getInstance().setUserId(App.getUser(context).getUid());
        setContentView(R.layout.com_main_layout);

        // Screen size is read once here and shared through static fields; for example 1080 x 2340
        // px at density 3.0 gives stsWidth 360 and stsHeight 780.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        stdp = displayMetrics.widthPixels;
        stdh = displayMetrics.heightPixels;
        stdpi = displayMetrics.densityDpi;
        stdensity = displayMetrics.density;
        stsWidth = (int) (stdp / stdensity);//dp 的宽
        stsHeight = (int) (stdh / stdensity);//dp 的高

        // The per-user store must be created before the saved default course can be read below.
        userPrefs = new PrefsStore(context, "user_" + App.getUser(context).getUid(), Context.MODE_PRIVATE);

        Intent intent = getIntent();

        // Restores the course last saved as this user's default; selectTabByCourse later checks it
        // against the current course list.
        curCourse = new Gson().fromJson(userPrefs.getString("default_course", ""), HomeSelectCourse.CourseListBean.class);

        // Defaults to 2 when the launching intent has no "tag" extra.
        tag = intent.getIntExtra("tag", 2);
        initialized = true;

        // Stored on App so other code sees the offline state; absent extra means online.
        App.isOfflineMode = intent.getBooleanExtra("offlineTag", false);
        // Requested tab; the default 1 makes selectTabByCourse select the first entry of the bar.
        int showTag = intent.getIntExtra("showtag", 1);

        // Offline mode skips all requests: it binds views, shows the offline banner, reuses the
        // selection App already holds and opens tab 6.
        if (App.isOfflineMode) {
            findThisView();
            offlineLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(offlineLayout, View.VISIBLE);
            hac = App.getInstance().homeSelectCourse;
            // In offline mode switchFragment also highlights the fixed "my" button through
            // updateBottomBar.
            switchFragment(6);
        } else {
            // The views must be bound before any path below can build the bar or switch fragments.
            prefsStore = new PrefsStore(context, null, MODE_PRIVATE);
            // A missing or empty homeSelectCourse extra leaves hac without a selection, which the
            // check below routes to requestInterestCourses.
            hac = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
            findThisView();

            // App is told the main screen exists and runs any initialisation it had postponed,
            // then keeps a reference to this instance.
            App.getInstance().onMainCreate();

            if (App.pendingInit) {
                App.getInstance().runPendingInit();
            }

            App.getInstance().setMainActivity(this);

            // Incomplete course data (no selection, no courses, or an empty bar list) has to be
            // resolved first; otherwise the bar and first fragment are built right away with the
            // data from the intent.
            if (hac == null || ListUtils.isEmpty(hac.getCourseList()) || hac.isEmptyBarList()) {

                requestInterestCourses(showTag);
            } else {
                loadCourseTab(showTag);
            }

            // The analytics binding upload runs only when App enables it.
            if (App.getInstance().gioEnabled) {
                uploadGioBinding();
            }
        }

        // These extras are read after the tab setup above, so on the synchronous loadCourseTab
        // path selectTabByCourse has already chosen a course; the loop below then updates only the
        // static curCourse.
        cid = intent.getStringExtra("categoryId");
        lid = intent.getStringExtra("courseId");

        // A category extra selects the course with id courseId, once the exam's courses are known.
        if (!TextUtils.isEmpty(cid)) {

            // Runs only when the selection has a course list and the current course is missing or
            // differs from courseId; if several entries match, the last one wins, and if none
            // match curCourse is unchanged.
            if (hac != null && hac.getCourseList() != null)
                if (curCourse == null || !curCourse.getId().equals(lid)) {
                    for (HomeSelectCourse.CourseListBean elem : hac.getCourseList()) {
                        if (TextUtils.equals(lid, elem.getId()))
                            curCourse = elem;
                    }
                }
        }
    }

    @Instrumented
    @Override
    protected void onNewIntent(Intent intent) {
        // Analytics hook for the new intent, kept before any handling.
        VdsAgent.onNewIntent(this, intent);

        int showTag = intent.getIntExtra("showtag", 1);
        mainMenuLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mainMenuLayout, View.VISIBLE);

        // The new intent's selection replaces hac, but requestInterestCourses below resolves the
        // courses again in every case.
        hac = new Gson().fromJson(intent.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);

        cid = intent.getStringExtra("categoryId");
        lid = intent.getStringExtra("courseId");

        // A pending tab of 9528 overrides the intent's showtag; selectTabByCourse then opens
        // fragment 5 and ignores the saved default course.
        if (App.pendingTab == 9528)
            showTag = 9528;

        // Unlike onCreate, a reused activity always goes through requestInterestCourses, even when
        // the intent carried a complete selection.
        requestInterestCourses(showTag);
    }

    @Override
    protected void onDestroy() {
        // Clears the resumed flag and lets App release what it holds before the download listener
        // is removed.
        super.onDestroy();
        isResumed = false;
        App.getInstance().onMainDestroy();
        App.getInstance().release();
        Beta.unregisterDownloadListener();
    }

    /**
     * 获取用户感兴趣的考试
     */
    public void requestInterestCourses(final int tag) {

        // The configured category string "1162" has no comma, so this branch is taken: a selection
        // saved under App_category is loaded directly, and without one the subject picker starts
        // and its result comes back through handleMessage 0x720. The server request below is
        // reached only when that string lists several categories separated by commas.
        if (!"1162".contains(",")) {

            // App_category is the JSON that handleMessage stores after the subject picker returns.
            String category = new PrefsStore(context, null, MODE_PRIVATE).getString("App_category", null);
            if (TextUtils.isEmpty(category)) {
                SelectSubjectActivity.start(context, handler, "1162");
            } else {
                hac = new Gson().fromJson(category, HomeSelectCourse.class);
                loadCourseTab(tag);
            }
            // Returning here keeps the single-category path from also making the network request.
            return;
        }

        //请求地址
        String url = App.baseUrl + "/exam/findUserInterestCourse";

        // The server identifies the user by session id and uid and picks data by market.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("sessionid", App.getUser(context).getSessionid());
        requestParams.put("uid", App.getUser(context).getUid());
        requestParams.put("market", App.market);
        //请求数据
        showLoading(false);
        HttpRequestUtil.request(context, requestTag, url,
                "【首页】第四步_获取首页顶部选择的考试及科目", requestParams, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hiding the loader first keeps it from staying on screen when parsing
                        // fails or errcode is non-zero.
                        hideLoading();
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            int errcode = json.optInt("errcode");
                            // A non-zero errcode is dropped without a message, and nothing is
                            // rebuilt.
                            if (errcode == 0) {

                                // Only the entry whose id equals App's current course updates
                                // membership: isMember "1" sets App.isMember and memberCourseId,
                                // any other value clears them, and an entry without isMember
                                // leaves both unchanged.
                                JSONArray jsonArr = json.optJSONArray("courseList");
                                if (jsonArr.length() > 0) {
                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        JSONObject jsonObject = jsonArr.getJSONObject(i);
                                        String id = jsonObject.optString("id");
                                        if (!(App.getInstance().currentCourse == null) && !TextUtils.isEmpty(App.getInstance().currentCourse.getId())) {
                                            if (id.equals(App.getInstance().currentCourse.getId())) {
                                                if (jsonObject.has("isMember")) {
                                                    if (jsonObject.optString("isMember").equals("1")) {//当前选择的课程为会员课程
                                                        App.isMember = true;
                                                        App.memberCourseId = id;
                                                    } else {
                                                        App.isMember = false;
                                                        App.memberCourseId = "";
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // The interestExam object becomes the new hac; isShowUnit comes
                                // from the top level of the response rather than from that object.
                                JSONObject jsonObj = json.optJSONObject("interestExam");
                                hac = new Gson().fromJson(jsonObj.toString(), HomeSelectCourse.class);
                                hac.setIsShowUnit(json.optInt("isShowUnit"));
                                // A missing or empty appTabbarList leaves mainBarList and hac's
                                // tab list as they were.
                                JSONArray appTabbarList = json.optJSONArray("appTabbarList");
                                if (appTabbarList != null) {
                                    if (appTabbarList.length() > 0) {
                                        mainBarList.clear();
                                        for (int i = 0; i < appTabbarList.length(); i++) {
                                            mainBarList.add(new Gson().fromJson(appTabbarList.opt(i).toString(), MainBarList.class));
                                        }
                                        hac.setAppTabbarList(mainBarList);
                                    }
                                }

                                boolean isFlag = true;

                                //配置了多个考试时，判断所选考试是否在其中
                                if ("1162".contains(",")) {
                                    // Membership test on the category list: with "1162,1200" and
                                    // category 1200, the first element sets isFlag false and the
                                    // second sets it true and breaks. With no match the loop ends
                                    // false.
                                    String category = String.valueOf(hac.getCategoryId());
                                    String[] split = "1162".split(",");
                                    for (String stringElement : split) {
                                        if (stringElement.equals(category)) {
                                            isFlag = true;
                                            break;
                                        }
                                        isFlag = false;
                                    }


                                }
                                // A category outside the configured list sends the user to exam
                                // selection, with a separate selection screen for one application
                                // id, and the tabs are not built.
                                if (!isFlag && "1162".contains(",")) {//所选考试不在其中，进入报考页面
                                    Intent intentClass = new Intent(context, SelectExaminActivity.class);
                                    if (BuildConfig.APPLICATION_ID.equals("com.bkquestionbank")) {
                                        intentClass = new Intent(context, SelectExaminTwoActivity.class);
                                    }
                                    startActivity(intentClass);
                                    return;
                                }
                                // Posting defers building the tabs until this callback has
                                // returned.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadCourseTab(tag);
                                    }
                                });

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failure hides the loader and shows a toast; hac and the bar are
                        // left unchanged.
                        hideLoading();
                        showToast(R.string.network_error);
                    }
                });
    }

    /**
     * Asks whether exam cid offers the class feature. With isShow "1" and a course waiting in
     * App.classCourse, it opens the subject picker for that course and clears it; with no waiting
     * course it only clears App.pendingTab. Any other isShow value shows a dialog offering the
     * support chat and clears the pending tab. A response without isShow changes nothing.
     */
    public void requestClassTabbar(final String cid) {
        //请求地址
        String url = App.baseUrl + "/exam/findClassTabbar";

        // This call sends only market and categoryId, unlike requestTabbarForType, which queries
        // the same path with a type and user fields.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("market", App.market);
        requestParams.put("categoryId", cid);

        //请求数据

        showLoading(false);
        HttpRequestUtil.request(context, requestTag, url,
                "【首页】获取该考试是否有班级", requestParams, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            int errcode = json.optInt("errcode");
                            if (errcode == 0) {
                                // Without an isShow key App.pendingTab is left as it is, so
                                // onResume asks again while it stays 9527.
                                if (json.has("isShow")) {
                                    if (json.optString("isShow").equals("1")) {
                                        //进入班级科目选择
                                        List<HomeSelectCourse.CourseListBean> hacList = new ArrayList<>();
                                        // The waiting class course is consumed once: it is wrapped
                                        // in a one-item list for the picker and then cleared.
                                        if (App.classCourse != null) {
                                            hacList.add(App.classCourse);
                                            SelectSubjectActivity.start(context, hacList, cid, 0, -2);
                                            App.classCourse = null;
                                        } else {
                                            // Clearing the pending tab stops onResume from
                                            // repeating this request.
                                            App.pendingTab = -1;
                                        }
                                    } else {
                                        // The first button opens the support chat; the second only
                                        // hides the loader.
                                        showCommonDialog(null, "暂无班级学习功能模块，如有疑问请联系客服", "联系客服", new CommonDialog.OnButtonClickListener() {
                                            @Override
                                            public void onButtonClick(int tag, View view) {
                                                // The chat opens only when the network is up;
                                                // otherwise a network error toast is shown.
                                                if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
                                                    // 将用户信息传递给客服
                                                    final String sdkToken = App.getUser(context).getUid();
                                                    Map<String, String> info = new HashMap<String, String>();
                                                    info.put("sdk_token", sdkToken);
                                                    info.put("nick_name", App.getUser(context).getNickname());
                                                    info.put("cellphone", App.getUser(context).getUsername());
                                                    info.put("description", "用户");
                                                    UdeskConfig.Builder builder = new UdeskConfig.Builder();
                                                    builder.setdefaultUserInfo(info);
                                                    UdeskSDKManager.getInstance().entryChat(context, builder.build(), sdkToken);
                                                } else {
                                                    hideLoading();
                                                    showToast(R.string.network_error);
                                                }
                                            }
                                        }, "我知道了", new CommonDialog.OnButtonClickListener() {
                                            @Override
                                            public void onButtonClick(int tag, View view) {
                                                hideLoading();
                                            }
                                        });
                                        // Cleared after the dialog is shown, so onResume does not
                                        // request again.
                                        App.pendingTab = -1;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        showToast(R.string.network_error);
                    }
                });
    }

    /**
     * Queries the class tabbar endpoint with a type and the user's session only to read the
     * red-dot marker. setupMainBar calls it with type "8" each time the bar is built.
     */
    public void requestTabbarForType(String categoryId, final String type) {//categoryId考试ID，type 类型，返回是否显示角标
        //请求地址
        String url = App.baseUrl + "/exam/findClassTabbar";

        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("market", App.market);
        requestParams.put("categoryId", categoryId);
        requestParams.put("type", type);
        requestParams.put("uid", App.getUser(context).getUid());
        requestParams.put("sessionid", App.getUser(context).getSessionid());

        //请求数据
        showLoading(false);
        HttpRequestUtil.request(context, requestTag, url,
                "【首页】获取该考试是否有班级", requestParams, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            int errcode = json.optInt("errcode");
                            if (errcode == 0) {
                                // Only a redDot value of "1" turns the marker on; a missing key or
                                // any other value turns it off.
                                if (json.has("redDot") && "1".equals(json.optString("redDot"))) {
                                    redDot = true;
                                } else {
                                    redDot = false;
                                }
                                // The state is pushed to the adapter only if one exists; otherwise
                                // it stays in redDot.
                                if (mainBarAdapter != null)
                                    mainBarAdapter.setShowRedDot(redDot);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        showToast(R.string.network_error);
                    }
                });
    }

    /**
     * Builds the bar as a grid with one column per entry, for example four entries give four equal
     * columns, and installs a new adapter on every call. An empty or missing list shows an error
     * toast and leaves the previous adapter in place.
     */
    public void setupMainBar(final int showTab, boolean isShowRedDot, boolean temp) {
        if (mainBarList != null && mainBarList.size() > 0 ) {
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, mainBarList.size());
            mainBarRecyclerView.setLayoutManager(mGridLayoutManager);
            RecyclerView.RecycledViewPool recycledViewPool = mainBarRecyclerView.getRecycledViewPool();
            // The pool for view type 0 is allowed up to 10 recycled views.
            recycledViewPool.setMaxRecycledViews(0, 10);
            mainBarRecyclerView.setRecycledViewPool(recycledViewPool);
            // getCourseTemplate() is evaluated here, and it creates hac when it is null, so hac is
            // non-null by the red-dot request below.
            mainBarAdapter = new MainBarAdapter(showTab, context, mainBarList, getCourseTemplate(),  isShowRedDot,  temp);
            mainBarRecyclerView.setAdapter(mainBarAdapter);

            // Every rebuild of the bar re-requests the red-dot state for the current exam.
            requestTabbarForType(String.valueOf(hac.getCategoryId()), "8");


            mainBarAdapter.setOnItemClickListener(new MainBarAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {//底部按钮的点击事件

                    // A tap switches only when the entry's type differs from App.currentTab; the
                    // type string is parsed as an integer, so it must be numeric.
                    if (App.currentTab != Integer.valueOf(mainBarList.get(position).getType())) {
                        mainBarAdapter.setSelectedType(Integer.valueOf(mainBarList.get(position).getType()));
                        switchFragment(Integer.valueOf(mainBarList.get(position).getType()));
                    }
                }

                @Override
                public void onScrollToTop(View v) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
                    View view = fragment.getView();
                    MyScrollView scrollView = view.findViewById(R.id.home_scrollview);//置顶
                    if (scrollView != null) scrollView.fullScroll(View.FOCUS_UP);//置顶

                }
            });
        } else {
            showToast(R.string.unknown_error);
        }

    }

    /**
     * Shorthand for setupMainBar with the red dot off and the last flag false.
     */
    public void initMainBar(final int showTab) {
        setupMainBar(showTab, false, false);
    }

    public MainBarAdapter getMainBarAdapter() {
        return mainBarAdapter;
    }

    private int courseRetryCount;

    /**
     * @param showTab
     * @param cids    优先显示的课程id，为"0"或空时显示第一个课程
     */
    private void selectTabByCourse(int showTab, String cids) {


        // Without any courses the bar is not built: the error is logged and exam selection opens
        // instead.
        if (hac == null || ListUtils.isEmpty(hac.getCourseList())) {//传进来的科目列表是否为空
            FileLogger.error("VolleyHttpUtil", "-----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null");
            Intent intent = new Intent(context, SelectExaminActivity.class);
            startActivity(intent);
            return;
        }

        // Templates 1, 3 and 4 use fixed bars whose third field is the tab type; any other
        // template takes the server's list from hac.
        int courseTemplate = getCourseTemplate();
        //在此判断底部按钮
        switch (courseTemplate) {
            case 1:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_homebar_selector1, "学习", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector1, "精选", 4));
                mainBarList.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));
                break;
            // Template 3 order is types 1, 15, 4 and 6, so type 1 opens the FindFragment home and
            // 4 the FeaturedCourseTowFragment.
            case 3:
                //发现--学习--热卖--我的
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_icon_find_selector, "发现", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));
                mainBarList.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));
                mainBarList.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));
                break;
            case 4:
                mainBarList.clear();
                mainBarList.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));
                mainBarList.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));
                mainBarList.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));
                break;
            // Here mainBarList may become null when hac has no tab list, which the retry check
            // below handles.
            default:
                mainBarList = hac.getAppTabbarList();
                break;
        }

        // A null bar retries the course request, with the counter courseRetryCount allowing two
        // retries over the activity's life. After that, only an error toast is shown.
        if (mainBarList == null) {
            if (courseRetryCount < 2) {
                requestInterestCourses(1);
                courseRetryCount++;
            } else {

                showToast(R.string.unknown_error);
            }

            return;
        }

        // Resolving showTab: 1 always means the first entry; any other value is kept only if some
        // entry has that type. For types 1, 4, 6 and showTab 5, no entry matches, sign becomes 0
        // at the last index and showTab becomes 1.
        if (mainBarList.size() > 0) {
            int sign = 1;

            //判断传进来的tab是否在底部列表中，不在则选中第一个
            int action;
            // The same rule replaces a pending 9528 with the first entry's type unless the bar
            // contains 9528; switchFragment applies App.pendingTab again anyway.
            if (showTab != 1) {
                //遍历当前选中了的
                for (int i = 0; i < mainBarList.size(); i++) {
                    action = Integer.parseInt(mainBarList.get(i).getType());
                    if (showTab == action) {
                        sign = -1;
                        break;
                    } else if (i == mainBarList.size() - 1) {
                        sign = 0;
                    }
                }
                // sign stays 1 only when the loop never runs, which the size check above rules
                // out; -1 means found and 0 means not found.
                if (sign == 0) {
                    showTab = Integer.parseInt(mainBarList.get(0).getType());
                }
            } else {
                // With showTab 1 the first entry's type is used, which may differ from 1 under a
                // server-driven bar.
                showTab = Integer.parseInt(mainBarList.get(0).getType());
            }
            // The bar is built before the fragment switch below, so the adapter can mark the
            // selected type.
            initMainBar(showTab);
        } else {
            showToast(R.string.unknown_error);
        }
        // Fragments for tabs 11 to 13 read the exam from App.getInstance().homeSelectCourse, so it
        // must be set before switching.
        App.getInstance().homeSelectCourse = hac;
        // The preferred course index falls back to 0, so the list must be non-empty, which the
        // first check of this method ensures.
        list = hac.getCourseList();
        //如果对用户感兴趣的科目设置的某科目优先显示，就显示这个科目
        int courseIndex = 0;
        // When cids is null, empty, "0" or not found, courseIndex stays 0 and the first course is
        // used.
        if (!"0".equals(cids) && !TextUtils.isEmpty(cids))
            for (int i = 0; i < list.size(); i++) {
                // Ids are compared as strings.
                if (cids.equals(list.get(i).getId())) {
                    courseIndex = i;
                    break;
                }
            }

        //如果有默认课程，就显示默认课程，否则显示第一个课程
        App.getInstance().currentCourse = curCourse = list.get(courseIndex);

        //获取默认课程
        String defaultCourse = new PrefsStore(context, "user_" + App.getUser(context).getUid(), MODE_PRIVATE).getString("default_course", null);
        // A saved default course replaces the one chosen above only when its id is still in the
        // course list and the tab is not 9528; the saved object itself is used, not the list
        // entry.
        if (!TextUtils.isEmpty(defaultCourse) && showTab != 9528) {
            HomeSelectCourse.CourseListBean savedCourse = new Gson().fromJson(defaultCourse, HomeSelectCourse.CourseListBean.class);
            for (HomeSelectCourse.CourseListBean elem : hac.getCourseList()) {
                if (elem.getId().equals(savedCourse.getId())) {
                    App.getInstance().currentCourse = savedCourse;
                    curCourse = savedCourse;
                    break;
                }
            }
        }

        // Maps the resolved tab to a fragment: 9528 opens 5, and 1, 3 and any unlisted value open
        // the home tab 1.
        switch (showTab) {
            case 15:
                switchFragment(15);
                break;
            case 2:
                switchFragment(2);
                break;
            case 4:
                switchFragment(4);
                break;
            case 5:
                switchFragment(5);
                break;
            case 6:
                switchFragment(6);
                break;
            case 7:
                switchFragment(7);
                break;
            case 8:
                switchFragment(8);
                break;
            case 9:
                switchFragment(9);
                break;
            case 10:
                switchFragment(10);
                break;
            case 11:
                switchFragment(11);
                break;
            case 12:
                switchFragment(12);
                break;
            case 13:
                switchFragment(13);
                break;
            case 19:
                switchFragment(19);
                break;
            // switchFragment also maps a pending 9528 to tab 5 on its own.
            case 9528:
                switchFragment(5);
                break;
            default:
                switchFragment(1);
                break;
        }

        // Pending deep-link jumps are handled only after the first fragment is shown.
        checkJumpParam();
    }

    /**
     * 检查是否带有跳转参数
     */
    private void checkJumpParam() {
        // A pending jump runs only for a logged-in user who is not a guest; otherwise the flag is
        // kept for a later visit.
        if (AppStateHelper.getInstance().hasPendingJump(this)) {
            boolean isLogin = new PrefsStore(context, null, MODE_PRIVATE).getBoolean("login_state", false);
            if (isLogin && !App.isGuest) {
                //有跳转参数跳转
                JumpParam jumpParam = AppStateHelper.getInstance().getJumpParam(context);
                // The flag is cleared before routing, so the same jump is not routed again.
                if (jumpParam != null) {
                    AppStateHelper.getInstance().setPendingJump(context, false);
                    AdRouter.getInstance().route(context, jumpParam);
                }
            }
        }
    }

    private void loadCourseTab(int showTag) {
        // "0" means no preferred course, so the first course or the saved default is used.
        selectTabByCourse(showTag, "0");
    }

    /**
     * Tab to open after the picker result; -1 means none, in which case handleMessage loads tab 1.
     */
    private int showAfter = -1;

    @Override
    protected void handleMessage(Message msg) {
        // Message 0x720 carries the HomeSelectCourse picked in the subject picker; its return
        // keeps super from handling it too.
        switch (msg.what) {
            case 0x720:
                // A message without a selection is consumed and nothing is rebuilt.
                if (msg.obj != null) {
                    hac = (HomeSelectCourse) msg.obj;
                    // The pick is saved as App_category so the next requestInterestCourses loads
                    // it without opening the picker.
                    PrefsStore.PrefsEditor editor = new PrefsStore(context, null, MODE_PRIVATE).edit();
                    editor.putString("App_category", new Gson().toJson(hac));
                    editor.apply();

                    // With a stored tab, the courseId extra in lid becomes the preferred course,
                    // and showAfter is reset so the tab is used once.
                    if (showAfter != -1) {
                        selectTabByCourse(showAfter, lid);
                        showAfter = -1;
                    } else {
                        // Without a stored tab the first bar entry is selected.
                        loadCourseTab(1);
                    }
                }
                return;
        }
        // All other message codes fall through to the base activity.
        super.handleMessage(msg);

    }

    /**
     * 广告弹窗 根据TF集合中的布尔类型来判断是否可走网络请求
     *
     * @param name
     */
    public static boolean isTabEnabled(String name) {
        // Unknown page names always get false and never touch the map. For a known page, the first
        // call returns true and clears the flag, so a second call returns false until
        // App.resetAdFlags is set again.
        if (TF.containsKey(name)) {
            // The reset applies to every page at once and is consumed by the first call for any
            // known page.
            if (App.resetAdFlags) {
                for (String s : TF.keySet()) {
                    TF.put(s, true);
                }
                App.resetAdFlags = false;
            }
            // Reads the flag, then sets it false before returning the read value.
            for (String s : TF.keySet()) {
                if (s.equals(name)) {
                    boolean b = TF.get(s);
                    TF.put(s, false);
                    return b;
                }
            }
        }
        return false;
    }

    /**
     * 广告弹窗
     * 获取广告列表
     */
    public static void loadAdList(String type, String cid, String kid, String page, String tab, Context context) {
        //请求地址

        String tabName = PageTypeUtils.toPageName(tab);
        // The tab code is converted to a page name, which is the TF key for gating and the request
        // tag; the raw code is sent as pageType.
        String url = App.baseUrl + "/userInfo/getAdList";

        Map<String, String> requestParams = new HashMap<>(16);
        requestParams.put("type", type);
        requestParams.put("market", App.market);
        requestParams.put("categoryid", cid);
        requestParams.put("courseid", kid);
        requestParams.put("uid", App.getUser(context).getUid());//用户id
        requestParams.put("version", page);
        requestParams.put("pageType", tab);
        // After a course change the request always goes out with isChange "1" and consumes the
        // change flag; the page's TF flag is not read or cleared on that path.
        if (App.courseChanged) {
            requestParams.put("isChange", "1");
            App.courseChanged = false;
        } else {
            // Without a course change each page gets through once, as isTabEnabled allows, and
            // otherwise no request is made.
            if (!isTabEnabled(tabName)) {
                return;
            }
            requestParams.put("isChange", "0");
        }

        //请求数据
        HttpRequestUtil.request(context, tabName, url,
                "【首页】获取广告列表", requestParams, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            int errcode = json.optInt("errcode");
                            if (errcode == 0) {
                                // The full response is parsed again into ADMData to get the typed
                                // ad list.
                                ADMData admData = new Gson().fromJson(response, ADMData.class);
                                if (admData != null) {
                                    // A pop-up is shown only when the list has at least one ad;
                                    // showAdDialog checks the list and context again.
                                    if (admData.getList().size() > 0) {
                                        showAdDialog(admData.getList(), context);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast uses the context passed by the caller, since this static
                        // method has no activity of its own.
                        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });

    }


    /**
     * 广告弹窗 ：添加广告记录
     */

    public static void addAdRecord(String id, String event, String pageType, Context context, String tab) {
        //请求地址
        String url = App.baseUrl + "/userInfo/addAdRecord";

        // Reports one ad event with the ad id, event and page type for the current user. The
        // response is parsed but does not change any state; a failure only shows a network error
        // toast.
        Map<String, String> requestParams = new HashMap<>(16);
        requestParams.put("market", App.market);
        requestParams.put("uid", App.getUser(context).getUid());//用户id
        requestParams.put("id", id);//广告id
        requestParams.put("event", event);
        requestParams.put("pageType", pageType);
        //请求数据
        HttpRequestUtil.request(context, tab, url,
                "添加广告记录", requestParams, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            json.optInt("errcode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });

    }


    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // App.pendingTab -1 means nothing is pending. 9527 asks for the class tabbar when a class
        // category id exists, 9528 is left pending, and any other value opens that tab and is
        // cleared.
        if (App.pendingTab != -1) {
            // The pending value stays 9527 until the class tabbar response clears it, so each
            // resume repeats the request meanwhile.
            if (App.pendingTab == 9527) {
                if (App.classCategory != null && App.classCategory.getCategoryId() != null) {
                    requestClassTabbar(App.classCategory.getCategoryId());
                }
            } else {
                // Returning here keeps 9528 pending for onNewIntent and switchFragment, which map
                // it to tab 5.
                if (App.pendingTab == 9528)
                    return;
                // switchFragment also reads the pending value, rebuilds the bar with it selected
                // and clears it.
                switchFragment(App.pendingTab);
                App.pendingTab = -1;
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void findThisView() {
        // setContentView must have run before these lookups.
        mainMenuLayout = findViewById(R.id.main_menu);
        mainBarRecyclerView = findViewById(R.id.mainbar_rv);
        mainContentLayout = findViewById(R.id.main_content_fl);
        offlineLayout = findViewById(R.id.offline_ll);
        homeBarLayout = findViewById(R.id.main_homebar_ll);
        myBarLayout = findViewById(R.id.main_mybar_ll);
        // Only the two fixed bar buttons get click handling here.
        homeBarLayout.setOnClickListener(this);
        myBarLayout.setOnClickListener(this);
    }

    /**
     * 根据底部tab的类型切换页面
     */
    public void switchFragment(int tag) {
        // Any pending tab overrides the requested one, and 9528 becomes 5. For example
        // switchFragment(1) with pendingTab 7 opens tab 7.
        if (App.pendingTab != -1)
            tag = App.pendingTab;
        if (App.pendingTab == 9528) {
            tag = 5;
        }

        // Each call starts a new transaction and replaces the content container with a newly
        // created fragment; nothing is added to the back stack.
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();

        // Tab 3 starts another activity and leaves App.currentTab unchanged; unlisted tags set no
        // fragment and commit an empty transaction.
        switch (tag) {
            case 1:  // 首页
                App.currentTab = 1;
                // The current course travels to the home fragment as JSON under courseListBean;
                // only the template 1 and default fragments receive it.
                Bundle bundle = new Bundle();
                String courseJson = new Gson().toJson(curCourse);
                bundle.putString("courseListBean", courseJson);
                // The home fragment depends on the course template: 1, 3 and 4 have their own, and
                // other templates use HomeFragment.
                if (getCourseTemplate() == 1) {
                    moduleHomeFragment = new ModuleHomeFragment1();
                    moduleHomeFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, moduleHomeFragment,
                            beginTransaction.replace(R.id.main_content_fl, moduleHomeFragment));
                } else if (getCourseTemplate() == 3) {
                    //新首页
                    FindFragment findFragment = new FindFragment();
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, findFragment,
                            beginTransaction.replace(R.id.main_content_fl, findFragment));
                } else if (getCourseTemplate() == 4) {
                    //新首页
                    HomeFragmentTwo homeFragmentTwo = new HomeFragmentTwo();
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, homeFragmentTwo,
                            beginTransaction.replace(R.id.main_content_fl, homeFragmentTwo));
                } else {
                    homeFragment = new HomeFragment();
                    homeFragment.setArguments(bundle);
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, homeFragment,
                            beginTransaction.replace(R.id.main_content_fl, homeFragment));
                }

                // The fixed bottom bar is highlighted only in offline mode; online the adapter
                // marks the selection.
                if (App.isOfflineMode) {
                    updateBottomBar(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                }

                break;
            case 2:
                App.currentTab = 2;
                classFragment = new ClassFragment();
                Bundle bundle2 = new Bundle();
                // isClass comes from the intent that launched this activity, defaulting to 0.
                bundle2.putInt("isClass", getIntent().getIntExtra("isClass", 0));
                classFragment.setArguments(bundle2);
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, classFragment,
                        beginTransaction.replace(R.id.main_content_fl, classFragment));
                break;
            case 3:
                //进入领学费页面
                Intent intent = new Intent(this, FreeCollarActivity.class);
                // Requires hac, since the category id is passed to the opened screen.
                intent.putExtra("categoryId", hac.getCategoryId());
                startActivity(intent);
                break;
            case 4://精选
                App.currentTab = 4;

                Bundle bundle1 = new Bundle();
                // A pending course id goes to the fragment once and is reset to -1; -1 means none
                // and is not passed.
                if (App.pendingCourseId != -1) {
                    bundle1.putInt("courseId", App.pendingCourseId);
                    App.pendingCourseId = -1;
                }
                // The title defaults to "购买" and is replaced by the title of the bar entry of type
                // 4 when one exists.
                String s = "购买";
                if (mainBarList != null && mainBarList.size() > 0)
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (String.valueOf(4).equals(mainBarList.get(i).getType())) {
                            s = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                bundle1.putString("title", s);
                // Template 1 and template 3 have their own course list fragments; others use
                // FeaturedCourseFragment.
                if (getCourseTemplate() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle1);
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, featuredCourseOneFragment,
                            beginTransaction.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getCourseTemplate() == 3) {
                    //热卖
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(bundle1);
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, featuredCourseTowFragment,
                            beginTransaction.replace(R.id.main_content_fl, featuredCourseTowFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle1);
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, featuredCourseFragment,
                            beginTransaction.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;

            case 6:
                App.currentTab = 6;
                if (getCourseTemplate() == 1) {
                    mineFragment = new MineFragment();
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, mineFragment,
                            beginTransaction.replace(R.id.main_content_fl, mineFragment));
                } else if (getCourseTemplate() == 3) {
                    MTowMineFragment mTowMineFragment = new MTowMineFragment();
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, mTowMineFragment,
                            beginTransaction.replace(R.id.main_content_fl, mTowMineFragment));
                } else if (getCourseTemplate() == 4) {
                    BkktMyFragment bktkFragment = new BkktMyFragment();
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, bktkFragment,
                            beginTransaction.replace(R.id.main_content_fl, bktkFragment));
                } else if (isBkClassroom()) {
                    bkktMyFragment = new BkktMyFragment();
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, bkktMyFragment,
                            beginTransaction.replace(R.id.main_content_fl, bkktMyFragment));
                } else {
                    myFragment = new MyFragment();
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, myFragment,
                            beginTransaction.replace(R.id.main_content_fl, myFragment));
                }

                if (App.isOfflineMode) {
                    updateBottomBar(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                }
                break;
            case 5:
                App.currentTab = 5;
                //班级
                myClassFragment = new MyClassFragment();
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, myClassFragment,
                        beginTransaction.replace(R.id.main_content_fl, myClassFragment));
                break;
            case 7:
                App.currentTab = 7;
                LiveFragmentNew liveFragmentNew = new LiveFragmentNew();
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, liveFragmentNew,
                        beginTransaction.replace(R.id.main_content_fl, liveFragmentNew));
                break;
            case 8:
                App.currentTab = 8;
                //跳转错题本
                MyQuestionsFragment questionsFragment = MyQuestionsFragment.newInstance(false);
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, questionsFragment,
                        beginTransaction.replace(R.id.main_content_fl, questionsFragment));
                break;
            case 9:
                App.currentTab = 9;
                //公开课
                PublicClassFragment publicClassFragment = new PublicClassFragment();
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, publicClassFragment,
                        beginTransaction.replace(R.id.main_content_fl, publicClassFragment));
                break;
            case 10:
                App.currentTab = 10;
                Bundle bundle3 = new Bundle();
                if (App.pendingCourseId != -1) {
                    bundle3.putInt("courseId", App.pendingCourseId);
                    App.pendingCourseId = -1;
                }
                String s1 = "购买";
                if (mainBarList != null && mainBarList.size() > 0)
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (String.valueOf(4).equals(mainBarList.get(i).getType())) {
                            s1 = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                bundle3.putString("title", s1);
                if (getCourseTemplate() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle3);
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, featuredCourseOneFragment,
                            beginTransaction.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getCourseTemplate() == 3) {
                    //热卖
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(bundle3);
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, featuredCourseTowFragment,
                            beginTransaction.replace(R.id.main_content_fl, featuredCourseTowFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle3);
                    VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, featuredCourseFragment,
                            beginTransaction.replace(R.id.main_content_fl, featuredCourseFragment));
                }

                break;
            case 11:
                App.currentTab = 11;
                //视频章节课
                Bundle bundleVideo = new Bundle();
                // Unlike tabs 4 and 10, the pending course id is passed as is, -1 when none, and
                // is not reset here.
                bundleVideo.putInt("courseId", App.pendingCourseId);
                // Reads the exam that selectTabByCourse stored on App, or that offline mode had
                // already loaded there.
                bundleVideo.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeVideoModuleFragment videoModuleFragment = new HomeVideoModuleFragment();
                videoModuleFragment.setArguments(bundleVideo);
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, videoModuleFragment,
                        beginTransaction.replace(R.id.main_content_fl, videoModuleFragment));
                break;
            case 12:
                App.currentTab = 12;
                //章节练习题库首页
                Bundle bundleQ = new Bundle();
                bundleQ.putInt("courseId", App.pendingCourseId);
                bundleQ.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                QuestionBankCourseFragment questionBankModuleFragment = new QuestionBankCourseFragment();
                questionBankModuleFragment.setArguments(bundleQ);
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, questionBankModuleFragment,
                        beginTransaction.replace(R.id.main_content_fl, questionBankModuleFragment));
                break;
            case 13:
                App.currentTab = 13;
                //直播
                Bundle bundleLive = new Bundle();
                bundleLive.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeLiveModuleFragment liveModuleFragment = new HomeLiveModuleFragment();
                liveModuleFragment.setArguments(bundleLive);
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, liveModuleFragment,
                        beginTransaction.replace(R.id.main_content_fl, liveModuleFragment));
                break;
            case 15: //学习
                App.currentTab = 15;
                StudyFragment studyFragment = new StudyFragment();
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, studyFragment,
                        beginTransaction.replace(R.id.main_content_fl, studyFragment));
                break;
            case 19: //题库
                App.currentTab = 19;
                QuestionBankFragment questionBankFragment = new QuestionBankFragment();
                VdsAgent.onFragmentTransactionReplace(beginTransaction, R.id.main_content_fl, questionBankFragment,
                        beginTransaction.replace(R.id.main_content_fl, questionBankFragment));
                break;
        }
        // One commit per call, including for tab 3 and unlisted tags.
        beginTransaction.commit();
        // A pending tab also rebuilds the bar with that tab selected, then clears the pending
        // value.
        if (App.pendingTab != -1) {
            initMainBar(App.pendingTab);
            App.pendingTab = -1;
        }
    }


    public void updateBottomBar(int ll, int iv, int tv) {
        // Deselects the previously highlighted layout, icon and text before selecting the new
        // trio.
        if (selectedBarLayout != null)
            selectedBarLayout.setSelected(false);
        if (selectedBarIcon != null)
            selectedBarIcon.setSelected(false);
        if (selectedBarText != null)
            selectedBarText.setSelected(false);
        // The ids must name views in this layout, because the three are marked selected without a
        // null check.
        selectedBarLayout = findViewById(ll);
        selectedBarIcon = findViewById(iv);
        selectedBarText = findViewById(tv);


        // Selecting all three views lets their state selectors show the active look.
        selectedBarLayout.setSelected(true);
        selectedBarIcon.setSelected(true);
        selectedBarText.setSelected(true);

    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the fixed home and "my" buttons reach here; they open tabs 1 and 6.
        switch (v.getId()) {
            case R.id.main_homebar_ll:
                // 首页
                switchFragment(1);
                break;
            case R.id.main_mybar_ll:
                // 我的;
                switchFragment(6);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at 1500 ms after the toast exits, while one at
        // 2500 ms shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            CustomToast toast = CustomToast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            mExitTime = System.currentTimeMillis();
        } else {
            // Exit order: notify the state helper, finish through super, release the video
            // playback resources, tell App to exit, then finish.
            AppStateHelper.getInstance().onAppExit(context);
            super.onBackPressed();
            VodSite.release();
            App.exitApp();
            finish();
        }
    }


    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * 广告弹窗
     *
     * @param list
     * @param context
     */
    public static void showAdDialog(List<ADMData.ListBean> list, Context context) {
        // Nothing is shown for a null or empty list or a null context.
        if (list != null && list.size() > 0 && context != null) {
            AdDialog adDialog = new AdDialog(context, list);
            adDialog.show();
            VdsAgent.showDialog(adDialog);
        }
    }

    /**
     * 通知提醒  授权
     */
    public void showNoticeDialog() {
        // Builds a centered, full-width, borderless dialog that only its own buttons can close.
        Dialog dialog = new Dialog(context, R.style.dialog_style);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }
        // Back and outside taps are disabled, so the user must pick close or go.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The view is inflated without a parent, then set as content just before showing.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_notification_msg, null);
        View close = dialogView.findViewById(R.id.close_iv);
        // Closing tells the state helper the dialog was dismissed.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.lambdaOnClick(v);
                dialog.dismiss();

                AppStateHelper.getInstance().onNoticeDialogClosed(context);
            }
        });
        View btnGo = dialogView.findViewById(R.id.btn_go);
        btnGo.setSelected(true);
        // Going dismisses the dialog and opens the system notification settings for this app.
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.lambdaOnClick(v);
                dialog.dismiss();
                Intent intent = new Intent();
                // API 26 and later take the package in EXTRA_APP_PACKAGE; 21 to 25 use the
                // app_package and app_uid extras; older versions fall back to the app details
                // page.
                if (Build.VERSION.SDK_INT >= 26) {
                    // android 8.0引导
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());

                } else if (Build.VERSION.SDK_INT >= 21) {
                    // android 5.0-7.1
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    // The uid is passed together with the package for these API levels.
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);

                } else {
                    // 其他
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI selects this app's details page.
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                }
                // NEW_TASK is set on the settings intent before it is started.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        // Reconciles the stored notification state with the system setting through homeFragment:
        // stored "1" with notifications off or no stored value sends "0", and notifications on
        // with stored "0" sends "1".
        String isOpenNoticeAuthority = new PrefsStore(context, null, MODE_PRIVATE).getString(
                "isOpenNoticeAuthority", "");
        // An empty stored value enters this branch even when notifications are on, and since it is
        // not "1" nothing is sent.
        if (!isNotificationEnabled(this) || TextUtils.isEmpty(isOpenNoticeAuthority)) {
            if ("1".equals(isOpenNoticeAuthority)) {
                homeFragment.updateNoticeAuthority("0");
            }
        } else {
            if ("0".equals(isOpenNoticeAuthority)) {
                homeFragment.updateNoticeAuthority("1");
            }
        }
        dialog.setContentView(dialogView);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public boolean isNotificationEnabled(Context context) {
        // Any exception while querying counts as notifications disabled.
        boolean enabled = false;
        try {
            NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
            enabled = mNotificationManager.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }


    public int getCourseTemplate() {
        // Side effect: with no selection, a blank one with template 0 is created, so every
        // template switch takes its default branch.
        if (hac == null) {
            hac = new HomeSelectCourse();
            hac.setTemplateId(0);
        }
        return hac.getTemplateId();
    }

    /**
     * True only for one application id; switchFragment uses it to choose the "my" fragment under
     * the default template.
     */
    public static boolean isBkClassroom() {
        return BuildConfig.APPLICATION_ID.equals("com.bkclassroom");
    }

    /**
     * True when this build's application id is one of the listed exam app ids; the check uses only
     * the build constant.
     */
    public static boolean isKnownExamApp() {
        switch (BuildConfig.APPLICATION_ID) {
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_builderstw":
            case "cn.bkw_cpa":
            case "cn.bkw_fund":
            case "cn.bkw_futures":
            case "com.bkquestionbank_teacher":
            case "com.bkquestionbank_institute":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_securities":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_account_sub":
            case "cn.bkw_Junior_accountant":
            case "cn.bkw_fire_control":
            case "cn.manufacturing_cost":
            case "com.prisavan_health":
                return true;
            default:
                return false;
        }
    }

    /**
     * Same kind of check against a second list of application ids.
     */
    public static boolean isCloudExamApp() {
        switch (BuildConfig.APPLICATION_ID) {
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_registaccountant":
            case "cn.yutk_fire":
                return true;
            default:
                return false;
        }
    }

    /**
     * Same kind of check against a third list of application ids.
     */
    public static boolean isTfkingApp() {
        switch (BuildConfig.APPLICATION_ID) {
            case "com.tfking_junioraccountant":
            case "com.tfking_erjian":
            case "com.tfking_securities":
            case "com.tfking_fund":
            case "com.tfking_futures":
            case "com.tfking_institute":
            case "com.tfking_meconomist":
            case "com.tfking_bankrecruit":
            case "com.tfking_maccounting":
            case "com.tfking_teacher":
            case "com.tfking_health":
            case "com.tfking_bank":
            case "com.cqwgquestionbank_firetfw":
            case "com.prisavan_abuildingtfw":
            case "com.prisavan_registaccountanttfw":
                return true;
            default:
                return false;
        }
    }

    public static boolean isLegacyBuild() {
        return false;
    }

    private void uploadGioBinding() {
        // Binds the device uuid to the user, package, market and visitor state on the server;
        // platform is always "2".
        Map<String, String> params = new HashMap<>(8);
        String phoneUuid = App.getPhoneUuid(context);
        params.put("phone_uuid", phoneUuid);

        params.put("userid", App.getUser(context).getUid());
        params.put("package_name", BuildConfig.APPLICATION_ID);
        params.put("market", App.market);
        //游客模式：0代表注册用户，1代表游客
        params.put("is_visitor", App.isGuest ? "1" : "0");
        params.put("platform", "2");
        // Uses the activity's request tag and the same request helper as the other calls.
        HttpRequestUtil.request(context, requestTag, App.baseUrl + "/index/addGIOMsg", "添加gio绑定信息",
                params, response -> {
                    onGioSuccess(response);
                }, error -> {
                    onGioError(error);
                });
    }

    private static void onGioSuccess(String response) {
    }

    private void onGioError(VolleyError error) {
        // A failed upload shows the base activity's generic request error.
        showRequestError();
    }
}
