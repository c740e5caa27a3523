/*
 * Gates console debug output behind two flags and can keep an in-memory log of timestamped
 * messages. All access to the log holds a lock on the records list.
 */
package ca.fentator.homapp.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DebugLog {

    public static boolean debugEnabled;


    /**
     * Printing needs both the public debugEnabled and this flag to be true.
     */
    private static boolean printEnabled;
    private static boolean recordEnabled = false;

    private static ArrayList<String> records = new ArrayList<String>();

    /**
     * SimpleDateFormat isn't thread-safe. It is only used inside the records lock, which keeps
     * concurrent recordMessage calls from corrupting it.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss ");


    public static void clearRecords() {
        synchronized (records) {
            records.clear();
        }
    }

    public static List<String> getRecords() {
        synchronized (records) {
            // Returns a copy, so callers can iterate over it while other threads keep appending.
            return new ArrayList<String>(records);
        }
    }

    public static void printObject(Object obj) {
        if (obj == null) {
            return;
        }
        if (!debugEnabled) {
            return;
        }
        if (!printEnabled) {
            return;
        }
        System.out.println(obj);
    }

    public static void printMessage(String msg) {
        if (msg == null) {
            return;
        }
        if (!debugEnabled) {
            return;
        }
        if (!printEnabled) {
            return;
        }
        System.out.println(msg);
    }

    public static void recordMessage(String msg) {
        if (!recordEnabled) {
            return;
        }
        synchronized (records) {
            // Each entry starts with the local time in the pattern above. The pattern ends with a
            // space, so the message text follows directly.
            records.add(dateFormat.format(new Date()) + msg);
        }
    }
}
