/*
 * Builds the question-bank page. It first fetches the course list for the exam category in
 * App.homeSelectCourse, then picks a course and fetches that course's statistics, module and paper
 * grids, and middle-slot ads. Each network callback parses the JSON, stores the result in a field
 * (courseData or bankData) and posts a message to the handler. The handler then runs
 * applyCourseSelection or showBankData. The pendingCourseSelect flag decides whether the next
 * course list opens the subject dialog or auto-selects a course. courseId is shared by
 * loadBankData, refreshLastStudy and the ranking click. Any failed request swaps the content for
 * the retry layout.
 */
package com.prisavan.fragments.bktk_module;

import adapter.QuestionModuleAdapter;
import adapter.SubjectAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dialog.CustomDialog;

import storage.StudyStorage;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.QuestionBankStudyHistoryActivity;
import com.prisavan.activities.RankingListActivity;
import com.prisavan.activities.WrongTopicsAndCollectionActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.FragmentQuestionBankData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.tools.arcView.PercentView;
import com.prisavan.tools.myGridView.MyGridView;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.ClickAction;
import com.prisavan.utils.ContinuePracticeHelper;
import com.prisavan.utils.DateUtils;
import com.prisavan.utils.HttpRequestUtil;
import com.prisavan.utils.ExerciseLauncher;
import com.prisavan.utils.LoginUtil;
import com.prisavan.utils.AdRouter;
import com.prisavan.view.MyListView;
import com.prisavan_registaccountanttfw.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷题
 */
public class QuestionBankFragment extends BaseFragmentNew implements View.OnClickListener {

    /**
     * Inflated once in onCreateView. Every findViewById in initViews goes through it, so initViews
     * must run only after inflation.
     */
    private View rootView;

    /**
     * Stays hidden until showBankData finds at least one middle ad. The close button hides it
     * again.
     */
    private RelativeLayout adLayout;
    private ImageView adImageView;
    private ImageView adCloseView;

    private ScrollView scrollView; // 内容
    private RelativeLayout networkLayout; // 请求失败

    /**
     * Both grids use the same adapter class, built with different second arguments. The module
     * grid gets 1 and the paper grid gets 2.
     */
    private MyGridView moduleGrid;
    private MyGridView paperGrid;

    private TextView allNumberText;
    private TextView practiceTimeText;
    private TextView correctText;
    private TextView nameText;
    private TextView lastStudyText;
    private View lastStudyView;

    private PercentView accuracyView;

    private QuestionModuleAdapter moduleAdapter;
    private QuestionModuleAdapter authAdapter;

    /**
     * Replaced on each successful bank response and read later by the grid click listeners, so a
     * click indexes into the most recently parsed lists.
     */
    private FragmentQuestionBankData bankData;

    /**
     * Both codes are routed by the handler below. The network callbacks only set a field and send
     * one of these codes.
     */
    private final int bankDataMessage = 1001;
    private final int courseListMessage = 1002;

    // 点击科目名称后置位，课程列表返回时弹出选科弹窗
    private boolean pendingCourseSelect = false;

    /**
     * Last parsed course list. The dialog writes isSelect flags into these same objects, and the
     * flags persist until the next course-list load replaces the object.
     */
    private HomeSelectCourse courseData;

    private CustomDialog subjectDialog;
    private SubjectAdapter subjectAdapter;
    /**
     * Starts empty and is set by loadBankData before its request returns. refreshLastStudy and the
     * ranking page therefore see the new id even if that request later fails.
     */
    private String courseId = "";

