package org.zalvilix.muzutozvednout.utils.support;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.zalvilix.muzutozvednout.MyApp;

/**
 * Logs application information into the file and into the Crashlytics if available
 */

public class Logger {

    /**
     * Taken once at class load; every line written by this process carries the same id.
     */
    private static final int processId;
    private static SimpleDateFormat dateFormat;
    public static String filePrefix = "app";

    /**
     * Log files are named filePrefix plus the weekday number 1 to 7, so at most seven files exist
     * per prefix.
     */
    private static OutputStreamWriter writer; // current stream to log into
    private static int openedWeekday; // day of week for which is log opened
    private static int openedDayOfMonth; // day of month, to know it changed
    private static Calendar calendar; // current date and time
    private static io.fabric.sdk.android.Fabric crashlyticsKit; // crashlytics kit for remote logging
    private static MyApp appContext; // application context needed to write into the file

    // initialize static
    static {
        processId = Process.myPid();
        dateFormat = new SimpleDateFormat("dd.MM HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTF8"));
        calendar = Calendar.getInstance();
    }

    public static void setKit(io.fabric.sdk.android.Fabric kit) {
        crashlyticsKit = kit;
    }

    public static void setContext(MyApp context) {
        appContext = context;
    }

    public static void setUserId(String id) {
        if (crashlyticsKit != null) {
            Crashlytics.setUserIdentifier(id);
        }
    }

    public static void setCustomKey(String key, String value) {
        if (crashlyticsKit != null) {
            Crashlytics.setString(key, value);
        }
    }

    /**
     * Log exception to the local file and to the Crashlytics if available
     * @param e Exception which happened
     */
    public static void logException(Exception e) {
        error("Catched Exception " + e.getMessage());
        if (crashlyticsKit != null) {
            Crashlytics.getInstance().core.logException(e);
        }
    }

    public static void logEvent(String textEvent) {
        Answers.getInstance().logCustom(new CustomEvent(textEvent));
    }

    public static void logExceptionSilently(Exception e) {
        error("Catched Exception Silent " + e.getMessage());
    }

    public static void debug(String text) {
        log(Log.DEBUG, text);
    }

    public static void info(String text) {
        log(Log.INFO, text);
    }

    public static void error(String text) {
        log(Log.ERROR, text);
    }

    /**
     * Logs into file as well to the Crashlytics if available
     * @param level Log.LEVEL
     * @param text Text to log
     */
    public static synchronized void log(int level, String text) {

        String levelText;
        switch (level) {
            case Log.ERROR:
                levelText = "e";
                break;
            case Log.INFO:
                levelText = "i";
                break;
            // Any level other than ERROR or INFO, such as WARN, is written as "d".
            default:
                levelText = "d";
                break;
        }

        int threadId = Process.myTid();
        // Line fields: time, process id, thread id, level letter, text, separated by "|".
        writeLine(dateFormat.format(System.currentTimeMillis())
                + "| " + String.valueOf(processId)
                + "|" + String.valueOf(threadId)
                + "|" + levelText
                + "|" + text);

        if (crashlyticsKit != null) {
            Crashlytics.getInstance().core.log(level, "mtz", text);
        } else {
            // Without the kit everything goes to logcat at debug level, whatever the level.
            Log.d("mtz", text);
        }

    }

    /**
     * Any failure, including a missing context or I/O error, is swallowed and the line is lost;
     * logging never throws to callers.
     */
    private static synchronized void writeLine(String line) {
        try {
            calendar.setTimeInMillis(System.currentTimeMillis());
            int dayOfMonth = calendar.get(Calendar.DATE);
            // Runs on the first write and on each new day; a null writer also retries an open that
            // failed earlier.
            if (dayOfMonth != openedDayOfMonth || writer == null) { // compare by date (not day of week); retry a failed open
                openedDayOfMonth = dayOfMonth;
                int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
                // Weekday 1 wraps to 7, so the previous day's file is found across the week
                // boundary.
                int previousWeekday = weekDay - 1;
                if (previousWeekday == 0)
                    previousWeekday = 7;
                if (openedWeekday > 0) {
                    // The old file is closed only when the weekday really changed; otherwise the
                    // open writer keeps appending.
                    if (weekDay != openedWeekday) {
                        if (writer != null) {
                            writer.close();
                            writer = null;
                            openedWeekday = 0;
                        }
                    }
                }
                if (writer == null) {
                    //remove other logs but for today and yesterday
                    for (int i = 1; i <= 7; i++) {
                        // Keeps only today's and yesterday's files; a file from a week ago has the
                        // same name as today's and is appended to, not replaced.
                        if (i != weekDay && i != previousWeekday) {
                            appContext.getContext().deleteFile(filePrefix + i + ".log");
                        }
                    }

                    openedWeekday = weekDay;
                    // MODE_APPEND continues today's file across process restarts.
                    FileOutputStream fos = appContext.getContext().openFileOutput(filePrefix + weekDay + ".log", Context.MODE_APPEND);
                    writer = new OutputStreamWriter(fos);
                }
            }
            writer.write(line + "\n");
            writer.flush();
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Returns up to count lines from each source, so up to twice count in total: service lines
     * first, then app lines, each oldest first.
     */
    public static List<String> getRecentLines(int count) {
        int currentWeekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        int previousWeekday = currentWeekDay - 1;
        if (previousWeekday == 0)
            previousWeekday = 7;

        //read yesterday and today service logs
        ArrayList<String> serviceLines = new ArrayList<>();
        // Yesterday is read before today so lines stay in time order.
        readFileInto("service" + previousWeekday + ".log", serviceLines);
        readFileInto("service" + currentWeekDay + ".log", serviceLines);

        //read yesterday and today UI logs
        ArrayList<String> appLines = new ArrayList<>();
        readFileInto(filePrefix + previousWeekday + ".log", appLines);
        readFileInto(filePrefix + currentWeekDay + ".log", appLines);

        //merge for result output
        ArrayList<String> resultLines = new ArrayList<>();

        int start;
        int end = serviceLines.size();
        if (end > count) {
            // Keeps only the newest count lines, e.g. 250 lines with count 100 gives indices 150
            // to 249.
            start = end - count;
        } else {
            // A count of zero or less yields no lines.
            start = 0;
        }
        int i;
        for (i = start; i < end; i++) {
            String line = serviceLines.get(i);
            resultLines.add(line);
        }

        end = appLines.size();
        if (end > count) {
            start = end - count;
        } else {
            start = 0;
        }
        for (i = start; i < end; i++) {
            String line = appLines.get(i);
            resultLines.add(line);
        }

        return resultLines;
    }

    public static void readFileInto(String fileName, ArrayList<String> target) {
        try {
            Context context = appContext.getContext();

            File file = context.getFileStreamPath(fileName);
            if (file != null && file.exists()) {
                FileInputStream stream = context.openFileInput(fileName);

                InputStreamReader is = new InputStreamReader(stream);
                BufferedReader reader = new BufferedReader(is);
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    target.add(line);
                }

                reader.close();
                is.close();
                stream.close();
            }
        } catch (Exception e) {
            // On failure, lines already read stay in target.
            logException(e);
        }
    }

}
