package com.prisavan.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.prisavan.App;

import java.util.HashMap;
import java.util.Map;

/** Posts form parameters with Volley; the answer comes back on the main thread. */
public class HttpRequestUtil {

    public static void request(Context context, String tag, String url, String desc, Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The log shows the parameters as given, including the null ones that are dropped below.
        FileLogger.debug(tag, desc + " " + url + " " + params);
        // A form can't carry a null value: such parameters are left out.
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.put(entry.getKey(), entry.getValue());
            }
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        };
        // Tagging the request lets BaseFragmentNew cancel it with cancelAll on the same tag.
        request.setTag(tag);
        App.getInstance().requestQueue.add(request);
    }
}