    /**
     * Created eagerly, but its list stays null until a bank response carries middle ads. The ad
     * image click reads entry 0 of this list.
     */
    private ADMData adData = new ADMData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_question_bank, container, false);
        initViews();
        return rootView;
    }

    /**
     * Binds views and listeners, then starts the load chain. The course list comes first, and a
     * course is auto-selected from it, which triggers the bank-data load.
     */
    private void initViews() {
        adLayout = (RelativeLayout) rootView.findViewById(R.id.question_ad_rl);
        adImageView = (ImageView) rootView.findViewById(R.id.question_ad_iv);
        adCloseView = (ImageView) rootView.findViewById(R.id.question_ad_close_iv);
        adImageView.setOnClickListener(this);
        adCloseView.setOnClickListener(this);

        scrollView = (ScrollView) rootView.findViewById(R.id.id_scroll);
        networkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_network);

        moduleGrid = (MyGridView) rootView.findViewById(R.id.id_my_grid);
        paperGrid = (MyGridView) rootView.findViewById(R.id.id_my_grid_paper);

        moduleAdapter = new QuestionModuleAdapter(getActivity(), 1);
        authAdapter = new QuestionModuleAdapter(getActivity(), 2);

        moduleGrid.setAdapter(moduleAdapter);
        paperGrid.setAdapter(authAdapter);

        allNumberText = (TextView) rootView.findViewById(R.id.id_all_number);
        practiceTimeText = (TextView) rootView.findViewById(R.id.id_practice_time);
        correctText = (TextView) rootView.findViewById(R.id.id_correct);
        nameText = (TextView) rootView.findViewById(R.id.id_name);
        accuracyView = (PercentView) rootView.findViewById(R.id.id_arc);
        lastStudyText = (TextView) rootView.findViewById(R.id.id_last_study);
        lastStudyView = rootView.findViewById(R.id.id_last_view);

        // Guests get the login prompt instead. For logged-in users the course list is re-fetched
        // with the flag set, so its result opens the dialog rather than auto-selecting.
        nameText.setOnClickListener(new ClickAction() {
            @Override
            public void onViewClick(View v) {
                // 拉取考试下科目列表，返回后弹出选科弹窗
                if (!App.isGuest) {
                    pendingCourseSelect = true;
                    loadCoursesByExamId(String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                } else {
                    LoginUtil.showLogin(context);
                }
            }
        });
        rootView.findViewById(R.id.id_collection).setOnClickListener(this);
        rootView.findViewById(R.id.id_wrong).setOnClickListener(this);
        rootView.findViewById(R.id.id_record).setOnClickListener(this);
        rootView.findViewById(R.id.id_image_list).setOnClickListener(this);
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);
        // Initial load runs with pendingCourseSelect false, so applyCourseSelection takes the
        // auto-selection branch.
        loadCoursesByExamId(String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
        // Modal banner ads are requested only when App.showModalBanner is set, using the current
        // category and App.currentCourse id.
        if (App.showModalBanner) {
            MainActivity.loadAdList("modalBanner", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()), App.getInstance().currentCourse.getId(), "1", "12", context);
        }

    }

    /**
     * Sets courseId and the visible course title immediately, before the request completes. Then
     * it requests bank data for that course under the current category, using the user's session.
     */
    private void loadBankData(String id, String name) {
        courseId = id;
        nameText.setText(name);
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getUser(getActivity()).getSessionid());
        params.put("uid", App.getUser(getActivity()).getUid());
        params.put("market", App.market);
        params.put("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
        params.put("courseId", id);
        HttpRequestUtil.request(context, requestTag, App.baseUrl + "/index/getBKWQuestionBankData", "【首页】获取帮考题库数据_题库页", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Runs before the errcode check, so a server-side error still shows the
                        // content area with a toast instead of the retry layout.
                        switchContentState(true);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int errcode = jsonObject.optInt("errcode");
                            String errmsg = jsonObject.optString("errmsg");
                            if (errcode == 0) {
                                // The body is parsed twice. The JSONObject pass reads only errcode
                                // and errmsg, and Gson maps the same string onto the full bean
                                // only when errcode is 0.
                                bankData = new Gson().fromJson(s, FragmentQuestionBankData.class);
                                handler.sendEmptyMessage(bankDataMessage);
                            } else {
                                showToast(errmsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A transport failure hides the content and shows the retry layout, whose
                        // refresh button restarts from the course list.
                        switchContentState(false);
                    }
                });
    }

    /**
     * Each section is updated only when its data is present and non-empty. Otherwise the views
     * keep whatever the previous load put there.
     */
    private void showBankData() {
        if (bankData != null) {
            // 中部广告
            if (bankData.getMiddleAdList() != null && bankData.getMiddleAdList().size() > 0) {
                // Each successful load, such as after picking another subject, replaces the ads.
                // Only entry 0 is ever shown or routed.
                if (adData.getList() == null) {
                    adData.setList(new ArrayList<ADMData.ListBean>());
                }
                // The list is cleared rather than replaced, so the ad click handler keeps pointing
                // at the same list object.
                adData.getList().clear();
                for (int i = 0; i < bankData.getMiddleAdList().size(); i++) {
                    ADMData.ListBean listBean = new ADMData.ListBean();
                    FragmentQuestionBankData.MiddleAdListBean ad = bankData.getMiddleAdList().get(i);
                    listBean.setId(ad.getId());
                    listBean.setImgUrl(ad.getImgUrl());
                    listBean.setPosition(ad.getPosition());
                    listBean.setTitle(ad.getTitle());
                    // Copies the push fields one by one from the bank bean into the ad bean, so
                    // AdRouter can later receive them via getPush().toString().
                    listBean.setPush(ad.getPush().getSpecifiedPageTitle(), ad.getPush().getIsUrl(), ad.getPush().getSpecifiedPageId(),
                            ad.getPush().getAnyPage(), ad.getPush().getType(), ad.getPush().getShortTitle(), ad.getPush().getBody(),
                            ad.getPush().getJumpUrl(), ad.getPush().getTaskId(), "",
                            ad.getPush().getVideoId(), ad.getPush().getKnot(),
                            ad.getPush().getModuleId(), ad.getPush().getCourseId(), ad.getPush().getCategoryId(),
                            ad.getPush().getSmallProgramAppId(), ad.getPush().getCommodityId(), ad.getPush().getCouponsActivityId());
                    adData.getList().add(listBean);
                }
                // Only the first ad's image is loaded, even when several ads were copied.
                if (adData.getList().size() > 0) {
                    adLayout.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(adData.getList().get(0).getImgUrl())
                            .into(adImageView);
                }
            }
            // 模块数据
            if (bankData.getModuleList() != null && bankData.getModuleList().size() > 0) {
                moduleAdapter.setModuleList(bankData.getModuleList());
            }
            // 试卷数据
            if (bankData.getAuthArray() != null && bankData.getAuthArray().size() > 0) {
                authAdapter.setAuthArray(bankData.getAuthArray());
            }
            // 设置正确率和圆形进度条
            if (bankData.getAccuracy() != null && !bankData.getAccuracy().isEmpty()) {
                // Accuracy must be an integer string, with or without a trailing percent sign. For
                // example, "85%" is shown as is and "85" is cut out for the arc. A plain "85" is
                // shown as "85%" and parsed directly, so the arc gets 85 either way.
                int sweepAngel;
                if (bankData.getAccuracy().contains("%")) {
                    correctText.setText(bankData.getAccuracy());
                    sweepAngel = Integer.parseInt(bankData.getAccuracy().substring(0, bankData.getAccuracy().length() - 1));
                } else {
                    correctText.setText(bankData.getAccuracy() + "%");
                    sweepAngel = Integer.parseInt(bankData.getAccuracy());
                }
                accuracyView.setAngel(sweepAngel);
            }
            // shuatiTimeLength must parse as an int, which DateUtils.formatDuration turns into
            // text. totalDay is inserted unchanged.
            if (bankData.getShuatiTimeLength() != null && !bankData.getShuatiTimeLength().isEmpty()) {
                String timeStr = "累计练习" + bankData.getTotalDay() + "天   总时间" + DateUtils.formatDuration(Integer.parseInt(bankData.getShuatiTimeLength()));
                practiceTimeText.setText(timeStr);
            }
            if (bankData.getTotalNum() != null && !bankData.getTotalNum().isEmpty()) {
                allNumberText.setText("做题总数" + bankData.getTotalNum() + "道");
            }
            // Listeners are set again on each load. The clicked position indexes bankData's
            // current module list, and the module string is converted with Integer.valueOf. The
            // course id comes from the response, not from the courseId field.
            moduleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ExerciseLauncher launcher = new ExerciseLauncher(
                            Integer.valueOf(bankData.getModuleList().get(position).getModule()),
                            bankData.getModuleList().get(position).getTitle(),
                            (BaseActivity) getActivity());
                    launcher.setCourseId(bankData.getCourseId());
                    launcher.launch();
                }
            });
            // Same launch path as the module grid, but indexed into the paper list.
            paperGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ExerciseLauncher launcher = new ExerciseLauncher(
                            Integer.valueOf(bankData.getAuthArray().get(position).getModule()),
                            bankData.getAuthArray().get(position).getTitle(),
                            (BaseActivity) getActivity());
                    launcher.setCourseId(bankData.getCourseId());
                    launcher.launch();
                }
            });
        }
    }

    /**
     * Created when the fragment is constructed, so it uses that thread's looper. Both message
     * codes end in a UI method, which keeps view updates off the network callbacks.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == bankDataMessage) {
                showBankData();
            } else if (msg.what == courseListMessage) {
                applyCourseSelection();
            }
            return false;
        }
    });

    /**
     * 课程列表加载完成后：依据 pendingCourseSelect 弹出选科弹窗，或自动选中科目
     */
    private void applyCourseSelection() {
        // Nothing happens until a course list has been parsed at least once.
        if (courseData == null) {
            return;
        }

        // The flag is cleared before the dialog opens, so a later reload, such as the retry
        // button, auto-selects again.
        if (pendingCourseSelect) {
            // 由点击科目选择按钮触发：弹窗选科目
            pendingCourseSelect = false;
            // Pre-marks the course whose title equals the name currently displayed. For example,
            // if nameText shows "Tax", the entry titled "Tax" gets isSelect "1". The loop stops at
            // the first match, and other entries keep their previous flags.
            if (courseData.getCourseList() != null && courseData.getCourseList().size() > 0) {
                for (int i = 0; i < courseData.getCourseList().size(); i++) {
                    if (courseData.getCourseList().get(i).getTitle().equals(nameText.getText().toString().trim())) {
                        courseData.getCourseList().get(i).setIsSelect("1");
                        break;
                    }
                }
            }
            showSubjectDialog();
            return;
        } else {
            // 自动按已保存的最近科目（或第一个科目）选中
            String[] lastCourse = StudyStorage.getInstance().getLastCourse(getActivity());
            if (lastCourse[0] != null && lastCourse[1] != null && !lastCourse[0].isEmpty() && !lastCourse[1].isEmpty()) {
                boolean matched = false;
                if (courseData.getCourseList() != null && courseData.getCourseList().size() > 0) {
                    for (int i = 0; i < courseData.getCourseList().size(); i++) {
                        if (courseData.getCourseList().get(i).getId().equals(lastCourse[0])) {
                            // loadBankData also sets courseId, which refreshLastStudy and the
                            // ranking page read. Auto-selection does not change App's current
                            // course.
                            loadBankData(courseData.getCourseList().get(i).getId(), courseData.getCourseList().get(i).getTitle());
                            matched = true;
                            break;
                        }
                    }
                    // A saved id that is missing from the current list falls back to the first
                    // course.
                    if (!matched) {
                        loadBankData(courseData.getCourseList().get(0).getId(), courseData.getCourseList().get(0).getTitle());
                    }
                }
            } else if (courseData.getCourseList() != null && courseData.getCourseList().size() > 0) {
                // With no saved course, the first course is loaded. An empty or null course list
                // loads nothing.
                loadBankData(courseData.getCourseList().get(0).getId(), courseData.getCourseList().get(0).getTitle());
            }
            // loadBankData has already set courseId synchronously, so this reads the last-study
            // entry of the course just chosen.
            refreshLastStudy();
        }
    }

    /**
     * Public entry point for the course list. Success parses into courseData and posts
     * courseListMessage. Whether that shows the dialog or auto-selects depends on
     * pendingCourseSelect at handling time.
     */
    public void loadCoursesByExamId(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("examId", id);
        params.put("uid", App.getUser(context).getUid());
        params.put("type", "1");
        params.put("market", App.market);
        HttpRequestUtil.request(context, requestTag, App.baseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", params, s -> {
            // The content is shown and the loading indicator dismissed before the errcode is
            // checked. The error branches below then switch back to the retry layout.
            switchContentState(true);
            dismissLoading();
            try {
                JSONObject jsonObject = new JSONObject(s);
                int errcode = jsonObject.optInt("errcode");
                String errmsg = jsonObject.optString("errmsg");
                if (errcode == 0) {
                    courseData = new Gson().fromJson(s, HomeSelectCourse.class);
                    handler.sendEmptyMessage(courseListMessage);
                } else {
                    // A non-zero errcode is logged and the retry layout shown. courseListMessage
                    // is not sent, so pendingCourseSelect stays as it was.
                    FileLogger.warn("VolleyHttpUtil", errmsg);
                    switchContentState(false);
                }
            } catch (JSONException e) {
                // A malformed body is treated like a network failure and shows the retry layout.
                e.printStackTrace();
                switchContentState(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                switchContentState(false);
            }
        });
    }

    /**
     * The content and retry layouts are mutually exclusive. Each failure also shows the
     * network-error toast, so two failures in a row produce two toasts.
     */
    private void switchContentState(boolean success) {
        if (success) {
            scrollView.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            showToast(R.string.network_error);
        }
    }

    /**
     * The collection, ranking, record and wrong-question entries require a logged-in user, and
     * guests get the login prompt. Ranking passes the current courseId, while the study record
     * passes an empty course id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_collection:
                if (!App.isGuest) {
                    Intent intent1 = new Intent(getActivity(), WrongTopicsAndCollectionActivity.class);
                    intent1.putExtra("isWrong", false);
                    startActivity(intent1);
                } else {
                    LoginUtil.showLogin(context);
                }
                break;
            case R.id.id_image_list:
                // 排行榜：未登录时弹出登录
                if (!App.isGuest) {
                    Intent intent2 = new Intent(getActivity(), RankingListActivity.class);
                    intent2.putExtra("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                    intent2.putExtra("courseId", courseId);
                    startActivity(intent2);
                } else {
                    LoginUtil.showLogin(context);
                }
                break;
            case R.id.id_record:
                if (!App.isGuest) {
                    Intent intent3 = new Intent(getActivity(), QuestionBankStudyHistoryActivity.class);
                    intent3.putExtra("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                    intent3.putExtra("courseId", "");
                    startActivity(intent3);
                } else {
                    LoginUtil.showLogin(context);
                }
                break;
            case R.id.id_wrong:
                if (!App.isGuest) {
                    Intent intent4 = new Intent(getActivity(), WrongTopicsAndCollectionActivity.class);
                    intent4.putExtra("isWrong", true);
                    startActivity(intent4);
                } else {
                    LoginUtil.showLogin(context);
                }
                break;
            case R.id.no_network_refresh:
                // The retry starts from the course list without setting pendingCourseSelect, so it
                // ends in auto-selection and a fresh bank-data load.
                loadCoursesByExamId(String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                break;
            case R.id.question_ad_close_iv:
                // Hides the ad only until the next successful bank load that has ads, which makes
                // it visible again.
                adLayout.setVisibility(View.GONE);
                break;
            case R.id.question_ad_iv:
                // Routes the first ad's push data, the same entry whose image was loaded.
                AdRouter.getInstance().route(context, new JumpParam().setGtPush(adData.getList().get(0).getPush().toString()));
                break;
        }

    }

    /**
     * Builds a new dialog on every call. The adapter shows courseData's own course objects, so
     * flag changes made here are visible to applyCourseSelection until the list is reloaded.
     */
    private void showSubjectDialog() {
        View view = View.inflate(context, R.layout.dialog_choose_subject, null);
        subjectDialog = new CustomDialog(context, 0, 0, view, R.style.MyDialogStyle);
        subjectDialog.show();
        MyListView subjectList = (MyListView) view.findViewById(R.id.subjectlist_rv);
        subjectAdapter = new SubjectAdapter(getActivity());
        subjectList.setAdapter(subjectAdapter);
        subjectAdapter.setCourseList(courseData.getCourseList());
        subjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps exactly one course marked. For example, tapping position 2 of four sets
                // "1" on index 2 and "2" on indices 0, 1 and 3, then rebinds the list.
                for (int i = 0; i < courseData.getCourseList().size(); i++) {
                    if (position == i) {
                        courseData.getCourseList().get(i).setIsSelect("1");
                    } else {
                        courseData.getCourseList().get(i).setIsSelect("2");
                    }
                }
                subjectAdapter.setCourseList(courseData.getCourseList());
            }
        });
        view.findViewById(R.id.id_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog. Any flags changed in it stay on the course
                // objects.
                if (subjectDialog != null) {
                    subjectDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.select_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirms the first course marked "1". If none is marked, nothing happens and the
                // dialog stays open.
                for (int i = 0; i < courseData.getCourseList().size(); i++) {
                    if (courseData.getCourseList().get(i).getIsSelect().equals("1")) {
                        App.courseChanged = true;
                        // loadBankData runs before refreshLastStudy so the last-study lookup uses
                        // the new courseId. Saving the course afterwards lets later auto-selection
                        // pick it. Unlike auto-selection, this path also sets App.courseChanged
                        // and App.currentCourse.
                        loadBankData(courseData.getCourseList().get(i).getId(), courseData.getCourseList().get(i).getTitle());
                        App.getInstance().currentCourse = courseData.getCourseList().get(i);
                        refreshLastStudy();
                        StudyStorage.getInstance().saveLastCourse(getActivity(), courseData.getCourseList().get(i).getId(), courseData.getCourseList().get(i).getTitle());
                        if (subjectDialog != null) {
                            subjectDialog.dismiss();
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Rereads the stored last-study entry each time the fragment resumes, for the current
     * courseId.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshLastStudy();
    }

    /**
     * 刷新"上次练习"入口文案与点击事件
     */
    private void refreshLastStudy() {
        String[] lastMsg = StudyStorage.getInstance().getLastStudy(getActivity(), courseId);
        if (lastMsg[0].equals("") || lastMsg[1].equals("") || lastMsg[2].equals("") || lastMsg[3].equals("每日一练") || lastMsg[3].equals("智能组卷")) {
            lastStudyText.setVisibility(View.GONE);
            lastStudyView.setVisibility(View.GONE);
        } else {
            lastStudyText.setVisibility(View.VISIBLE);
            lastStudyView.setVisibility(View.VISIBLE);
            String msg = "上次练习：【" + lastMsg[3] + "】" + lastMsg[6];
            lastStudyText.setText(msg);
            lastStudyText.setOnClickListener(v -> {

                ContinuePracticeHelper helper = new ContinuePracticeHelper((BaseActivity) getActivity(), Integer.parseInt(lastMsg[2]), lastMsg[3], lastMsg[0], lastMsg[4]);
                helper.setParam(lastMsg[5]);
                helper.launch(lastMsg[1]);
            });
        }
    }
}
