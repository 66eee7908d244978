/*
 * Base for the app's pages: it wires up requests, messages and network changes, and subclasses
 * fill in behaviour by overriding hooks. onCreate sets the two contexts, creates the static WeChat
 * API handle and starts a NetworkReceiver; onResume calls checkLoginState; onDestroy unregisters
 * the receiver, cancels this page's requests by requestTag and closes the loading dialog.
 * postRequest hides the loading dialog on both the success and the failure path before calling a
 * hook, so subclasses need not. The default hooks do nothing or show a toast.
 */
package com.prisavan.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prisavan.AppConstants;
import com.prisavan.App;
import com.prisavan.utils.HttpRequestUtil;
import com.prisavan.utils.NetworkReceiver;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.prisavan_registaccountanttfw.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Every page's plumbing: requests whose answers come back as onDataLoaded (errcode 0),
 * onRequestError (another errcode) or onNetworkError (no answer), a handler that hands its
 * messages to handleMessage, toasts, a loading dialog, and refresh() on each network change.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Static and replaced in each page's onCreate, so it holds the handle from the page created
     * most recently.
     */
    public static IWXAPI wxApi;

    protected Context context;
    protected Context appContext;
    /**
     * getClass returns the runtime subclass, so each page gets its own name, such as
     * "HeadmasterActivity".
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * postRequest tags requests with this and onDestroy cancels by it; both read the field, so a
     * change made before the first request applies to both.
     */
    protected String requestTag = TAG;
    /**
     * Bound to the main looper, so messages posted from any thread reach handleMessage on the UI
     * thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };

    private NetworkReceiver networkReceiver;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        appContext = getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID);
        // The callback ignores the network info and only calls refresh.
        networkReceiver = new NetworkReceiver(this, netInfo -> refresh());
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkLoginState();
    }

    @Override
    protected void onDestroy() {
        networkReceiver.unregister();
        // Runs before super.onDestroy; Volley delivers no answer for a request once it is
        // cancelled.
        App.getInstance().requestQueue.cancelAll(requestTag);
        hideLoading();
        super.onDestroy();
    }

    public void postRequest(String url, String logName, Map<String, String> params, int what) {
        HttpRequestUtil.request(this, requestTag, url, logName, params, response -> {
            hideLoading();
            JSONObject json;
            try {
                // A body that is not JSON goes to onNetworkError, not onRequestError.
                json = new JSONObject(response);
            } catch (JSONException e) {
                onNetworkError(what);
                return;
            }
            // optInt returns 0 when errcode is missing or not a number, so such a reply counts as
            // success.
            int errcode = json.optInt("errcode");
            if (errcode == 0) {
                onDataLoaded(json, what);
            } else {
                onRequestError(what, errcode, json.optString("errmsg"));
            }
        }, error -> {
            hideLoading();
            onNetworkError(what);
        });
    }

    /**
     * what is the caller's request code, handed back unchanged so one page can tell its requests
     * apart.
     */
    protected void onDataLoaded(JSONObject responseBody, int what) {
    }

    /**
     * By default the server's message is shown as a toast; override this to act on particular
     * errcodes.
     */
    protected void onRequestError(int what, int errcode, String errmsg) {
        showToast(errmsg);
    }

    protected void onNetworkError(int what) {
        showToast(R.string.network_error);
    }

    protected void handleMessage(Message msg) {
    }

    /** No network: the network error shows. */
    public static void showNoNetwork(Context context) {
        CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    /** A request that got no answer: the loading dialog goes and the network error shows. */
    public void showRequestError() {
        hideLoading();
        showToast(R.string.network_error);
    }

    /** Called when the network changes. */
    public void refresh() {
    }

    /** Called each time the page comes to the front. */
    public void checkLoginState() {
    }

    public void showToast(int resId) {
        CustomToast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        CustomToast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(boolean cancelable) {
        // Calls showLoading(String) first so the dialog exists before setCancelable runs on it.
        showLoading(getString(R.string.loading));
        loading.setCancelable(cancelable);
    }

    public void showLoading(String message) {
        // Created once and then reused, so repeated calls update one dialog instead of stacking
        // new ones.
        if (loading == null) {
            loading = new ProgressDialog(this);
        }
        loading.setMessage(message);
        loading.show();
    }

    public void hideLoading() {
        // Does nothing when no dialog was made or it is already hidden, so every response path can
        // call it.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void showCommonDialog(String title, String message, String leftText, CommonDialog.OnButtonClickListener left,
                                 String rightText, CommonDialog.OnButtonClickListener right) {
        // Builds a new dialog on each call.
        new CommonDialog(this, title, message, leftText, left, rightText, right).show();
    }
}
