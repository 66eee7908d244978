/*
 * Lists study-material PDFs for an id passed in the launching intent. onCreate reads the title and
 * id extras, binds the views and posts a request tagged 0x00001325. onDataLoaded turns the reply's
 * list array into StudyData objects and sends the same code as a message; handleMessage then
 * installs the adapter and an item click that opens a PDF viewer. When the adapter asks for a
 * row's file size, the URL's content length is read on a background thread and returned as message
 * fileSizeWhat, which writes the formatted size into that row if it is still on screen.
 */
package com.prisavan.activities;

import adapter.StudyDataAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import formatutil.NumberFormatUtils;

import com.prisavan.App;
import com.prisavan.bean.StudyData;
import com.prisavan.utils.DensityUtils;
import com.prisavan_registaccountanttfw.R;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyDataListAct extends BaseActivity {
    private ListView listView;
    /**
     * Written by onDataLoaded, read by handleMessage and the background size fetch; null until a
     * non-empty list arrives.
     */
    private List<StudyData> studyDataList;
    private StudyDataAdapter adapter;
    private String title;
    private String courseId;
    private TextView titleView;
    private TextView noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_study_data_list);
        // Must run first: initListView reads title and requestStudyData needs courseId.
        readIntentExtras();
        initListView();
        requestStudyData();
    }

    /**
     * 初始化资料列表
     */
    private void initListView() {
        titleView = (TextView) findViewById(R.id.id_title);
        noDataView = (TextView) findViewById(R.id.no_data_tv);
        // A missing or empty title keeps the layout's default texts.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            noDataView.setText(String.format("暂无%s信息~", title));
        }
        listView = (ListView) findViewById(R.id.id_list);
        listView.setEmptyView(findViewById(R.id.no_content_tv));
    }

    /**
     * 读取应用跳转时的传参
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            courseId = getIntent().getStringExtra("id");
        }
    }

    /**
     * 请求资料数据
     */
    private void requestStudyData() {
        // Without an id no request is sent; the toast shows and the list stays empty.
        if (TextUtils.isEmpty(courseId)) {
            showToast(R.string.unknown_error);
            return;
        }
        HashMap<String, String> params = new HashMap<>(6);
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("market", App.market);
        params.put("id", courseId);
        // The code 0x00001325 links this request to its branches in onDataLoaded and
        // handleMessage.
        postRequest(App.baseUrl + "/index/getKnowPointData", "【首页】获取资料考点列表", params, 0x00001325);
    }

    /**
     * 数据加载完成
     *
     * @param responseBody json对象
     * @param what         标识
     */
    @Override
    protected void onDataLoaded(JSONObject responseBody, int what) {
        // Other codes go to the base class; the reply for this code is not passed up.
        if (what != 0x00001325) {
            super.onDataLoaded(responseBody, what);
        } else {
            JSONArray data = responseBody.optJSONArray("list");
            // A missing or empty list sends no message, so no adapter is set and the empty view
            // stays.
            if (data != null && data.length() > 0) {
                studyDataList = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    //解析数据
                    StudyData studyData = new Gson().fromJson(data.optString(i),
                            StudyData.class);
                    studyDataList.add(studyData);
                }
                //显示数据
                handler.obtainMessage(0x00001325).sendToTarget();
            }
        }
    }

    /**
     * 消息处理
     *
     * @param message 消息
     */
    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
            //获取文件大小参数
            case fileSizeWhat:
                // arg1 is the list position and arg2 the byte count. A size of 0, or the -1 that
                // getContentLength returns when the length is unknown, is ignored.
                int pos = message.arg1;
                int fileSize = message.arg2;
                if (listView != null && fileSize > 0) {
                    // getChildAt indexes visible rows only, so the position is shifted by the
                    // first visible one: position 12 with row 10 first gives child 2. Rows
                    // scrolled off screen give null and are skipped.
                    View view = listView.getChildAt(pos - listView.getFirstVisiblePosition());
                    if (view != null) {
                        TextView numberTv = view.findViewById(R.id.number_tv);
                        numberTv.setVisibility(View.VISIBLE);
                        numberTv.setText(NumberFormatUtils.formatFileSize(fileSize));
                    }
                }
                break;
            case 0x00001325:
                if (studyDataList != null && studyDataList.size() > 0) {
                    //显示数据
                    adapter = new StudyDataAdapter(studyDataList, DensityUtils.dp2px(context, 70),
                            R.mipmap.pdf_icon);
                    listView.setAdapter(adapter);
                    //点击查看PDF
                    listView.setOnItemClickListener((adapterView, view, i, l) -> {
                        startActivity(new Intent(context, com.prisavan.offline.activity.PDFLookActivity
                                .class).putExtra("pdfName", adapter.getData(i).getTitle())
                                .putExtra("pdfUrl", adapter.getData(i).getUrl()));
                    });
                    //异步获取文件大小
                    adapter.setOnSizeRequestListener(this::fetchFileSizeAsync);
                }
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }

    //异步获取文件大小
    private final int fileSizeWhat = 0x00000010;
    private void fetchFileSizeAsync(int pos) {
        // A new single-thread executor is created for every request; it is shut down at once, so
        // its thread ends when the task is done.
        ScheduledThreadPoolExecutor threadPoolExecutor = new ScheduledThreadPoolExecutor(1);
        threadPoolExecutor.execute(() -> fetchFileSize(pos));
        threadPoolExecutor.shutdown();
    }

    /**
     * Opens a connection only to read its content length. Any exception, including a malformed URL
     * or a position out of range, is printed and no message is sent.
     */
    private void fetchFileSize(int pos) {
        try {
            URL url = new URL(studyDataList.get(pos).getUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //返回文件字节数
            handler.obtainMessage(fileSizeWhat, pos, conn.getContentLength()).sendToTarget();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
