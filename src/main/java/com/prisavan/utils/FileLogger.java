/*
 * Static logger that sends messages to logcat when enabled is set and, for warn and error, also
 * appends a timestamped line to a per-day text file under the app's external files directory.
 * writeToFile builds the line, picks a folder from the build's application id, appends to a
 * date-named .txt file in it, and then calls deleteOldLogs. deleteOldLogs prunes that same folder
 * by reading the shared logDir field, so it relies on writeToFile having set logDir first.
 */
package com.prisavan.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.prisavan_registaccountanttfw.BuildConfig;

import org.xutils.x;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class FileLogger {

    /**
     * Gates only the logcat output; warn and error write to the file whether or not it is set, and
     * when it is false an empty msg reaches the file unchanged instead of being replaced.
     */
    public static boolean enabled;

    /**
     * deleteOldLogs keeps three times this many files, so with 5 the newest 15 daily files stay.
     */
    private static int maxLogFiles = 5;

    private static String fileSuffix = ".txt";
    private static String logDir;

    @SuppressLint({"SdCardPath", "SimpleDateFormat"})
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Gives an eight-digit year-month-day file name, so sorting the names as strings also sorts
     * them by day, which deleteOldLogs relies on.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    public static void verbose(String tag, String msg) {
        if (enabled) {
            // Empty or null messages are replaced so logcat still gets a readable line.
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.w(tag, msg);
        }
        // Runs outside the enabled check, so warnings are written to the file even when logcat
        // output is off; error below does the same.
        writeToFile("warn的日志", tag, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.e(tag, msg);
        }
        writeToFile("error的日志", tag, msg);
    }

    // Synchronized: the shared formatters, logDir and the day's file are used by one thread at a time.
    private static synchronized void writeToFile(String fileName, String tag, String msg) {
        Date time = new Date();
        String fileDate = dateFormat.format(time);
        // Line layout is time, the label passed as fileName, tag, then message, separated by
        // single spaces; fileName here is only a label, not the name of the file.
        msg = timeFormat.format(time) + " " + fileName + " " + tag + " " + msg;
        // Default folder for an application id that matches none of the cases below; it is reset
        // on every call so the switch always starts from it.
        logDir = "/ytklog/";
        // The switch subject is the build's application id, so only the matching case runs; each
        // build selects one log folder this way.
        switch (BuildConfig.APPLICATION_ID){
            case "com.prisavan_bank":
                logDir = "/banklog/";
                break;
            case "com.prisavan_teacher":
                logDir= "/teacherlog/";
                break;
            case "com.prisavan_security":
                logDir = "/securitylog/";
                break;
            case "com.prisavan_futures":
                logDir = "/futureslog/";
                break;
            case "com.prisavan_meconomist":
                logDir = "/meconomistlog/";
                break;
            case "com.prisavan_maccounting":
                logDir = "/maccountinglog/";
                break;
            case "com.prisavan_erjian":
                logDir = "/erjianlog/";
                break;
            case "com.prisavan_institute":
                logDir = "/institutelog/";
                break;
            case "com.prisavan_bankrecruit":
                logDir = "/bankrecruitlog/";
                break;
            case "com.prisavan_registaccountant":
                logDir = "/registaccountantlog/";
                break;
            case "com.prisavan_junioraccountant":
                logDir = "/junioraccountantlog/";
                break;
            case "com.prisavan_abuilding":
                logDir = "/abuildinglog/";
                break;
            case "bcom.prisavan_health":
                logDir = "/healthlog/";
                break;
            case "cn.manufacturing_cost":
                logDir = "/costlog/";
                break;
            case "com.bkquestionbank_abuilding":
                logDir = "/bktkabuilding/";
                break;
            case "com.cqwgquestionbank_firetfw":
                logDir = "/firetfw/";
                break;
            case "com.prisavan_abuildingtfw":
                logDir = "/abuildingtfw/";
                break;
            case "com.prisavan_registaccountanttfw":
                logDir = "/registaccountanttfw/";
                break;
            case "com.prisavan_fire":
                logDir = "/firelog/";
                break;
            case "bkw_fire_control":
                logDir = "/controllog/";
                break;
            case "cn.bkw_fire_control":
                logDir = "/bkcontrol/";
                break;
            case "cn.bkw_cpa":
                logDir = "/bktkcpa/";
                break;
        }
        // The external files directory and logDir are joined as strings, giving a folder such as
        // .../files/firelog/.
        String path = x.app().getExternalFilesDir("") + logDir;
        File folder = new File(path);
        // mkdirs also creates any missing parent folders; its result is not checked, so a folder
        // that could not be made shows up as an IOException on the write below.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Every call on the same day appends to the same file.
        File file = new File(path, fileDate + fileSuffix);
        // Append mode keeps earlier lines of the same day; the writers are closed even if a write
        // throws.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, true))) {
            bufferedWriter.write(msg);
            bufferedWriter.newLine();
        } catch (IOException e) {
            // Write errors are only printed; the caller never sees them and pruning still runs.
            e.printStackTrace();
        }
        // delete the old log files.
        deleteOldLogs();

    }

    /**
     * Deletes the oldest .txt files in the current log folder so that at most maxLogFiles * 3
     * remain. Names are sorted ascending, which is oldest first for date names, and the loop
     * deletes indices 0 up to size minus 15. Example: 18 files gives 18 - 15 = 3, so the three
     * earliest days go; with 15 or fewer the bound is zero or negative and nothing is deleted.
     */
    private static void deleteOldLogs() {
        File file = new File(x.app().getExternalFilesDir("") + logDir);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            ArrayList<String> fileNames = new ArrayList<>();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i].getName();
                    // Only names ending in fileSuffix count, so other files in the folder are
                    // neither counted nor deleted.
                    if (fileName != null && fileName.length() > 0 && fileName.endsWith(fileSuffix)) {
                        fileNames.add(fileName);
                    }
                }
            }
            if (fileNames.size() > 0) {
                Collections.sort(fileNames);
                for (int i = 0; i < fileNames.size() - (maxLogFiles * 3); i++) {
                    String fileName = fileNames.get(i);
                    File f = new File(file, fileName);
                    f.delete();
                }
            }
        }
    }

}
