/*
 * Collects a rating for up to five questions plus free-text advice after a live or video course,
 * then posts them to the server. onCreate reads the launch extras, binds the views and attaches
 * one rating listener per star bar. Each listener turns its bar's star count into a 0–10 score
 * string and relabels the bar. Submitting checks that every required score is set and that the
 * advice length is within bounds, then posts with request code 289. On success the page closes and
 * a thank-you toast follows through handleMessage. Module "26" adds the fourth question; any other
 * module sends a fixed fourth score.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.AndroidBug5497Workaround;

import com.prisavan.App;
import com.prisavan.utils.ViewHelper;
import com.prisavan.view.FullRatingBar;
import com.prisavan.view.MyScrollView;
import com.prisavan.view.CustomToast;
import com.prisavan_registaccountanttfw.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 直播评价
 */
public class LiveEvaluationActivity extends BaseActivity implements
        View.OnClickListener {
    private FullRatingBar star1;
    private FullRatingBar star2;
    private FullRatingBar star3;
    private FullRatingBar star4;
    private FullRatingBar star5;
    private TextView gradeText1;
    private TextView gradeText2;
    private TextView gradeText3;
    private TextView gradeText4;
    private TextView gradeText5;
    private TextView gradeText6;
    private EditText editAdvise;
    /**
     * Each score holds "" when its bar is cleared and a number from "1" to "10" otherwise; all are
     * null until the bar is first touched.
     */
    private String score1;
    private String score2;
    private String score3;
    private String score4;
    private String score5;
    private String advise;
    private String courseId;
    private String liveType;
    private String videoId;
    private String module;
    /**
     * The limit applied to the advice text, both in the typing toast and in the submit check.
     */
    private final int maxLength = 200;//最多输入字数
    private String extraText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_evaluation);
        AndroidBug5497Workaround.assistActivity(this);// 设置键盘监听
        // Extras are read before bindViews because the module value decides which questions are
        // shown.
        parseIntentParams(getIntent());
        bindViews();
        setRatingListeners();
    }

    /**
     * 解析启动该页面的传参
     */
    private void parseIntentParams(Intent intent) {
        courseId = intent.getStringExtra("courseId");
        liveType = intent.getStringExtra("liveType");
        module = intent.getStringExtra("module");
        videoId = intent.getStringExtra("videoid");
        // When no course id is passed, the app-wide current course supplies it.
        if (TextUtils.isEmpty(courseId))
            courseId = App.getInstance().currentCourse.getId();
    }

    /**
     * 绑定控件、设置控件监听
     */
    private void bindViews() {
        findViewById(R.id.submit_layout).setOnClickListener(this);
        star1 = (FullRatingBar) findViewById(R.id.star1);
        star2 = (FullRatingBar) findViewById(R.id.star2);
        star3 = (FullRatingBar) findViewById(R.id.star3);
        star4 = (FullRatingBar) findViewById(R.id.star4);
        star5 = (FullRatingBar) findViewById(R.id.star5);
        gradeText1 = (TextView) findViewById(R.id.text_grade1);
        gradeText2 = (TextView) findViewById(R.id.text_grade2);
        gradeText3 = (TextView) findViewById(R.id.text_grade3);
        gradeText4 = (TextView) findViewById(R.id.text_grade4);
        gradeText5 = (TextView) findViewById(R.id.text_grade5);
        gradeText6 = (TextView) findViewById(R.id.text_grade6);
        editAdvise = (EditText) findViewById(R.id.act_grade_edit);
        editAdvise.setMaxLines(maxLength);
        // Only module "26" shows the fourth question, its stars and its score label; for any other
        // module all three are hidden and submitEvaluation fills in that score itself.
        if (TextUtils.equals("26", module)){
            gradeText4.setText("讲师亲和力强，与学员互动及时。");
            gradeText5.setText("您对本次课程的综合评分是？");
            gradeText6.setText("其他建议");
            gradeText4.setVisibility(View.VISIBLE);
            star4.setVisibility(View.VISIBLE);
            findViewById(R.id.text_star4).setVisibility(View.VISIBLE);
        }else {
            gradeText5.setText("您对本次课程的综合评分是？");
            gradeText6.setText("其他建议");
            gradeText4.setVisibility(View.GONE);
            star4.setVisibility(View.GONE);
            findViewById(R.id.text_star4).setVisibility(View.GONE);
        }
        // 设置滚动监听
        ((MyScrollView) findViewById(R.id.scroll_layout))
                .setScrollViewListener((scrollView, l, t, oldl, oldt) -> onScrollChanged(scrollView, l, t, oldl, oldt));
        editAdvise.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The warning fires on every edit while the text length is 200 or more, so typing
                // past the limit repeats it.
                if (editable.length() >= maxLength) {
                    CustomToast.makeText(context,
                            "最多输入" + maxLength + "字符哦~", Toast.LENGTH_SHORT).show();
                    editable.subSequence(maxLength,
                            editable.length());
                }
            }
        });
    }

    private void onScrollChanged(MyScrollView view, int l, int t, int oldl, int oldt) {
        // Hides the keyboard only when the vertical offset shrinks, e.g. oldt 300 to t 250;
        // scrolling the other way leaves it open.
        if (oldt > t) {
            ViewHelper.hideKeyboard(context);
        }
    }

    /**
     * 设置评星监听
     */
    private void setRatingListeners() {
        star1.setOnRatingChangeListener(new FullRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // Zero stars clears the score so submit treats the question as unanswered and the
                // label returns to its prompt.
                if (ratingCount == 0) {
                    score1 = "";
                } else {
                    // Stars are doubled and rounded to a 0–10 scale, e.g. 3.5 stars gives "7" and
                    // 4.5 gives "9".
                    score1 = String.valueOf(Math.round(ratingCount * 2));
                }
                setScoreLabel(score1, R.id.text_star1);
            }
        });
        star2.setOnRatingChangeListener(new FullRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                if (ratingCount == 0) {
                    score2 = "";
                } else {
                    score2 = String.valueOf(Math.round(ratingCount * 2));
                }
                setScoreLabel(score2, R.id.text_star2);
            }
        });
        star3.setOnRatingChangeListener(new FullRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                if (ratingCount == 0) {
                    score3 = "";
                } else {
                    score3 = String.valueOf(Math.round(ratingCount * 2));
                }
                setScoreLabel(score3, R.id.text_star3);
            }
        });
        star4.setOnRatingChangeListener(new FullRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                if (ratingCount == 0) {
                    score4 = "";
                } else {
                    score4 = String.valueOf(Math.round(ratingCount * 2));
                }
                setScoreLabel(score4, R.id.text_star4);
            }
        });
        star5.setOnRatingChangeListener(new FullRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                if (ratingCount == 0) {
                    score5 = "";
                } else {
                    score5 = String.valueOf(Math.round(ratingCount * 2));
                }
                setScoreLabel(score5, R.id.text_star5);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the submit area registers this listener, so every other id falls through.
        switch (v.getId()) {
            case R.id.submit_layout:
                submitEvaluation();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages, such as the success message posted in onDataLoaded, so none
        // are handled after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 提交点评内容
     */
    private void submitEvaluation() {
        // TextUtils.isEmpty treats null as empty, so a bar that was never touched also blocks
        // submission.
        if (TextUtils.isEmpty(score1)) {
            showToast("请完成打分");
            return;
        }
        if (TextUtils.isEmpty(score2)) {
            showToast("请完成打分");
            return;
        }
        if (TextUtils.isEmpty(score3)) {
            showToast("请完成打分");
            return;
        }
        // The checks run in question order and stop at the first missing score, showing one toast.
        if (TextUtils.equals("26",module)){
            if (TextUtils.isEmpty(score4)) {
                showToast("请完成打分");
                return;
            }
        }else {
            // A fixed "10" keeps the evaluation list at five entries when the fourth question is
            // hidden.
            score4 = "10";
        }
        if (TextUtils.isEmpty(score5)) {
            showToast("请完成打分");
            return;
        }
        advise = editAdvise.getText().toString();
        // Text of exactly 200 characters passes; 201 or more aborts without posting.
        if (advise.length() > maxLength) {
            CustomToast.makeText(getApplicationContext(), "最多输入" + maxLength
                    + "字符哦~", Toast.LENGTH_SHORT).show();
            return;
        }
        postEvaluation();
    }

    /**
     * 提交评价
     */
    public void postEvaluation() {
        // Shows a loading indicator before the request is sent.
        showLoading("发布中…");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("uid", App.getUser(context).getUid());
        params.put("courseid", courseId);
        params.put("module", module);
        params.put("advise", advise);
        params.put("clientype", "androidapp");

        // String.valueOf on a null liveType yields the text "null" rather than an empty value.
        params.put("Type", String.valueOf(liveType));
        params.put("vid", videoId);
        // Scores are joined in question order with commas, e.g. "8,6,10,10,9".
        params.put("evaluation", score1 + "," + score2 + "," + score3 + "," + score4 + "," +score5);


        // Request code 289 ties this call to the 289 branches in onDataLoaded, onRequestError
        // and handleMessage; they must all change together.
        postRequest(App.baseUrl + "/video/evaluateAuditionClass", "【直播】示例官网评价视频、直播", params,
                289);
    }


    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 289:// 发布成功
                // Uses the application context because the activity has already been finished by
                // the time this message arrives.
                CustomToast.makeText(getApplicationContext(),"发布成功，感谢评价~", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onRequestError(int type, int errorCode, String message) {
        switch (type) {
            case 289:
                // Error 40003 is shown as a fixed message about special characters in the advice;
                // every other code shows the message passed in.
                if (errorCode != 40003) {
                    showToast(message);
                } else {
                    showToast("评价语不能包含特殊字符~");
                }
                break;
        }
    }

    @Override
    protected void onDataLoaded(JSONObject data, int requestCode) {
        // Calls the base class first, then handles its own request codes.
        super.onDataLoaded(data, requestCode);
        switch (requestCode) {
            case 289:
                // The page closes before the success message is queued, so the toast comes from
                // handleMessage rather than from this method.
                finish();
                // Handled by handleMessage case 289, which shows the success toast.
                handler.obtainMessage(289).sendToTarget();
                break;
        }
    }

    /**
     * @param gradeStr grade string
     * @param textID   id of the TextView
     */
    private void setScoreLabel(String gradeStr, int textID) {
        String s = "";
        // Scores fall into five bands of two points each, e.g. "7" gives "7分 满意"; anything outside
        // "1" to "10" gets no grade word.
        switch (gradeStr) {
            case "1":
            case "2":
                s = "不满意";
                break;
            case "3":
            case "4":
                s = "一般";
                break;
            case "5":
            case "6":
                s = "不错";
                break;
            case "7":
            case "8":
                s = "满意";
                break;
            case "9":
            case "10":
                s = "超赞";
                break;
            default:
                s = "";
                break;
        }

        TextView textView = (TextView) findViewById(textID);

        // An empty score restores the prompt text instead of showing "分" with no number.
        if (!TextUtils.isEmpty(gradeStr)) {
            textView.setText(gradeStr + "分 " + s);
        } else {
            textView.setText("请滑动或点击星星评价");
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
