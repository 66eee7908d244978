/*
 * Reads the stored exam choice, sends one ad-list request for it, then moves on to
 * AdvertisementOneActivity and closes itself. A success passes the full response JSON as the
 * banner extra. A backend error or network failure passes null instead, so each of the three
 * outcomes opens the ad page.
 */
package com.prisavan.loginandregister;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.PrefsStore;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's start: asks the backend for the boot ads of the stored exam, then opens the boot ad page
 * (AdvertisementOneActivity) with them, which goes on to the main page.
 */
public class LaunchActivity extends BaseActivity {

    /**
     * Raw JSON of the stored HomeSelectCourse, or null when none was stored; it is forwarded
     * unchanged as the homeSelectCourse extra.
     */
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = new PrefsStore(context, null, MODE_PRIVATE).getString("App_category", null);
        // With no stored choice, a fixed default category id is sent. Otherwise the id is parsed
        // out of the stored JSON.
        String categoryId = category == null ? "1162" : new Gson().fromJson(category, HomeSelectCourse.class).getCategoryId();
        Map<String, String> params = new HashMap<>();
        params.put("type", "bootBanner");
        params.put("pageType", "0");
        params.put("market", App.market);
        params.put("categoryid", categoryId);
        params.put("uid", App.getUser(context).getUid());
        postRequest(App.baseUrl + "/userInfo/getAdList", "【启动】获取开机广告", params, 0);
    }

    @Override
    protected void onDataLoaded(JSONObject responseBody, int what) {
        openAds(responseBody.toString());
    }

    @Override
    protected void onRequestError(int what, int errcode, String errmsg) {
        openAds(null);
    }

    @Override
    protected void onNetworkError(int what) {
        openAds(null);
    }

    private void openAds(String banner) {
        startActivity(new Intent(context, AdvertisementOneActivity.class).putExtra("act", "main")
                .putExtra("banner", banner).putExtra("homeSelectCourse", category));
        // finish() drops the launch page from the back stack, so pressing back later does not
        // return here.
        finish();
    }
}
