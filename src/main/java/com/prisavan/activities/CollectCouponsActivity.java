/*
 * Shows a coupon or voucher campaign page for the campaign id passed in the launching Intent, and
 * lets the user claim the offer or open customer-service chat. The flow runs onCreate, then
 * initViews, then requestCouponData. The response comes back through onDataLoaded, which parses it
 * into couponsData and calls bindData to choose which card and state views to show. A claim goes
 * through drawCoupon. On success, onDataLoaded shows the success dialog and asks for the page data
 * again, so bindData runs a second time against the same views. Click handlers read the shared
 * couponsData field, so they only make sense once a response has been parsed.
 */
package com.prisavan.activities;

import adapter.CollectCouponAdapter;
import adapter.CollectRecommendAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import dialog.CustomDialog;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.prisavan.App;
import com.prisavan.bean.CollectCouponsData;
import com.prisavan.utils.ClickAction;
import com.prisavan.utils.DateUtils;
import com.prisavan.utils.NetworkUtils;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyListView;
import com.prisavan_registaccountanttfw.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Page that renders one campaign: a background image, a notice, an optional "ended" layout, a
 * coupon card (type "1") or voucher card (any other type), and a list of recommended courses.
 */
public class CollectCouponsActivity extends BaseActivity {

    /**
     * Campaign background, filled from the response URL or a bundled default image by
     * loadBackground.
     */
    private CircleNetworkImage backgroundImage;
    /**
     * Scrolling content shown while the campaign is still running; the coupon list's touch handler
     * tells it to stop intercepting touches.
     */
    private ScrollView contentScroll;
    /**
     * Layout shown instead of contentScroll when the end-time check in bindData comes out
     * negative.
     */
    private LinearLayout endLayout;
    /**
     * Toggles the recommend list between its limited and full views; it is hidden when there are
     * three or fewer items.
     */
    private TextView expandButton;
    private MyListView recommendListView;
    private CollectRecommendAdapter recommendAdapter;
    /**
     * Null until the first page-data response is parsed; it is replaced on every re-fetch,
     * including the one that follows a successful claim.
     */
    private CollectCouponsData couponsData;
    /**
     * Campaign id taken from the "couponsActivityId" extra; it is sent as "id" in both requests.
     */
    private String activityId;
    /**
     * True while the recommend list shows its limited view and false while it shows the full list.
     * It is set to true in bindData and flipped on each tap of expandButton.
     */
    private boolean expanded;
    /**
     * Created lazily on the first claimed-coupon render and reused on later re-binds, so only one
     * adapter is ever attached.
     */
    private ListView couponListView;
    private CollectCouponAdapter couponAdapter;

