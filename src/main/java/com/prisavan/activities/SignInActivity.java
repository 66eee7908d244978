/*
 * Shows the signed-in user's check-in statistics and lets them share a picture of the check-in
 * image. onCreate binds the views and, only when a current course is selected, posts a request
 * tagged 25136. onDataLoaded parses the reply into the int and URL fields and sends message 25136
 * to the handler, which calls updateSignInView to fill the text views. Tapping a share control
 * switches to the share layout and, 100 ms later, crops the signImage area out of the window,
 * saves it as a JPEG, and either opens the share popup or sends it to the WeChat timeline. The
 * popup's dismiss listener and the WeChat path both restore the main layout.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.AppConstants;
import com.prisavan.utils.ConfigUtil;
import com.prisavan.utils.ImageUtils;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.SharePopupWindow;
import com.prisavan_registaccountanttfw.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements
		View.OnClickListener{


	public View titleBar;
	private TextView userNameView;
	private CircleNetworkImage userIcon;/*用户图标*/
	private TextView clockDayView;
	private TextView todayNumView;
	private TextView todayTimeView;
	private TextView allNumView;
	private TextView allTimeView;
	private SharePopupWindow sharePopup;
	public View shareLayout;
	private String wisdomImageUrl;
	private TextView clockInView;
	public View moreLayout;
	private ImageView shareImage;
	private ImageView backImage;

	private NetworkImageView signImage;
	//网络请求---参数
	private int isSignIn = -1;
	private int signDays = -1;
	private int shuatiNum = -1;
	private int watchVideoTime = -1;
	private int totalStudyTime = -1;
	private int totalShuati = -1;
	/*请求回调*/
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取用户签到信息
			case 25136:
				updateSignInView();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Holds only the most recent capture; each share overwrites it, and onDestroy recycles
	 * whichever one is left.
	 */
	private Bitmap screenshot;/*图库截图*/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		initViews();
		//网络请求获取用户签到信息
		if (checkSelectedCourse()) {
			requestSignInInfo();
		}
	}

	/**
	 * The name formatted into signin_tip is chosen by testing the build checks in order: the first
	 * match wins, and if none match the default stays.
	 */
	private void initViews() {
		sharePopup = new SharePopupWindow(this);
		backImage = findViewById(R.id.sign_in_to_back);
		shareImage = findViewById(R.id.share_img);
		titleBar=findViewById(R.id.tittle_bar);
		signImage = findViewById(R.id.image_singn_in);
		userIcon = findViewById(R.id.user_icon);
		clockInView = findViewById(R.id.clock_in);
		String appName = "亿题库";
		if (MainActivity.isCloudExamApp()) {
			appName = "云题库";
		} else if (MainActivity.isKnownExamApp()) {
			appName = "帮考题库";
		} else if (MainActivity.isTfkingApp()) {
			appName = "提分王";
		} else if (MainActivity.isLegacyBuild()) {
			appName = "优题库";
		}
		//完成签到
		clockInView.setText(String.format(getString(R.string.signin_tip), appName));

		userNameView = findViewById(R.id.user);//用户名称UI
		clockDayView = findViewById(R.id.clock_day);//签到时间用户UI
		todayNumView = findViewById(R.id.today_num);//今日答题数
		todayTimeView = findViewById(R.id.today_time);//今日刷题时间
		allNumView = findViewById(R.id.all_num);//累计答题数
		allTimeView = findViewById(R.id.all_time);//累计刷题时间
		moreLayout = findViewById(R.id.linear_more);
		shareLayout = findViewById(R.id.share_linear);
		// When the config flag read with key 0 and default false is true, the share row starts
		// hidden.
		if (ConfigUtil.getBoolean(0, false)) {
			shareLayout.setVisibility(View.GONE);
		}
		// The URL is set only when non-empty; with no icon the default resource set on the next
		// line is shown.
		if (!TextUtils.isEmpty(App.getUser(context).getIcon())) {
			userIcon.setImageUrl(App.getUser(context).getIcon(), App.imageLoader);
		}
		userIcon.setDefaultImageResId(R.mipmap.applog);
		shareLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		backImage.setVisibility(View.VISIBLE);
		shareImage.setOnClickListener(this);
		userNameView.setText(App.getUser(context).getNickname());

		// Sets the window alpha back to 1, fully opaque, and undoes showShareLayout once the popup
		// opened from the share_img path closes.
		sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
				showMainLayout();
			}
		});

	}

	/**
	 * A null current course skips the request entirely, so every statistic stays -1 and
	 * updateSignInView never runs.
	 */
	private boolean checkSelectedCourse() {
		return App.getInstance().currentCourse != null;
	}

	//签到信息
	/*请求回调后再对参数在UI初始化*/
	private void requestSignInInfo() {
		// The reply comes back through onDataLoaded, and failures through onNetworkError or
		// onRequestError, all carrying the same code 25136.
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", App.getUser(context).getUid());
		params.put("sessionid", App.getUser(context).getSessionid());
		// onCreate calls this only once checkSelectedCourse has found a current course.
		params.put("courseId", App.getInstance().currentCourse.getId());
		params.put("market",App.market);
		postRequest( App.baseUrl + "/signIn/getUserSignInfo",
				"【班级】签到并获取用户签到信息", params, 25136);
	}

	/**
	 * 网络请求成功
	 */
	@Override
	protected void onDataLoaded(JSONObject responseBody, int what) {
		// The base handling runs for every code, and only 25136 is parsed here. Each count arrives
		// as a string and is parsed to int, so "12" becomes 12. Views are not touched here; the
		// handler does that.
		super.onDataLoaded(responseBody, what);
		if (what == 25136) {
			/*请求回调-签到信息*/
			isSignIn = Integer.parseInt(responseBody.optString("issignin"));
			signDays = Integer.parseInt(responseBody.optString("signindays"));
			shuatiNum = Integer.parseInt(responseBody.optString("shuatinum"));
			watchVideoTime = Integer.parseInt(responseBody.optString("watchvideotime"));
			totalStudyTime = Integer.parseInt(responseBody.optString("totalStudyTime"));
			totalShuati = Integer.parseInt(responseBody.optString("totalShuati"));
			wisdomImageUrl = responseBody.optString("wisdomimage");
				/*请求回调设置签到信息UI*/
			handler.sendEmptyMessage(25136);
		}
	}

	/**
	 * 网络请求失败
	 */
	private void showUnknownError() {
		showToast(getString(R.string.unknown_error));
	}

	/**
	 * 网络错误
	 *
	 * @param what
	 */
	@Override
	protected void onNetworkError(int what) {
		if (what == 25136) {
			// Posted to the handler so the toast is shown on the main thread, unlike
			// onRequestError, which shows it directly.
			handler.post(this::showUnknownError);
		}
	}

	/**
	 * 请求错误
	 */
	@Override
	protected void onRequestError(int what, int errcode, String errmsg) {
		if (what == 25136) {
			showToast(getString(R.string.unknown_error));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages and the delayed share runnables are dropped so none runs after
		// destruction; the last screenshot is then recycled and cleared.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (screenshot != null) {
			screenshot.recycle();
			screenshot = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Both share paths hide the title bar and share row first, then wait 100 ms before
		// capturing, so the changed layout is in place when the drawing cache is read.
		switch (v.getId()) {
			case R.id.sign_in_to_back:
				finish();
				break;
			// 截图分享到微信
			case R.id.share_linear:
				showShareLayout();
				// Posted on the handler, so removeCallbacksAndMessages in onDestroy cancels it if
				// the activity closes within the delay.
				handler.postDelayed(this::shareScreenshotToWeChat, 100);
				break;
			// 截图后弹出分享框
			case R.id.share_img:
				showShareLayout();
				handler.postDelayed(this::shareScreenshotPopup, 100);
				break;
			default:
				break;
		}

	}

	/**
	 * The file is named from the current milliseconds, "/<millis>.jpg". The saved path goes to the
	 * popup with empty title and description, and the popup's dismiss listener restores the main
	 * layout.
	 */
	private void shareScreenshotPopup() {
		screenshot = captureScreen(this);
		String imgName = String.valueOf(System.currentTimeMillis());
		sharePopup.setRootView(R.id.signact_act);
		sharePopup.share(ImageUtils.saveBitmap(context, screenshot, "/" + imgName + ".jpg"), "", "");
	}

	/**
	 * Type 1 selects the timeline scene, and the empty title and desc make shareWebpageToWeChat
	 * send the saved image instead of a webpage. No popup is shown here, so the main layout is
	 * restored right away.
	 */
	private void shareScreenshotToWeChat() {
		screenshot = captureScreen(this);
		String imgName = String.valueOf(System.currentTimeMillis());
		shareWebpageToWeChat(1, ImageUtils.saveBitmap(context, screenshot, "/" + imgName + ".jpg"), "", "", 0);
		showMainLayout();
	}

	/**
	 * This method and showShareLayout set the same three views in opposite states.
	 */
	public void showMainLayout() {
		moreLayout.setVisibility(View.GONE);
		titleBar.setVisibility(View.VISIBLE);
		shareLayout.setVisibility(View.VISIBLE);
	}

	private void showShareLayout() {
		moreLayout.setVisibility(View.VISIBLE);
		titleBar.setVisibility(View.GONE);
		shareLayout.setVisibility(View.GONE);
	}

/*展示用户--签到信息(后台签到信息回调)*/
	private void updateSignInView() {
		// Called from the handler after parsing, and each block is skipped while its field is
		// still -1. The span enlarges only the digits: with signDays 7 the text is "7天", and the
		// 1.6x span covers index 0 to 1, the length of "7".
		signImage.setImageUrl(wisdomImageUrl , App.imageLoader);
		// 签到提示语
		if (isSignIn == 1) {
			clockInView.setVisibility(View.VISIBLE);
		} else {
			clockInView.setVisibility(View.GONE);
		}
		/*签到天数*/
		if (-1 != signDays) {
			SpannableString num = new SpannableString(signDays
					+ "天");
			num.setSpan(new RelativeSizeSpan(1.6f), 0, String
					.valueOf(signDays).length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			clockDayView.setText(num);
		}
		if (watchVideoTime != -1) {
			// Seconds become whole minutes by integer division: 150 gives "2分钟", and the span
			// covers "2".
			SpannableString time = new SpannableString(watchVideoTime / 60
					+ "分钟");
			time.setSpan(new RelativeSizeSpan(1.4f), 0, String
					.valueOf(watchVideoTime / 60).length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			todayTimeView.setText(time);
		}
		if (shuatiNum != -1) {
			SpannableString num = new SpannableString(shuatiNum + "道");
			num.setSpan(new RelativeSizeSpan(1.4f), 0, String
					.valueOf(shuatiNum).length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			todayNumView.setText(num);
		}
		if (totalStudyTime != -1) {
			// Unlike the blocks above, this span covers the whole text, such as "01:05".
			SpannableString time = new SpannableString(formatTime(totalStudyTime));
			time.setSpan(new RelativeSizeSpan(1.4f), 0, time.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			allTimeView.setText(time);
		}
		if (totalShuati != -1) {
			SpannableString num = new SpannableString(totalShuati + "");
			num.setSpan(new RelativeSizeSpan(1.4f), 0, num.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			allNumView.setText(num);
		}
	}

	/**
	 * Formats seconds as zero-padded hours and remaining minutes, dropping leftover seconds. For
	 * 3900: 3900/3600 = 1 and 3900%3600/60 = 5, giving "01:05". Zero returns "00:00" directly, and
	 * 100 hours or more gives three digits before the colon.
	 */
	private String formatTime(int second) {
		StringBuilder stringBuilder = new StringBuilder();
		if (second != 0) {
			stringBuilder.append(String.format("%02d", second / 3600));
			stringBuilder.append(":");
			stringBuilder
					.append(String.format("%02d", second % 3600 / 60));
		} else {
			stringBuilder.append("00:00");
		}

		return stringBuilder.toString();
	}

	// 截取签到图所在区域
	public Bitmap captureScreen(Activity activity) {
		View rootView = activity.getWindow().getDecorView();
		rootView.buildDrawingCache();
		Rect rect = new Rect();
		rootView.getWindowVisibleDisplayFrame(rect);
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		rootView.setDrawingCacheEnabled(true);
		int[] location = new int[2];
		signImage.getLocationOnScreen(location);
		Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache(),
				location[0], location[1], signImage.getWidth(),
				signImage.getHeight());
		rootView.destroyDrawingCache();
		return bitmap;
	}

	/**
	 * 分享到微信
	 */
	public void shareWebpageToWeChat(int shareType, String webpageUrl,
									 String title, String desc, int thumb) {
		if (!isWeChatInstalled()) {
			showToast("安装微信客户端方可分享");
			return;
		}
		WXMediaMessage msg;
		if ((TextUtils.isEmpty(title) && TextUtils.isEmpty(desc))) {
			msg = new WXMediaMessage();
			attachImageFile(msg, webpageUrl);
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webpageUrl;
			msg = new WXMediaMessage(webpage);
			if (thumb == 0) {
				Bitmap thumbImg = BitmapFactory.decodeResource(
						context.getResources(), R.mipmap.applog);
				msg.setThumbImage(thumbImg);
				// The thumbnail bitmap is recycled right after setThumbImage.
				thumbImg.recycle();
			} else {
				Bitmap thumbImg = BitmapFactory.decodeResource(
						context.getResources(), thumb);
				msg.setThumbImage(thumbImg);
				thumbImg.recycle();
			}
		}
		msg.title = title;
		msg.description = desc;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current milliseconds serve as the transaction id for this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		// Sent through the static wxApi on BaseActivity, not through the instance built in
		// isWeChatInstalled.
		BaseActivity.wxApi.sendReq(req);
	}

	/**
	 * Decodes the saved file and attaches it as the image object, plus a thumbnail. An IOException
	 * or an undecodable file leaves bmp null and the message unchanged.
	 */
	private void attachImageFile(WXMediaMessage msg, String imgPath) {
		Bitmap bmp = null;
		try (FileInputStream in = new FileInputStream(imgPath)) {
			bmp = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Without a picture the message keeps no media object, which the WeChat API refuses to send.
		if (bmp == null) {
			return;
		}
		WXImageObject imgObj = new WXImageObject(bmp);
		msg.mediaObject = imgObj;
		// Always scaled to 150x150 whatever the aspect ratio, so a 600x300 capture is squashed
		// into a square.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		msg.setThumbImage(thumbBmp);
		bmp.recycle();
	}

	/**
	 * A fresh API instance is created and the app id registered before asking whether the client
	 * is installed.
	 */
	private boolean isWeChatInstalled() {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(AppConstants.WX_APP_ID);
		return api.isWXAppInstalled();
	}

}
