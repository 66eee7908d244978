package com.prisavan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.HttpRequestUtil;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.prisavan_registaccountanttfw.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The pages' plumbing for fragments: requests answer onRequestSuccess (errcode 0) or
 * onRequestError (another errcode, or -1 with network_error when there is no answer); loading and
 * dialogs show on the hosting BaseActivity.
 */
public class BaseFragmentNew extends Fragment {

    protected Context context;
    /**
     * This is the runtime subclass's name, so logs and tags name the actual page.
     */
    protected String tag = getClass().getSimpleName();
    /**
     * The identity hash keeps two live pages of the same class apart, so cancelling one page's
     * requests leaves the other's running.
     */
    protected String requestTag = tag + "@" + System.identityHashCode(this);
    /**
     * Messages posted here run on the main thread and go to handleMessage, which subclasses
     * override.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseFragmentNew.this.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The page keeps its host here; the loading and dialog helpers below rely on it being a
        // BaseActivity.
        this.context = context;
    }

    /** Pages with no layout of their own show an empty one, so that the main page can look into any tab's view. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Requests still on their way are dropped with the page, so no answer reaches a page that is gone. */
    @Override
    public void onDetach() {
        App.getInstance().requestQueue.cancelAll(requestTag);
        super.onDetach();
    }

    public void request(String url, String desc, Map<String, String> params, int what) {
        request(url, desc, params, what, false, true);
    }

    public void request(String url, String desc, Map<String, String> params, int what, boolean showLoading,
                        boolean cancelable) {
        if (showLoading) {
            showLoading(cancelable);
        }
        // Both answers and failures hide the loading first, so a callback that starts another
        // request with loading keeps the new spinner.
        HttpRequestUtil.request(context, requestTag, url, desc, params, response -> {
            dismissLoading();
            try {
                JSONObject json = new JSONObject(response);
                // A reply without errcode reads as 0 and counts as success; a missing errmsg gives
                // empty text.
                int errcode = json.optInt("errcode");
                if (errcode == 0) {
                    onRequestSuccess(json, what);
                } else {
                    onRequestError(what, errcode, json.optString("errmsg"));
                }
            } catch (Exception e) {
                // A reply that isn't JSON, or an exception thrown by either callback, is only
                // logged, and no error callback follows.
                FileLogger.error(tag, desc + " " + e);
            }
        }, error -> {
            dismissLoading();
            onRequestError(what, -1, context.getString(R.string.network_error));
        });
    }

    protected void onRequestSuccess(JSONObject obj, int actionId) throws Exception {
    }

    protected void onRequestError(int actionId, int returnCode, String desc) {
        showToast(desc);
    }

    protected void handleMessage(Message msg) {
    }

    public void showToast(int resId) {
        CustomToast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        CustomToast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The host must be a BaseActivity, or this cast throws ClassCastException; dismissLoading and
     * showDialog have the same rule.
     */
    public void showLoading(boolean cancelable) {
        ((BaseActivity) context).showLoading(cancelable);
    }

    public void dismissLoading() {
        ((BaseActivity) context).hideLoading();
    }

    /** A page whose data got no answer: its content (R.id.layout) gives way to its error layout (R.id.rl_network). */
    public void showErrorPage(int type) {
        dismissLoading();
        View page = getView();
        // There is no view before onCreateView or after onDestroyView, so the call then only hides
        // the loading.
        if (page == null) {
            return;
        }
        View content = page.findViewById(R.id.layout);
        if (content != null) {
            content.setVisibility(View.GONE);
        }
        View error = page.findViewById(R.id.rl_network);
        if (error != null) {
            error.setVisibility(View.VISIBLE);
        }
    }

    public void showDialog(String title, String message, String leftText, CommonDialog.OnButtonClickListener left,
                           String rightText, CommonDialog.OnButtonClickListener right) {
        ((BaseActivity) context).showCommonDialog(title, message, leftText, left, rightText, right);
    }
}
