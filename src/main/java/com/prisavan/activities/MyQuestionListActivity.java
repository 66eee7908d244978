/*
 * Shows the user's questions for one course and category as three swipeable pages, each a
 * MyQuestionListFragment created with a different first argument, under a row of three tabs and
 * beside a button that opens SubmitQuestionsActivity. onCreate reads the ids from the launching
 * Intent, builds the fragment list, then binds the views and the pager. Swipes and tab clicks both
 * end in updateTabs, which keeps the tab highlight in step with the current page. The ids read at
 * start are shared by every fragment and by the submit screen.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import pageradapter.CoursePagerAdapter;

import com.prisavan.fragments.MyQuestionListFragment;
import com.prisavan.utils.LoginUtils;
import com.prisavan_registaccountanttfw.R;

import java.util.ArrayList;

/**
 * 我的问题列表
 */
public class MyQuestionListActivity extends BaseActivity implements
		View.OnClickListener {
	// 标签：全部、进行中、已完成
	private TextView allTab, ingTab, completeTab;
	// 标签下划线
	private View allTabLine, ingTabLine,
			completeTabLine;
	// 内容页面
	private ViewPager viewPager;
	// 更多
	private TextView moreButton;
	// 各标签对应的页面
	private ArrayList<Fragment> fragments;
	// 由 Intent 传入
	private String courseId, categoryId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_question_list);
		// Must run before initFragments, because each fragment is created with courseId and
		// categoryId; a missing extra leaves the field null, and that null is passed on.
		readExtras(getIntent());
		initFragments();
		initViews();
	}

	private void readExtras(Intent intent) {
		courseId = intent.getStringExtra("courseId");
		// Extra keys are case-sensitive, so the caller must use exactly "CategoryId" here, while
		// "courseId" starts in lowercase.
		categoryId = intent.getStringExtra("CategoryId");
	}

	/**
	 * 创建3个不同的fragment界面
	 */
	private void initFragments() {
		// List order matters: indexes 0, 1 and 2 match the all, in-progress and completed tabs
		// that updateTabs and onClick use.
		fragments = new ArrayList<>();
		fragments.add(MyQuestionListFragment.newInstance(-1, courseId, categoryId));
		fragments.add(MyQuestionListFragment.newInstance(1, courseId, categoryId));
		fragments.add(MyQuestionListFragment.newInstance(4, courseId, categoryId));
	}

	/**
	 * 界面初始化
	 */
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		allTab = (TextView) findViewById(R.id.my_quiz_all);
		ingTab = (TextView) findViewById(R.id.my_quiz_ing);
		completeTab = (TextView) findViewById(R.id.my_quiz_complete);
		moreButton = (TextView) findViewById(R.id.act_myquestion_mores);
		allTab.setOnClickListener(this);
		ingTab.setOnClickListener(this);
		completeTab.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		allTabLine = findViewById(R.id.line_my_quiz_all);
		ingTabLine = findViewById(R.id.line_my_quiz_ing);
		completeTabLine = findViewById(R.id.line_my_quiz_complete);
		viewPager.setAdapter(new CoursePagerAdapter(getSupportFragmentManager(), fragments));
		// A limit of 4 is more than the three pages, so the pager keeps every fragment alive
		// instead of recreating it on swipes.
		viewPager.setOffscreenPageLimit(4);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				updateTabs(position);
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	private void updateTabs(int position) {
		allTab.setEnabled(true);
		ingTab.setEnabled(true);
		completeTab.setEnabled(true);
		allTabLine.setBackgroundColor(getResources().getColor(
				R.color.white));
		ingTabLine.setBackgroundColor(getResources().getColor(
				R.color.white));
		completeTabLine.setBackgroundColor(getResources()
				.getColor(R.color.white));
		if (position == 0) {
			allTab.setEnabled(false);
			allTabLine.setBackgroundColor(getResources().getColor(
					R.color.theme_bar_title));
		} else if (position == 1) {
			ingTab.setEnabled(false);
			ingTabLine.setBackgroundColor(getResources().getColor(
					R.color.theme_bar_title));
		} else if (position == 2) {
			completeTab.setEnabled(false);
			completeTabLine.setBackgroundColor(getResources().getColor(
					R.color.theme_bar_title));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_quiz_all:
				viewPager.setCurrentItem(0);
				// setCurrentItem fires onPageSelected only when the page changes, so this direct
				// call still updates the tabs when the tapped tab is already current.
				updateTabs(0);
				break;
			case R.id.my_quiz_ing:
				viewPager.setCurrentItem(1);
				updateTabs(1);
				break;
			case R.id.my_quiz_complete:
				viewPager.setCurrentItem(2);
				updateTabs(2);
				break;
			case R.id.act_myquestion_mores:
				Intent intent2=new Intent(context, SubmitQuestionsActivity.class);
				intent2.putExtra("categoryid", categoryId);
				intent2.putExtra("courseId", courseId);
				startActivity(intent2);
				break;
			default:
				break;
		}
	}

	@Override
	public void checkLoginState() {
		super.checkLoginState();
		// When light status bar mode cannot be set, falls back to a semi-transparent black status
		// bar colour with alpha 0x55.
		if (!LoginUtils.setStatusBarLightMode(this, true)){
			LoginUtils.setStatusBarColor(this, 0x55000000);
		}
	}
}
