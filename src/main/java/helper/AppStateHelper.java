package helper;

import android.content.Context;

import com.google.gson.Gson;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.PrefsStore;

/** App state kept in the default preferences: a pending jump (a push to open). */
public class AppStateHelper {

    /**
     * Holds no fields; all of its state lives in the preferences.
     */
    private static final AppStateHelper INSTANCE = new AppStateHelper();

    public static AppStateHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A new store over the default preferences on each call. Mode 0 is ignored for that file.
     */
    private static PrefsStore prefs(Context context) {
        return new PrefsStore(context, null, 0);
    }

    public boolean hasPendingJump(Context context) {
        return prefs(context).getBoolean("pending_jump", false);
    }

    public void setPendingJump(Context context, boolean pending) {
        // Saved in the background, but reads on this thread see the new value at once.
        prefs(context).edit().putBoolean("pending_jump", pending).apply();
    }

    /** The stored push ("jump_param", JSON), or null. */
    public JumpParam getJumpParam(Context context) {
        String push = prefs(context).getString("jump_param", null);
        // Wrapped only when present, so a missing key gives null rather than an empty JumpParam.
        return push == null ? null : new JumpParam().setGtPush(push);
    }

    /** A jump left pending when the app exits is not carried into the next start. */
    public void onAppExit(Context context) {
        setPendingJump(context, false);
    }

    /** Nothing more to keep: NoticeManager.canShow already recorded the day the reminder showed. */
    public void onNoticeDialogClosed(Context context) {
    }
}
