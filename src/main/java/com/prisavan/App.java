package com.prisavan;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.utils.PrefsStore;
import com.prisavan_registaccountanttfw.BuildConfig;

import org.xutils.x;

import java.util.UUID;

/**
 * Holds app-wide state in static fields plus one instance, which is set in onCreate.
 */
public class App extends Application {

    /**
     * Null until onCreate runs, so getInstance and exitApp depend on the application having
     * started.
     */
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
    /**
     * -1 means no tab is pending. pendingCourseId uses the same rule.
     */
    public static int pendingTab = -1;
    public static int currentTab;
    public static int pendingCourseId = -1;
    public static boolean resetAdFlags;
    public static boolean courseChanged;
    /** The boot ad page shows the ads it is given. */
    public static boolean showBootAd = true;
    public static boolean bootAdShowing;
    /** Pages ask for their modal ad dialog (once each, see MainActivity.isTabEnabled). */
    public static boolean showModalBanner = true;
    public static boolean needRefreshHome;
    public static boolean isPullRefresh;
    /** The home page reads its middle ads from the server once per main page, then shows the kept copy. */
    public static boolean reloadMiddleAd = true;
    public static int rewriteCode;

    public RequestQueue requestQueue;
    public HomeSelectCourse.CourseListBean currentCourse;
    public HomeSelectCourse homeSelectCourse;
    public boolean gioEnabled;
    public TestPaperNew testPaper;
    public ADMData middleAdData;
    private MainActivity mainActivity;

    public static App getInstance() {
        return instance;
    }

    /** The signed-in user, kept as JSON under "user" in the default preferences; empty for a guest. */
    public static User getUser(Context context) {
        // With no saved user, "{}" parses to a User whose fields are all null, never to null
        // itself.
        String json = new PrefsStore(context, null, 0).getString("user", "{}");
        return new Gson().fromJson(json, User.class);
    }

    /** This install's id, made once and kept in the default preferences. */
    public static String getPhoneUuid(Context context) {
        PrefsStore prefs = new PrefsStore(context, null, 0);
        String uuid = prefs.getString("phone_uuid", null);
        // The first call makes a random UUID and stores it. Later calls return the same value
        // until the preferences are cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes in the background, and the value is returned at once either way.
            prefs.edit().putString("phone_uuid", uuid).apply();
        }
        return uuid;
    }

    /** Leaving the app: requests still on their way are dropped. */
    public static void exitApp() {
        // Cancels every queued request whatever its tag, not just one page's.
        instance.requestQueue.cancelAll(request -> true);
    }

    /** A new main page asks each page's modal ads again. */
    public void onMainCreate() {
        // Only sets the flag. Pages read it to ask for their ads again.
        resetAdFlags = true;
    }

    public void runPendingInit() {
        pendingInit = false;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onMainDestroy() {
        // Drops the reference so a destroyed page is not held.
        mainActivity = null;
    }

    /** Drops what the main page loaded: the day's paper and the middle ads, which the next home page asks for again. */
    public void release() {
        testPaper = null;
        middleAdData = null;
        reloadMiddleAd = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // xUtils is initialised first, before anything uses x.
        x.Ext.init(this);
        // The queue must exist before the image loader below is built on it.
        requestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // With the default sizeOf, LruCache counts entries, so at most 20 bitmaps are kept
            // whatever their size.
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
