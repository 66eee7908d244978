/*
 * Reads the reminder type and limits the reminder to once per span of local calendar days, keeping
 * both in the default preferences.
 */
package notice;

import android.content.Context;

import com.prisavan.utils.PrefsStore;

import java.util.TimeZone;

/** 通知授权提醒：提醒方式与提醒频率（记在默认的 prefs 里）。 */
public class NoticeManager {

    /** 提醒方式：2 = 在首页提醒（默认）。 */
    public static final String KEY_NOTICE_TYPE = "noticeType";
    private static final String KEY_LAST_SHOW_DAY = "noticeLastShowDay";
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    private static final NoticeManager INSTANCE = new NoticeManager();

    public static NoticeManager getInstance() {
        return INSTANCE;
    }

    public int getNoticeType(Context context) {
        return new PrefsStore(context, null, Context.MODE_PRIVATE).getInt(KEY_NOTICE_TYPE, 2);
    }

    /**
     * True when the reminder was not shown within the last intervalDays days; the show is then
     * recorded as today.
     */
    public boolean canShow(Context context, int intervalDays) {
        PrefsStore prefs = new PrefsStore(context, null, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // Counts whole days since the epoch in local time; adding the zone offset moves the day
        // boundary to local midnight, so UTC+8 shifts it by eight hours.
        int today = (int) ((now + TimeZone.getDefault().getOffset(now)) / DAY_MS);
        int last = prefs.getInt(KEY_LAST_SHOW_DAY, -1);
        // -1 means the reminder was never shown; with an interval of 3, a show on day 100 blocks
        // days 101 and 102 and allows day 103.
        if (last >= 0 && today - last < intervalDays) {
            return false;
        }
        // The day is recorded inside the check, so a true result should be followed by actually
        // showing the reminder.
        prefs.edit().putInt(KEY_LAST_SHOW_DAY, today).apply();
        return true;
    }
}
