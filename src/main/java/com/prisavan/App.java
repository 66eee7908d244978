package com.prisavan;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.PrefsStore;
import com.prisavan_registaccountanttfw.BuildConfig;

import org.xutils.x;

public class App extends Application {

    private static App instance;

    /** Backend address, from the build setting backend.url. */
    public static String baseUrl = BuildConfig.BASE_URL;
    public static String market = "android";
    public static ImageLoader imageLoader;

    public static boolean isOfflineMode;
    public static boolean isGuest;
    public static boolean isTryLogin;
    public static boolean pendingInit;
    public static boolean isMember;
    public static String memberCourseId;
    public static HomeSelectCourse.CourseListBean classCourse;
    public static HomeSelectCourse classCategory;
    public static int pendingTab = -1;
    public static int currentTab;
    public static int pendingCourseId = -1;
    public static boolean resetAdFlags;
    public static boolean courseChanged;
    public static boolean showBootAd;
    public static boolean bootAdShowing;
    public static boolean showModalBanner;
    public static boolean needRefreshHome;
    public static boolean isPullRefresh;
    public static boolean reloadMiddleAd;
    public static int rewriteCode;

    public RequestQueue requestQueue;
    public HomeSelectCourse.CourseListBean currentCourse;
    public HomeSelectCourse homeSelectCourse;
    public boolean gioEnabled;

    public static App getInstance() {
        return instance;
    }

    /** The signed-in user, kept as JSON under "user" in the default preferences; empty for a guest. */
    public static User getUser(Context context) {
        String json = new PrefsStore(context, null, 0).getString("user", "{}");
        return new Gson().fromJson(json, User.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        requestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static class User {
        private String uid;
        private String sessionid;
        private String nickname;
        private String username;
        private String icon;
        private String sex;
        private String level;

        public String getUid() {
            return uid;
        }

        public String getSessionid() {
            return sessionid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUsername() {
            return username;
        }

        public String getIcon() {
            return icon;
        }

        public String getSex() {
            return sex;
        }

        public String getLevel() {
            return level;
        }
    }
}