    /**
     * Shared click handler. Each button gets it by id, so one view id always maps to the same
     * action wherever the listener is attached.
     */
    private ClickAction clickListener = new ClickAction() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                // Reached only after bindData puts this listener on the claim button for an
                // unclaimed coupon; it sends the claim request.
                case R.id.id_get_coupons:
                    drawCoupon();
                    break;
                case R.id.id_to_kf:
                case R.id.id_to_kf_one:
                    openCustomerService();
                    break;
                // Attached by showCouponState for a coupon that cannot be claimed, so this button
                // closes the page. The claimed-coupon branch puts its own listener on the same
                // view, which opens the user's coupons instead.
                case R.id.id_image_coupon_tip:
                    finish();
                    break;
                case R.id.id_tv_open_all_class:
                    // A true flag means the list is limited, so the tap shows everything and
                    // offers "collapse" ("收起") with the pull-up icon. The else branch restores the
                    // limited view and the "expand more courses" label.
                    if(expanded){
                        expanded = false;
                        recommendAdapter.showAll(couponsData.getRecommendList());
                        expandButton.setText("收起");
                        expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.icon_list_pullup), null);
                    }else {
                        expanded = true;
                        recommendAdapter.showLimited(couponsData.getRecommendList());
                        expandButton.setText("展开更多课程");
                        expandButton.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.icon_list_pulldown), null);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_coupons);
        // The extra is only read when an Intent is present; a missing or empty id ends the
        // activity before any view or request is set up.
        if (getIntent() != null) {
            activityId = getIntent().getStringExtra("couponsActivityId");
        }
        if (activityId == null || activityId.isEmpty()) {
            CustomToast.makeText(this, "无效活动id", Toast.LENGTH_LONG).show();
            // The return stops initViews from running, so no request goes out without an id.
            finish();
            return;
        }
        // Binds views and starts the page-data request; nothing is filled in until the response
        // arrives.
        initViews();
    }

    /**
     * Looks up the views, wires the listeners that do not depend on the response, and then sends
     * the page-data request.
     */
    private void initViews() {
        backgroundImage = (CircleNetworkImage) findViewById(R.id.id_image_collect_bg);
        contentScroll = (ScrollView) findViewById(R.id.id_scroll_have_data);
        endLayout = (LinearLayout) findViewById(R.id.id_ll_activity_end);
        expandButton = (TextView) findViewById(R.id.id_tv_open_all_class);
        recommendListView = (MyListView) findViewById(R.id.id_my_list_view);
        recommendAdapter = new CollectRecommendAdapter(this);
        recommendListView.setAdapter(recommendAdapter);
        // The position indexes straight into the full recommend list in couponsData, so the
        // adapter's rows must follow that list's order. The list only has rows once bindData has
        // run, so couponsData is set by the time a row can be tapped.
        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CollectCouponsActivity.this, CommodityDetailsActivity.class);
                intent.putExtra("id", couponsData.getRecommendList().get(position).getId());
                intent.putExtra("courseId", couponsData.getRecommendList().get(position).getCourseId());
                startActivity(intent);
            }
        });
        // Initial claim-button listener that only opens the success dialog and sends no request.
        // bindData swaps it for clickListener (which calls drawCoupon) when an unclaimed coupon is
        // shown.
        findViewById(R.id.id_get_coupons).setOnClickListener(new ClickAction() {
            @Override
            public void onViewClick(View v) {
                showGetSuccessDialog();
            }
        });
        findViewById(R.id.id_to_kf).setOnClickListener(clickListener);
        findViewById(R.id.id_to_kf_one).setOnClickListener(clickListener);
        requestCouponData();
    }

    /**
     * Applies couponsData to the screen. Everything is skipped if parsing gave null. The coupon
     * and voucher cards are only considered when an end time is present and the end check does not
     * trip. Each type, state and useState value must be non-empty; an empty or unknown value
     * leaves that card hidden.
     */
    private void bindData() {
        if (couponsData != null) {
            loadBackground(backgroundImage, couponsData.getBackgroundUrl());
            if (couponsData.getRecommendList() != null && couponsData.getRecommendList().size() > 0) {
                // With one to three items the full list is shown and the toggle is hidden. With
                // four or more the list starts limited and expanded is reset to true, even on a
                // re-bind.
                if(couponsData.getRecommendList().size() <= 3){
                    expandButton.setVisibility(View.GONE);
                    recommendAdapter.showAll(couponsData.getRecommendList());
                }else{
                    recommendAdapter.showLimited(couponsData.getRecommendList());
                    expanded = true;
                    expandButton.setOnClickListener(clickListener);
                }
            }
            if (couponsData.getNotice() != null && !couponsData.getNotice().isEmpty()) {
                ((TextView) findViewById(R.id.id_tv_notice)).setText(couponsData.getNotice());
            }
            if (couponsData.getEndTime() != null && !couponsData.getEndTime().isEmpty()) {
                // DateUtils.compareTime is given the current time first and the campaign end
                // second. A negative result swaps the content for the end layout, whose button
                // closes the page, and returns before any card is drawn.
                if (DateUtils.compareTime(DateUtils.getCurrentTime(), couponsData.getEndTime()) < 0) {
                    endLayout.setVisibility(View.VISIBLE);
                    contentScroll.setVisibility(View.GONE);
                    findViewById(R.id.id_tv_look_other).setOnClickListener(new ClickAction() {
                        @Override
                        public void onViewClick(View v) {
                            finish();
                        }
                    });
                    return;
                } else {
                    contentScroll.setVisibility(View.VISIBLE);
                    endLayout.setVisibility(View.GONE);

                    // Type "1" selects the coupon card; any other non-empty type selects the
                    // voucher card.
                    if (couponsData.getType() != null && !couponsData.getType().isEmpty()) {
                        if (couponsData.getType().equals("1")) {
                            if (couponsData.getState() != null && !couponsData.getState().isEmpty()) {
                                // State "1" means the offer can still be shown as available or
                                // claimed. Any other state goes to showCouponState, which reports
                                // "2" as expired and everything else as claimed out.
                                if (couponsData.getState().equals("1")) {
                                    if (couponsData.getUseState() != null && !couponsData.getUseState().isEmpty()) {
                                        // A useState of "-1" shows the unclaimed coupon card and
                                        // points the claim button at drawCoupon. Any other value
                                        // renders the claimed view.
                                        if (couponsData.getUseState().equals("-1")) {
                                            RelativeLayout unclaimedLayout = (RelativeLayout) findViewById(R.id.id_rl_coupon_one);
                                            unclaimedLayout.setVisibility(View.VISIBLE);
                                            findViewById(R.id.id_get_coupons).setOnClickListener(clickListener);
                                            return;
                                        } else {
                                            // The unclaimed card is hidden explicitly because this
                                            // branch usually runs on the re-bind after a claim,
                                            // when that card is still visible from the first
                                            // render.
                                            RelativeLayout unclaimedLayout = (RelativeLayout) findViewById(R.id.id_rl_coupon_one);
                                            unclaimedLayout.setVisibility(View.GONE);
                                            RelativeLayout layout = (RelativeLayout) findViewById(R.id.id_rl_coupon_two);
                                            layout.setVisibility(View.VISIBLE);
                                            if(couponListView == null) {
                                                couponListView = (ListView) findViewById(R.id.id_three_list);
                                                couponListView.setVisibility(View.VISIBLE);
                                                couponAdapter = new CollectCouponAdapter(this);
                                                couponListView.setAdapter(couponAdapter);
                                            }
                                            // In the claimed state the tip image opens the user's
                                            // coupon list instead of closing the page.
                                            findViewById(R.id.id_image_coupon_tip).setOnClickListener(new ClickAction() {
                                                @Override
                                                public void onViewClick(View v) {
                                                    Intent intent = new Intent(CollectCouponsActivity.this, MyCouponActivity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                            // The list is filled only when the response has
                                            // coupons. With more than one, a touch handler lets
                                            // the list scroll inside contentScroll; with exactly
                                            // one, the scroll view may go on intercepting touches.
                                            if(couponsData.getCouponList() != null && couponsData.getCouponList().size() > 0){
                                                couponAdapter.setCoupons(couponsData.getCouponList());
                                                if(couponsData.getCouponList().size() > 1) {
                                                    couponListView.setOnTouchListener(new View.OnTouchListener() {
                                                        @Override
                                                        public boolean onTouch(View v, MotionEvent event) {
                                                            switch (event.getAction()) {
                                                                // On a finger down the outer scroll view is told not
                                                                // to intercept, so drags go to the inner list. Only
                                                                // a cancel gives interception back; the up case does
                                                                // nothing.
                                                                case MotionEvent.ACTION_DOWN:
                                                                    //当手指按下的时候
                                                                    contentScroll.requestDisallowInterceptTouchEvent(true);
                                                                    break;

                                                                case MotionEvent.ACTION_UP:
                                                                    //当手指离开的时候

                                                                    break;
                                                                case MotionEvent.ACTION_CANCEL:
                                                                    contentScroll.requestDisallowInterceptTouchEvent(false);
                                                                    break;
                                                            }
                                                            // Returning false leaves the event unconsumed, so
                                                            // the list still gets its normal touch handling.
                                                            return false;
                                                        }
                                                    });
                                                }else {
                                                    contentScroll.requestDisallowInterceptTouchEvent(false);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Coupon in a non-"1" state: shows the unavailable coupon card
                                    // and stops.
                                    showCouponState("1", couponsData.getState());
                                    return;
                                }
                            }
                        } else {
                            // The exchange card shows the invited course only when the answer names one.
                            boolean hasInvite = couponsData.getInviteList() != null && !couponsData.getInviteList().isEmpty();
                            // Voucher card. Both branches show the same layout and fill the
                            // invited course from the first element of the invite list. Every read
                            // of that element is guarded by hasInvite, so an empty or missing list
                            // just leaves those fields unset.
                            if (couponsData.getState() != null && !couponsData.getState().isEmpty()) {
                                if (couponsData.getState().equals("1")) {
                                    if (couponsData.getUseState() != null && !couponsData.getUseState().isEmpty()) {
                                        if (couponsData.getUseState().equals("-1")) {
                                            // Unclaimed voucher: shows the "you got a voucher"
                                            // tip, the title and the end date, and wires the image
                                            // button to send the claim.
                                            LinearLayout layout = (LinearLayout) findViewById(R.id.id_ll_ex_one);
                                            layout.setVisibility(View.VISIBLE);
                                            TextView textView = (TextView) findViewById(R.id.id_tv_ex_tip_one);
                                            textView.setText("恭喜您获得一张兑换券");
                                            textView.setVisibility(View.VISIBLE);
                                            textView = (TextView) findViewById(R.id.id_ex_title_one);
                                            textView.setText(couponsData.getTitle());
                                            textView.setVisibility(View.VISIBLE);
                                            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.id_rl_one);
                                            relativeLayout.setVisibility(View.VISIBLE);

                                            // This branch and the claimed branch below both read
                                            // inviteList.get(0), only when hasInvite.
                                            if (hasInvite && couponsData.getInviteList().get(0).getCover() != null && !couponsData.getInviteList().get(0).getCover().isEmpty()) {
                                                ((CircleNetworkImage) findViewById(R.id.head_portrait_cnwi)).setImageUrl(couponsData.getInviteList().get(0).getCover(), App.imageLoader);
                                            }
                                            // Each invite field is written only when it is
                                            // non-empty, so a blank value leaves whatever text the
                                            // layout already holds.
                                            if (hasInvite && couponsData.getInviteList().get(0).getTitle() != null && !couponsData.getInviteList().get(0).getTitle().isEmpty()) {
                                                ((TextView) findViewById(R.id.id_ex_title)).setText(couponsData.getInviteList().get(0).getTitle());
                                            }
                                            if (hasInvite && couponsData.getInviteList().get(0).getDescription() != null && !couponsData.getInviteList().get(0).getDescription().isEmpty()) {
                                                ((TextView) findViewById(R.id.id_ex_content)).setText(couponsData.getInviteList().get(0).getDescription());
                                            }
                                            if (hasInvite && couponsData.getInviteList().get(0).getCostPrice() != null && !couponsData.getInviteList().get(0).getCostPrice().isEmpty()) {
                                                ((TextView) findViewById(R.id.id_ex_price)).setText(couponsData.getInviteList().get(0).getCostPrice());
                                            }
                                            if (hasInvite && couponsData.getInviteList().get(0).getSalesVolume() != null && !couponsData.getInviteList().get(0).getSalesVolume().isEmpty()) {
                                                ((TextView) findViewById(R.id.id_ex_number)).setText(couponsData.getInviteList().get(0).getSalesVolume() + "人已听课");
                                            }
                                            // This check repeats the outer one; the end time is
                                            // known to be non-empty at this point.
                                            if (couponsData.getEndTime() != null && !couponsData.getEndTime().isEmpty()) {
                                                TextView textViewTime = (TextView) findViewById(R.id.id_tv_ex_time_one);
                                                textViewTime.setVisibility(View.VISIBLE);
                                                textViewTime.setText("有效期至：" + couponsData.getEndTime());
                                            }
                                            ImageView imageView = (ImageView) findViewById(R.id.id_ex_image_btn);
                                            imageView.setImageResource(R.mipmap.collect_other_right_on_get);
                                            imageView.setVisibility(View.VISIBLE);
                                            imageView.setOnClickListener(new ClickAction() {
                                                @Override
                                                public void onViewClick(View v) {
                                                    drawCoupon();
                                                }
                                            });
                                        } else {
                                            // Claimed voucher: same layout, with a "claimed, go
                                            // study" tip in place of the title, and the image
                                            // button leads to the invited course.
                                            LinearLayout layout = (LinearLayout) findViewById(R.id.id_ll_ex_one);
                                            layout.setVisibility(View.VISIBLE);
                                            TextView textView = (TextView) findViewById(R.id.id_tv_ex_tip_one);
                                            textView.setText("领取成功，快去学习吧～");
                                            textView.setVisibility(View.VISIBLE);
                                            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.id_rl_one);
                                            relativeLayout.setVisibility(View.VISIBLE);

                                            if (hasInvite && couponsData.getInviteList().get(0).getCover() != null && !couponsData.getInviteList().get(0).getCover().isEmpty()) {
                                                ((CircleNetworkImage) findViewById(R.id.head_portrait_cnwi)).setImageUrl(couponsData.getInviteList().get(0).getCover(), App.imageLoader);
                                            }
                                            if (hasInvite && couponsData.getInviteList().get(0).getTitle() != null && !couponsData.getInviteList().get(0).getTitle().isEmpty()) {
                                                ((TextView) findViewById(R.id.id_ex_title)).setText(couponsData.getInviteList().get(0).getTitle());
                                            }
                                            if (hasInvite && couponsData.getInviteList().get(0).getDescription() != null && !couponsData.getInviteList().get(0).getDescription().isEmpty()) {
                                                ((TextView) findViewById(R.id.id_ex_content)).setText(couponsData.getInviteList().get(0).getDescription());
                                            }
                                            if (hasInvite && couponsData.getInviteList().get(0).getCostPrice() != null && !couponsData.getInviteList().get(0).getCostPrice().isEmpty()) {
                                                ((TextView) findViewById(R.id.id_ex_price)).setText(couponsData.getInviteList().get(0).getCostPrice());
                                            }
                                            if (hasInvite && couponsData.getInviteList().get(0).getSalesVolume() != null && !couponsData.getInviteList().get(0).getSalesVolume().isEmpty()) {
                                                ((TextView) findViewById(R.id.id_ex_number)).setText(couponsData.getInviteList().get(0).getSalesVolume() + "人已听课");
                                            }
                                            if (couponsData.getEndTime() != null && !couponsData.getEndTime().isEmpty()) {
                                                TextView textViewTime = (TextView) findViewById(R.id.id_tv_ex_time_one);
                                                textViewTime.setVisibility(View.VISIBLE);
                                                textViewTime.setText("有效期至：" + couponsData.getEndTime());
                                            }
                                            ImageView imageView = (ImageView) findViewById(R.id.id_ex_image_btn);
                                            imageView.setImageResource(R.mipmap.collect_to_study);
                                            // With no invited course there is nothing to study.
                                            imageView.setVisibility(hasInvite ? View.VISIBLE : View.GONE);
                                            // The listener is set even when the button is hidden.
                                            // It reads the first invite element without a guard,
                                            // so it relies on the button only being visible when
                                            // hasInvite holds.
                                            imageView.setOnClickListener(new ClickAction() {
                                                @Override
                                                public void onViewClick(View v) {
                                                    Intent intent = new Intent(CollectCouponsActivity.this, CommodityDetailsActivity.class);
                                                    intent.putExtra("id", couponsData.getInviteList().get(0).getMemberSysId());
                                                    intent.putExtra("courseId", couponsData.getInviteList().get(0).getCourseId());
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    // Voucher in a non-"1" state: shows the unavailable voucher
                                    // message and stops.
                                    showCouponState("2", couponsData.getState());
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the unavailable message for either card. Type "1" is the coupon card; any other value
     * is the voucher card. A state of "2" reads as expired, and any other state reads as all
     * claimed. Both strings must be non-null; bindData only calls this after checking that.
     */
    private void showCouponState(String type, String state) {
        if (type.equals("1")) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.id_rl_coupon_two);
            layout.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.id_tv_coupon_tip_one);
            textView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) findViewById(R.id.id_image_coupon_tip);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.collect_look_other);
            // Through clickListener this button closes the page, so the user can leave to look at
            // other offers.
            imageView.setOnClickListener(clickListener);

            if (state.equals("2")) {
                textView.setText("很遗憾～优惠劵已过有效期");
            } else {
                textView.setText("很遗憾～优惠劵已被领完");
            }
        } else {
            // The voucher version only sets the message text. It changes no button and does not
            // end the page.
            LinearLayout layout = (LinearLayout) findViewById(R.id.id_ll_ex_one);
            layout.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.id_exchange_tip);
            if (state.equals("2")) {
                textView.setText("已过有效期～");
            } else {
                textView.setText("已被领空了～");
            }
        }
    }

    /*
     * 请求优惠券相关数据接口
     * */
    private void requestCouponData() {
        // The same four parameters are built for both requests: the session id and uid from the
        // stored user, the campaign id, and the market value. They read App.getUser(context)
        // without a null check.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("id", activityId);
        params.put("market", App.market);
        params.put("uid", App.getUser(context).getUid());
        // The request id here must match the first check in onDataLoaded.
        postRequest(App.baseUrl + "/index/getCouponData", "领取兑换券或优惠券页面数据", params, 1578069);
    }

    /*
     * 领取券接口
     * */
    private void drawCoupon() {
        // Sends the claim for this campaign id. The result comes back through onDataLoaded with
        // request id 1578793.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("id", activityId);
        params.put("market", App.market);
        params.put("uid", App.getUser(context).getUid());
        // The request id here must match the second check in onDataLoaded.
        postRequest(App.baseUrl + "/coupon/drawCouponByBatchId", "领取兑换券或优惠券", params, 1578793);
    }

    @Override
    protected void onDataLoaded(JSONObject response, int id) {
        // The base class handles the response first; the request id then decides whether it was
        // page data or a claim result.
        super.onDataLoaded(response, id);
        if (id == 1578069) {
            // The whole response object is mapped onto CollectCouponsData, which replaces the
            // previous data; bindData then redraws from it.
            couponsData = new Gson().fromJson(response.toString(), CollectCouponsData.class);
            bindData();
        } else if (id == 1578793) {
            // After a successful claim the dialog opens and the page data is fetched again, so
            // bindData can switch the card to its claimed state.
            showGetSuccessDialog();
            requestCouponData();
        }
    }

    /**
     * Builds a new dialog on each call from the collect-coupons layout. Tapping its success text
     * or outside the dialog dismisses it.
     */
    private void showGetSuccessDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_collect_coupons, null);
        TextView textView = (TextView) view.findViewById(R.id.id_get_success);
        // The zeros are passed through to CustomDialog as-is, along with the inflated view and
        // MyDialogStyle.
        final CustomDialog dialog = new CustomDialog(context, 0, 0, view, R.style.MyDialogStyle);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    //toKF接口
    private void openCustomerService() {
        // Without a network the chat is not opened. The loading indicator is hidden and a
        // network-error toast is shown instead.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            hideLoading();
            showToast(R.string.network_error);
            return;
        }
        //用户唯一标识 必填
        String customerId = App.getUser(context).getUid();
        //设置用户信息
        Map<String, String> info = new HashMap<>();
        // The user's uid doubles as the Udesk sdk_token and as the customer id passed to
        // entryChat, so the chat session is tied to that account. The username is sent as the
        // cellphone field.
        info.put("sdk_token", customerId);
        info.put("nick_name", App.getUser(context).getNickname());
        info.put("cellphone", App.getUser(context).getUsername());
        info.put("description", "用户");
        UdeskConfig.Builder builder = new UdeskConfig.Builder();
        builder.setdefaultUserInfo(info);
        // Opens the Udesk chat screen with this user's info as the default profile.
        UdeskSDKManager.getInstance().entryChat(context, builder.build(), customerId);
    }

    /**
     * A non-empty URL is loaded through the shared App.imageLoader. A null or empty URL sets the
     * bundled collect_top_bg default instead.
     */
    private void loadBackground(CircleNetworkImage imageView, String url) {
        if (url != null && url.length() > 0) {
            imageView.setImageUrl(url, App.imageLoader);
        } else {
            imageView.setDefaultImageResId(R.mipmap.collect_top_bg);
        }
    }

    /**
     * Adds nothing to the base refresh; the page data is only re-fetched after a successful claim.
     */
    @Override
    public void refresh() {
        super.refresh();
    }
}
