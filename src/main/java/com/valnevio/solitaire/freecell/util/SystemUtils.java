/*
 * Tells whether the calling code runs in the app's main process, the one whose name equals the
 * package name, by finding the current pid among the running app processes.
 */
package com.valnevio.solitaire.freecell.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Utilities related to Android system.
 */
public class SystemUtils {

    private SystemUtils() {
    }

    /**
     * @return the context belongs to main process or not
     */
    public static boolean isMainProcess(Context context) {
        final int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes;
        if (am != null && (processes = am.getRunningAppProcesses()) != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    // Processes named differently from the package, such as those with a
                    // ":suffix", return false.
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        // Also returned when the manager or the process list is unavailable, or when the pid is
        // not listed.
        return false;
    }
}
