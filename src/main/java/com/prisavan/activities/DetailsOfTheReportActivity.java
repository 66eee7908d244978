/*
 * Shows one course's learning report. onCreate reads the course id and title from the Intent, then
 * loadReport posts the report request. On a reply with errcode 0 the JSON is mapped into a
 * DetailsReport, and showReport spreads it across the pie chart, the percentage and score labels,
 * and three tab counters. The report and the three counts are kept in fields so that onClick can
 * later rebuild the fragment for whichever tab (not mastered, weak, mastered) is tapped and
 * restyle the tab underlines and colours. A share icon posts a bundled picture to WeChat Moments
 * through shareToWeChat, which first checks that WeChat is installed.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.AppConstants;
import com.prisavan.bean.DetailsReport;
import com.prisavan.fragments.DetailsOfTheReportFragment;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.ImageUtils;
import com.prisavan.utils.HttpRequestUtil;
import com.prisavan.utils.ConfigUtil;
import com.prisavan.view.PieChart;
import com.prisavan.view.CustomToast;
import com.prisavan_registaccountanttfw.R;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 报告详情页
* */
public class DetailsOfTheReportActivity extends BaseActivity implements View.OnClickListener {
    private TextView estimatedScoreTv;//估分
    private TextView estimatedDefaultScoreTv;//估分
    private TextView examinationPointsTv;//考点
    /**
     * Obtained in showReport; onClick uses it, and onClick is only reachable through listeners
     * that showReport attaches after this is set.
     */
    private FragmentManager fragmentManager = null;
    private DetailsOfTheReportFragment reportFragment;
    private LinearLayout notMasteredLayout, weakLayout, masteredLayout;
    private PieChart pieChart;//饼图
    // 比例
    private int[] percentages = {0, 0, 0};
    //未掌握比例
    private TextView unmasteredPercentTv;
    //薄弱比例
    private TextView weakPercentTv;
    //掌握比例
    private TextView masteredPercentTv;
    /**
     * Tab labels; showReport rewrites their text with the counts, for example 未掌握(5), and the
     * selected tab is drawn in the theme colour.
     */
    private TextView notMasteredTv, weakTv, masteredTv;
    //未掌地、薄弱、掌握底部线
    private View reportLine1, reportLine2, reportLine3;
    //考试id
    private String courseId;
    //考试名字
    private String courseTitle;
    private TextView titleTv;
    /**
     * Filled by the loops in showReport and read again in onClick to choose between the
     * empty-state text and the fragment; only a value of exactly 0 selects the empty state.
     */
    private int unmasteredCount, weakCount, masteredCount;//未掌握数量，薄弱数量，掌握数量
    /**
     * Assigned only from a reply with errcode 0, just before showReport runs, so the tab handlers
     * that read it never see it unset.
     */
    private DetailsReport report;
    private int totalKnowPointCount;//总考点数量
    private ImageView shareIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_of_the_report_activity_layout);
        // courseId is sent with the report request and handed to every fragment built for a tab.
        Intent intent = getIntent();
        //获取考试id和名字
        courseId = intent.getStringExtra("courseId");
        courseTitle = intent.getStringExtra("coursetitle");
        titleTv = findViewById(R.id.title_tv);
        // 两个常量比较，当前始终不成立
        if("1414".equals("1162")){
            findViewById(R.id.layout_left).setVisibility(View.GONE);
        }

        //设置名字
        titleTv.setText(courseTitle);
        //获取报告数据
        loadReport();
    }

    private void loadReport() {
        //请求报告数据
        requestReportDetail();
    }

    /**
     * Runs on the UI thread from the Volley success callback and looks up each view itself, so it
     * needs the layout set in onCreate; it runs once per successful reply.
     */
    private void showReport(DetailsReport detailsReport) {
        FileLogger.debug(TAG, "initView: DetailsReport=======" + detailsReport.toString());
        pieChart = findViewById(R.id.details_pc);
        // Each percentage arrives as text such as "40%"; the sign is stripped and the rest parsed,
        // so "40%" becomes 40, and text that is not a whole number makes Integer.valueOf throw.
        // The pie receives them in the order unmastered, weak, mastered.
        percentages[0] = Integer.valueOf(detailsReport.getUnMasteredPercent().replace("%", ""));
        percentages[1] = Integer.valueOf(detailsReport.getWeakPecent().replace("%", ""));
        percentages[2] = Integer.valueOf(detailsReport.getMasteredPecent().replace("%", ""));
        pieChart.setData(percentages);
        shareIv = findViewById(R.id.share_iv);
        // The click listener is attached in both cases, but a GONE icon cannot be tapped.
        if (ConfigUtil.getBoolean(0, false)) {
            shareIv.setVisibility(View.GONE);
        } else {
            shareIv.setVisibility(View.VISIBLE);
        }
        shareIv.setOnClickListener(this);
        //未掌握比例
        unmasteredPercentTv = findViewById(R.id.unmaster_tv);
        unmasteredPercentTv.setText(detailsReport.getUnMasteredPercent());
        //薄弱比例
        weakPercentTv = findViewById(R.id.weak_1_tv);
        weakPercentTv.setText(detailsReport.getWeakPecent());
        //掌握比例
        masteredPercentTv = findViewById(R.id.master_tv);
        masteredPercentTv.setText(detailsReport.getMasteredPecent());
        //未掌握按钮
        notMasteredLayout = findViewById(R.id.not_mastered_ll);
        //预估分布局
        estimatedScoreTv = findViewById(R.id.estimated_score_tv);
        //预估分布局
        estimatedDefaultScoreTv = findViewById(R.id.estimated_defaulscore_tv);
        // A score of 0 or below hides the number and shows the default score view instead.
        if (detailsReport.getPreScore() > 0) {
            //预估分
            estimatedScoreTv.setText(String.valueOf(detailsReport.getPreScore()));
            estimatedScoreTv.setVisibility(View.VISIBLE);
            estimatedDefaultScoreTv.setVisibility(View.GONE);

        } else {
            estimatedScoreTv.setVisibility(View.GONE);
            estimatedDefaultScoreTv.setVisibility(View.VISIBLE);
        }
        //考点数量
        examinationPointsTv = findViewById(R.id.examination_points_tv);
        // Appending "" turns the int into text, so setText does not read it as a string resource
        // id.
        examinationPointsTv.setText(detailsReport.getTotalKnowPointCount() + "");
        totalKnowPointCount = detailsReport.getTotalKnowPointCount();
        //薄弱按钮
        weakLayout = findViewById(R.id.weak_ll);
        //已掌握按钮
        masteredLayout = findViewById(R.id.mastered_ll);
        //未掌地，薄弱，掌握按钮
        notMasteredTv = findViewById(R.id.not_mastered_tv);
        weakTv = findViewById(R.id.weak_tv);
        masteredTv = findViewById(R.id.mastered_tv);
        reportLine1 = findViewById(R.id.report_line1);
        reportLine2 = findViewById(R.id.report_line2);
        reportLine3 = findViewById(R.id.report_line3);

        notMasteredLayout.setOnClickListener(this);
        weakLayout.setOnClickListener(this);
        masteredLayout.setOnClickListener(this);
        //判断未掌地数量
        for (DetailsReport.UnMasterListBean unMasterListBean : detailsReport.getUnMasterList()) {
            if (unMasterListBean.getKnowPointList() == null) {
                unmasteredCount = detailsReport.getUnMasterList().size();
                break;
            } else {
                unmasteredCount = unmasteredCount + unMasterListBean.getKnowPointList().size();
            }
        }
        //判断薄弱数量
        for (DetailsReport.UnMasterListBean unMasterListBean : detailsReport.getWeakList()) {
            if (unMasterListBean.getKnowPointList() == null) {
                weakCount = detailsReport.getWeakList().size();
                break;
            } else {
                weakCount = weakCount + unMasterListBean.getKnowPointList().size();
            }
        }
        //判断掌握数量
        for (DetailsReport.UnMasterListBean unMasterListBean : detailsReport.getMasterList()) {
            if (unMasterListBean.getKnowPointList() == null) {
                masteredCount = detailsReport.getMasterList().size();
                break;
            } else {
                masteredCount = masteredCount + unMasterListBean.getKnowPointList().size();
            }
        }

        FileLogger.debug(TAG, "initView: =====未掌握=====" + unmasteredCount + "====薄弱====" + weakCount + "====已掌握=====" + masteredCount);
        notMasteredTv.setText("未掌握(" + unmasteredCount + ")");
        weakTv.setText("薄弱(" + weakCount + ")");
        masteredTv.setText("已掌握(" + masteredCount + ")");
        // The transaction is committed only when the fragment is attached; with an empty
        // unmastered list it is dropped uncommitted.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
        //默认为未掌握fragment
        reportFragment = new DetailsOfTheReportFragment(detailsReport.getUnMasterList(), courseId);
        // 当未掌握小于1的时候显示没有相关考试的提示，隐藏framelayout视图
        if (unmasteredCount >= 0 && unmasteredCount < 1) {
            findViewById(R.id.no_content_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.report_fl).setVisibility(View.GONE);
        } else {
            findViewById(R.id.no_content_tv).setVisibility(View.GONE);
            findViewById(R.id.report_fl).setVisibility(View.VISIBLE);
            transactionFragment.replace(R.id.report_fl, reportFragment).commit();
        }
    }

    //请求报告数据
    private void requestReportDetail() {
        Map<String, String> params = new HashMap<String, String>();
        // App.getUser must return a logged-in user here, because its session id and uid are read
        // directly.
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("uid", App.getUser(context).getUid());
        params.put("courseId", courseId);
        showLoading(false);
        HttpRequestUtil.request(context, TAG, App.baseUrl + "/myStudyCenter/findLearningReport", "【学习报告】获取报告详情信息", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt yields 0 when errcode is missing, so a reply without that
                            // field counts as success. A non-zero code only hides the loader and
                            // leaves the page unfilled.
                            int errorCode = jsonObject.optInt("errcode");
                            if (errorCode == 0) {
                                // The whole reply object, not a nested field, is mapped onto
                                // DetailsReport.
                                report = new Gson().fromJson(jsonObject.toString(), DetailsReport.class);
                                showReport(report);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON leads to the same error display as a network failure
                            // reported through onReportError.
                            showRequestError();
                        }
                    }
                }, e -> onReportError(e));
    }

    // 请求报告出错
    private void onReportError(VolleyError error) {
        showRequestError();
    }

    @Override
    public void onClick(View view) {
        // One transaction is begun per click and committed after the switch in every case. For the
        // share icon, or for a tab whose count is 0, it carries no operation.
        FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.share_iv:
                // The share work runs 100 ms later on a Handler bound to the UI thread's looper,
                // which is where onClick runs. The bundled picture is written out by
                // ImageUtils.saveBitmap, and the returned path is passed with an empty title and
                // description. That selects the image branch of shareToWeChat, and scene 1 targets
                // Moments.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_wx, null);
                        // 分享图片到朋友圈
                        shareToWeChat(1, ImageUtils.saveBitmap(context, bmp, "/SignShare.png"), "", "", 0);
                    }
                }, 100);
                break;
            case R.id.not_mastered_ll:
                // A new fragment is built on every tap from the stored report, even when it is
                // then not attached.
                reportFragment = new DetailsOfTheReportFragment(report.getUnMasterList(), courseId);
                // 当未掌握小于1的时候显示没有相关考试的提示，隐藏framelayout视图
                if (unmasteredCount >= 0 && unmasteredCount < 1) {
                    findViewById(R.id.no_content_tv).setVisibility(View.VISIBLE);
                    findViewById(R.id.report_fl).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.no_content_tv).setVisibility(View.GONE);
                    findViewById(R.id.report_fl).setVisibility(View.VISIBLE);
                    transactionFragment.replace(R.id.report_fl, reportFragment);
                }
                // The selected tab gets a visible underline and the theme colour. The other two
                // use INVISIBLE, which keeps their space so the row does not shift.
                reportLine1.setVisibility(View.VISIBLE);
                reportLine2.setVisibility(View.INVISIBLE);
                reportLine3.setVisibility(View.INVISIBLE);
                notMasteredTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                masteredTv.setTextColor(getResources().getColor(R.color.g333333));
                weakTv.setTextColor(getResources().getColor(R.color.g333333));
                break;
            case R.id.weak_ll:
                // Same pattern as the unmastered case, using the weak list and weakCount.
                reportFragment = new DetailsOfTheReportFragment(report.getWeakList(), courseId);
                // 当薄弱小于1的时候显示没有相关考试的提示，隐藏framelayout视图
                if (weakCount >= 0 && weakCount < 1) {
                    findViewById(R.id.no_content_tv).setVisibility(View.VISIBLE);
                    findViewById(R.id.report_fl).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.no_content_tv).setVisibility(View.GONE);
                    findViewById(R.id.report_fl).setVisibility(View.VISIBLE);
                    transactionFragment.replace(R.id.report_fl, reportFragment);
                }
                reportLine1.setVisibility(View.INVISIBLE);
                reportLine2.setVisibility(View.VISIBLE);
                reportLine3.setVisibility(View.INVISIBLE);
                notMasteredTv.setTextColor(getResources().getColor(R.color.g333333));
                masteredTv.setTextColor(getResources().getColor(R.color.g333333));
                weakTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                break;
            case R.id.mastered_ll:
                // Same pattern as the unmastered case, using the mastered list and masteredCount.
                reportFragment = new DetailsOfTheReportFragment(report.getMasterList(), courseId);
                // 当已掌握小于1的时候显示没有相关考试的提示，隐藏framelayout视图
                if (masteredCount >= 0 && masteredCount < 1) {
                    findViewById(R.id.no_content_tv).setVisibility(View.VISIBLE);
                    findViewById(R.id.report_fl).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.no_content_tv).setVisibility(View.GONE);
                    findViewById(R.id.report_fl).setVisibility(View.VISIBLE);
                    transactionFragment.replace(R.id.report_fl, reportFragment);
                }
                reportLine1.setVisibility(View.INVISIBLE);
                reportLine2.setVisibility(View.INVISIBLE);
                reportLine3.setVisibility(View.VISIBLE);
                notMasteredTv.setTextColor(getResources().getColor(R.color.g333333));
                masteredTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                weakTv.setTextColor(getResources().getColor(R.color.g333333));
                break;
        }
        transactionFragment.commit();
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /*
    *  微信平台分享
     * scene             分享的场景：0-分享给朋友；1-分享到朋友圈
     * shareUrl          分享的链接；标题和描述都为空时为分享图片的路径
     * title             分享的标题
     * description       分享的描述
     * image             缩略图资源id，为0时使用应用图标
     */
    public void shareToWeChat(int scene, String shareUrl, String title, String description, int image) {
        int shareScene;
        //先判断有没有安装微信
        boolean isInstalled = isWeChatInstalled();
        if (!isInstalled) {
            CustomToast.makeText(context, "安装微信可分享", Toast.LENGTH_LONG).show();
            return;
        }
        // Only scene 0 maps to a chat; every other value, 1 included, maps to Moments.
        shareScene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        WXMediaMessage msg;
        // An empty title and description mean shareUrl is a local file path to send as an image.
        // Otherwise shareUrl is a web link, with a thumbnail from the applog icon when image is 0
        // or from the given resource id.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
            msg = new WXMediaMessage();
            attachImageToMessage(msg, shareUrl);

        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = shareUrl;
            msg = new WXMediaMessage(webpageObject);
            Bitmap bmp;
            if (image == 0) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                msg.setThumbImage(bmp);
                bmp.recycle();
            } else {
                bmp = BitmapFactory.decodeResource(context.getResources(), image);
                msg.setThumbImage(bmp);
                bmp.recycle();
            }
        }
        // Set in both branches; in the image branch they are the empty strings that selected it.
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as this request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = shareScene;
        wxApi.sendReq(req);
    }

    /*
     * 分享图片
     * */
    private void attachImageToMessage(WXMediaMessage msg, String shareImage) {
        // If the file cannot be opened, bmp stays null and the message is left without an image,
        // which the WeChat API refuses to send.
        Bitmap bmp = null;
        //设置分享图片
        try (FileInputStream in = new FileInputStream(shareImage)) {
            // A file that opens but is not a decodable image makes decodeStream return null, which
            // takes the same early return as an open failure.
            bmp = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bmp == null) {
            return;
        }
        WXImageObject image = new WXImageObject(bmp);
        msg.mediaObject = image;
        // The thumbnail is scaled to 150×150 with filtering before the full-size bitmap is
        // recycled.
        msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 150, 150, true));
        bmp.recycle();
    }

    /**
     * 判断是否安装微信
     *
     * @return 是否安装微信
     */
    private boolean isWeChatInstalled() {
        // A new API object is created and registered with AppConstants.WX_APP_ID on every check,
        // and it is used only for the installed test.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
        iwxapi.registerApp(AppConstants.WX_APP_ID);
        return iwxapi.isWXAppInstalled();
    }
}
