/*
 * Shows a course's study totals above two pager tabs, which hold StudyHistoryFragment types 1 and
 * 2. onCreate binds the tabs and pager, resolves the course from the intent or the app's current
 * course, then posts a record request tagged 6317574 with day set to 30. onDataLoaded copies four
 * strings from the reply and sends the same code to handleMessage, which writes them into the four
 * text views and shows "0" for empty strings. Tab clicks and page swipes both update the two
 * underline colours.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import pageradapter.CoursePagerAdapter;

import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.fragments.StudyHistoryFragment;
import com.prisavan_registaccountanttfw.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class StudyHistoryActivity extends BaseActivity {

	/**
	 * Parallel lists: tabLines index i underlines tabViews index i, and i is also that tab's pager
	 * page.
	 */
	private ArrayList<TextView> tabViews;
	private ArrayList<View> tabLines;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	private String questionTotal;//刷题总量
	private String practiceNum;//刷题天数
	private String practiceTime;//刷题时长
	private String accuracy;//正确率
	private TextView questionNumView;//刷题总量
	private TextView practiceNumView;//刷题天数
	private TextView practiceTimeView;//刷题时长
	private TextView correctNumView;//正确率

	public HomeSelectCourse.CourseListBean course;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_history);
		initViews();
		initCourse();
		requestStudyRecord();
	}

	private void initViews(){
		tabViews = new ArrayList<>();
		tabLines = new ArrayList<>();
		tabViews.add((TextView) findViewById(R.id.lbl_end));
		tabViews.add((TextView) findViewById(R.id.lbl_continue));
		tabLines.add(findViewById(R.id.line_lbl_end));
		tabLines.add(findViewById(R.id.line_lbl_continue));
		questionNumView=findViewById(R.id.question_num);
		practiceNumView=findViewById(R.id.shuati_num);
		practiceTimeView=findViewById(R.id.shuati_time);
		correctNumView=findViewById(R.id.correct_num);

       // is_show is hidden only when the log extra equals this exact string; any other value, or
       // none, shows it.
       if("刷题学习".equals(getIntent().getStringExtra("log"))){
		   findViewById(R.id.is_show).setVisibility(View.GONE);
	   }else {
		   findViewById(R.id.is_show).setVisibility(View.VISIBLE);
	   }
		// viewPager is assigned below these listeners, which works because they read it only when
		// clicked. The other tab's line is found at size - j - 1, which with two tabs maps 0 to 1
		// and 1 to 0.
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < tabViews.size(); j++) {
						if (v == tabViews.get(j)) {
							viewPager.setCurrentItem(j);
							tabLines.get(j).setBackgroundColor(getResources().getColor(R.color.gffaf02));
							tabLines.get(tabLines.size() - j - 1).setBackgroundColor(getResources()
									.getColor(R.color.ge6e6e6));
						}
					}
				}
			});
		}
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		fragments = new ArrayList<>();
		// Type 1 is page 0 and type 2 is page 1, matching the tab order.
		fragments.add(StudyHistoryFragment.newInstance(1));
		fragments.add(StudyHistoryFragment.newInstance(2));
		viewPager.setAdapter(new CoursePagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(new PageChangeListener());
	}

	private void initCourse() {
		Intent intent = getIntent();
		if (intent != null) {
			// A non-empty courseId extra builds a bean holding only that id. Otherwise the app's
			// current course is used, and if that is null, requestStudyRecord sends nothing.
			if (intent.getStringExtra("courseId") != null &&
					!intent.getStringExtra("courseId").equals("")) {
				course = new HomeSelectCourse.CourseListBean();
				course.setId(intent.getStringExtra("courseId"));
			} else {
				course = App.getInstance().currentCourse;
			}
		}
	}
	private void requestStudyRecord() {
		// With no course the four views keep their layout text.
		if (course == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("sessionid",  App.getUser(context).getSessionid());
		params.put("uid",  App.getUser(context).getUid());
		params.put("courseid", String.valueOf(course.getId()));
		// homeSelectCourse is dereferenced without a check, unlike course.
		params.put("categoryid",   "" +   App.getInstance().homeSelectCourse.getCategoryId());
		params.put("type","2");
		params.put("day", "30");
		params.put("from", "androidapp");
		postRequest( App.baseUrl + "/study/getStudyRecord",  "【新官网学习中心】获取学习记录", params, 6317574);
	}

	@Override
	protected void onDataLoaded(JSONObject responseBody, int what) {
		super.onDataLoaded(responseBody, what);
		if (what == 6317574) {
			try {
				// optInt returns 0 when errcode is absent, so such a reply is read as success.
				int errCode = responseBody.optInt("errcode");
				if (errCode == 0) {
					practiceNum= responseBody.optString("totalShuatiNum");//刷题天数
					questionTotal= responseBody.optString("qusetionTotal");//刷题总数量
					practiceTime=responseBody.optString("questionTotal");//刷题时间
					accuracy=responseBody.optString("totalAccuracy");//正确率
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent even when errcode is non-zero. The views are then refreshed with the fields as
			// they stand, which are null on a first load and show as empty text.
			handler.sendEmptyMessage(6317574);
		}

	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
			case 6317574:
				questionNumView.setText(questionTotal);
				practiceNumView.setText(practiceNum);
				practiceTimeView.setText(practiceTime);
				correctNumView.setText(accuracy);
				// These checks run after setText and replace an empty reply value with "0". Null
				// fields fail the equals test and stay blank.
				if ("".equals(questionTotal)){
					questionNumView.setText("0");
				}
				if ("".equals(practiceNum)){
					practiceNumView.setText("0");
				}if ("".equals(practiceTime)){
					practiceTimeView.setText("0");
				}if ("".equals(accuracy)){
					correctNumView.setText("0");
				}
				break;
			default:;
		}
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	/**
	 * Keeps the tabs in step with swipes. The selected tab is disabled so it cannot be clicked
	 * again, its line gets gffaf02, and the other line gets ge6e6e6.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < tabViews.size(); i++) {
				tabViews.get(i).setEnabled(!(position == i));
			}
			if (position == 0) {
				tabLines.get(0).setBackgroundColor(getResources().getColor(R.color.gffaf02));
				tabLines.get(1).setBackgroundColor(getResources().getColor(R.color.ge6e6e6));
			}
			if (position == 1) {
				tabLines.get(1).setBackgroundColor(getResources().getColor(R.color.gffaf02));
				tabLines.get(0).setBackgroundColor(getResources().getColor(R.color.ge6e6e6));
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
	
}
