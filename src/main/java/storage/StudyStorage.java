package storage;

import android.content.Context;

import com.prisavan.utils.PrefsStore;

import org.json.JSONArray;

/**
 * 题库页的本地记录（默认 prefs）：最近选择的科目，以及每个科目的上次练习。
 * 上次练习存于 "last_study_" + 科目 id，为 7 项的 JSON 数组：
 * [0] 试卷/记录 id, [1] 继续的题号, [2] 模块号 (learnType), [3] 练习类型名, [4] 科目 id, [5] 附加参数, [6] 标题。
 */
public class StudyStorage {

    private static final String LAST_COURSE_ID = "last_course_id";
    private static final String LAST_COURSE_TITLE = "last_course_title";
    private static final String LAST_STUDY = "last_study_";
    /**
     * Number of slots in a last-study record; getLastStudy always returns exactly this many
     * entries.
     */
    private static final int STUDY_FIELDS = 7;

    private static final StudyStorage INSTANCE = new StudyStorage();

    public static StudyStorage getInstance() {
        return INSTANCE;
    }

    /** [0] id, [1] title of the last chosen course; empty strings when none was saved. */
    public String[] getLastCourse(Context context) {
        PrefsStore prefs = new PrefsStore(context, null, 0);
        return new String[]{prefs.getString(LAST_COURSE_ID, ""), prefs.getString(LAST_COURSE_TITLE, "")};
    }

    public void saveLastCourse(Context context, String id, String title) {
        new PrefsStore(context, null, 0).edit().putString(LAST_COURSE_ID, id).putString(LAST_COURSE_TITLE, title).apply();
    }

    /** The course's last study record, always 7 entries; missing ones are empty strings. */
    public String[] getLastStudy(Context context, String courseId) {
        String[] record = new String[STUDY_FIELDS];
        JSONArray saved;
        try {
            // The key is the prefix plus the course id, e.g. course "101" is read from
            // "last_study_101". A value that does not parse as a JSON array counts as no record,
            // so every slot becomes an empty string.
            saved = new JSONArray(new PrefsStore(context, null, 0).getString(LAST_STUDY + courseId, "[]"));
        } catch (Exception e) {
            saved = new JSONArray();
        }
        for (int i = 0; i < STUDY_FIELDS; i++) {
            // Slots beyond the saved array's length read as "". A 3-entry array gives 3 values
            // followed by 4 empty strings.
            record[i] = saved.optString(i, "");
        }
        return record;
    }
}
