/*
 * Shows the user's VIP courses on three swipeable pages, each an AvailableCoursesFragment created
 * with 1, 2 or 3, under three tabs whose highlight follows the current page. onCreate builds the
 * fragment list before initViews hands it to the pager adapter. Swipes and tab clicks both end in
 * updateTabs. A "state" extra can open the screen on the second or third page. When a screen
 * started from here returns RESULT_OK, its data is passed back up before this one closes.
 */
package com.prisavan.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import pageradapter.CoursePagerAdapter;

import com.prisavan.fragments.AvailableCoursesFragment;
import com.prisavan.utils.LoginUtils;
import com.prisavan_registaccountanttfw.R;

import java.util.ArrayList;

/**
 * 我的VIP课程
 */
public class MyVIPCourseActivity extends BaseActivity implements View.OnClickListener {
	private TextView allCoursesTab, expiredTab, freezeTab;
	private View allTabLine, expiredTabLine, freezeTabLine;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	/**
	 * These hold the same instances as the fragments list, in the same order.
	 */
	private Fragment allFragment, expiredFragment, freezeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_vip_course);
		initFragments();
		initViews();
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		allCoursesTab = (TextView) findViewById(R.id.lbl_Mycourses);
		expiredTab = (TextView) findViewById(R.id.lbl_MyCourseExpired);
		freezeTab = (TextView) findViewById(R.id.lbl_MyCourseFreeze);
		allTabLine = findViewById(R.id.line_lbl_Mycourses);
		expiredTabLine = findViewById(R.id.line_lbl_MyCourseExpired);
		freezeTabLine = findViewById(R.id.line_lbl_MyCourseFreeze);
		viewPager.setAdapter(new CoursePagerAdapter(getSupportFragmentManager(), fragments));
		allCoursesTab.setOnClickListener(this);
		expiredTab.setOnClickListener(this);
		freezeTab.setOnClickListener(this);
		// Registered before the initial setCurrentItem below, so that jumping to a start page also
		// updates the tabs through onPageSelected.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				updateTabs(position);
			}
		});

		// For example, state "3" opens page 2 and "2" opens page 1; any other value, or no extra,
		// stays on page 0 without touching the tabs.
		if (getIntent() != null
				&& getIntent().getStringExtra("state") != null) {
			if (getIntent().getStringExtra("state").equals("3")) {
				viewPager.setCurrentItem(2);
			} else if (getIntent().getStringExtra("state").equals("2")) {
				viewPager.setCurrentItem(1);
			}
		}

	}

	/**
	 * Resets all tabs to enabled with grey underlines, then disables the tab at position and
	 * paints its underline #ffaf02. A position outside 0 to 2 leaves every tab reset.
	 */
	private void updateTabs(int position) {
		allCoursesTab.setEnabled(true);
		expiredTab.setEnabled(true);
		freezeTab.setEnabled(true);
		allTabLine.setBackgroundColor(getResources()
				.getColor(R.color.ge6e6e6));
		expiredTabLine.setBackgroundColor(getResources().getColor(
				R.color.ge6e6e6));
		freezeTabLine.setBackgroundColor(getResources()
				.getColor(R.color.ge6e6e6));

		if (position == 0) {
			allCoursesTab.setEnabled(false);
			allTabLine.setBackgroundColor(Color.parseColor("#ffaf02"));
		} else if (position == 1) {
			expiredTab.setEnabled(false);
			expiredTabLine.setBackgroundColor(Color.parseColor("#ffaf02"));
		} else if (position == 2) {
			freezeTab.setEnabled(false);
			freezeTabLine.setBackgroundColor(Color.parseColor("#ffaf02"));
		}
	}

	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		allFragment = AvailableCoursesFragment.newInstance(1);
		fragments.add(allFragment);
		expiredFragment = AvailableCoursesFragment.newInstance(2);
		fragments.add(expiredFragment);
		freezeFragment = AvailableCoursesFragment.newInstance(3);
		fragments.add(freezeFragment);
	}

	@Override
	public void checkLoginState() {
		super.checkLoginState();
		if (!LoginUtils.setStatusBarLightMode(this, true)){
			LoginUtils.setStatusBarColor(this, 0x55000000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lbl_Mycourses:// all课程
				viewPager.setCurrentItem(0);
				// Called directly because onPageSelected does not fire when the tapped tab's page
				// is already current.
				updateTabs(0);
				break;
			case R.id.lbl_MyCourseExpired:// 过期课程
				viewPager.setCurrentItem(1);
				updateTabs(1);
				break;
			case R.id.lbl_MyCourseFreeze:// 冻结课程
				viewPager.setCurrentItem(2);
				updateTabs(2);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled: the returned data is forwarded as this activity's own result
		// and the screen closes. Any other result leaves the screen open.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
