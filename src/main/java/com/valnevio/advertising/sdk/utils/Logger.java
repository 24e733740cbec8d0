/*
 * Static logging facade over Android Log, with a global switch, a maximum level, an optional
 * listener and an optional crash reporter. The level methods check both the switch and the level
 * before calling log, which hands the message to the listener and then to Logcat. Error calls also
 * go to the crash reporter whether or not logging is on, and a message-only error is wrapped in an
 * exception whose trace points past the logger. All state is static, so until initialize runs the
 * switch is false: nothing is logged, but errors still reach the reporter.
 */
package com.valnevio.advertising.sdk.utils;

import android.content.Intent;
import android.util.Log;

@SuppressWarnings("unused")
public class Logger {

    private static boolean LOG_ENABLED;
    private static int LOG_LEVEL;
    private static LogListener mLogListener;
    private static CrashReporter mCrashReporter;

    public static void initialize(boolean logEnabled, int logLevel) {
        LOG_ENABLED = logEnabled;
        LOG_LEVEL = logLevel;
    }

    public static void setCrashReporter(CrashReporter crashReporter) {
        mCrashReporter = crashReporter;
    }

    /**
     * log does no level filtering of its own. The listener gets every call, even with logging off,
     * and only the Logcat output checks LOG_ENABLED.
     */
    public static void log(LogLevel level, String tag, String message, Throwable throwable) {
        if (mLogListener != null) {
            mLogListener.OnLogger(level, tag, message, throwable);
        }
        if (LOG_ENABLED) {
            switch (level) {
                case DEBUG:
                    if (throwable == null) Log.d(tag, message);
                    else Log.d(tag, message, throwable);
                    break;

                case INFO:
                    if (throwable == null) Log.i(tag, message);
                    else Log.i(tag, message, throwable);
                    break;

                case WARNING:
                    if (throwable == null) Log.w(tag, message);
                    else Log.w(tag, message, throwable);
                    break;

                case ERROR:
                    if (throwable == null) Log.e(tag, message);
                    else Log.e(tag, message, throwable);
                    break;

                default:
                    break;
            }
        }
    }

    private static boolean isLoggingEnabled() {
        return LOG_ENABLED;
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (isLoggingEnabled() && getLogEnabled(LogLevel.DEBUG)) {
            log(LogLevel.DEBUG, tag, message, throwable);
        }
    }

    public static void d(String tag, String message) {
        if (isLoggingEnabled() && getLogEnabled(LogLevel.DEBUG)) {
            log(LogLevel.DEBUG, tag, message, null);
        }
    }

    public static void i(String tag, String message, Throwable throwable) {
        if (isLoggingEnabled() && getLogEnabled(LogLevel.INFO)) {
            log(LogLevel.INFO, tag, message, throwable);
        }
    }

    public static void i(String tag, String message) {
        if (isLoggingEnabled() && getLogEnabled(LogLevel.INFO)) {
            log(LogLevel.INFO, tag, message, null);
        }
    }

    public static void w(String tag, String message, Throwable throwable) {
        if (isLoggingEnabled() && getLogEnabled(LogLevel.WARNING)) {
            log(LogLevel.WARNING, tag, message, throwable);
        }
    }

    public static void w(String tag, String message) {
        if (isLoggingEnabled() && getLogEnabled(LogLevel.WARNING)) {
            log(LogLevel.WARNING, tag, message, null);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (isLoggingEnabled() && getLogEnabled(LogLevel.ERROR)) {
            log(LogLevel.ERROR, tag, message, throwable);
        }

        // This block runs regardless of the log switch and level.
        try {
            if (mCrashReporter != null) {
                if (throwable == null) {
                    // A message-only error becomes a LogException that carries the tag and message
                    // in its trace, so no separate keys are set.
                    throwable = new LogException(tag, message);
                } else {
                    if (!StringUtils.isNullOrEmpty(tag))
                        mCrashReporter.setString("tag", tag);
                    if (!StringUtils.isNullOrEmpty(message))
                        mCrashReporter.setString("message", message);
                }

                mCrashReporter.logException(throwable);
            }
        } catch (Exception ex) {
            // Any failure inside the reporter is caught here, so logging never throws into the
            // caller.
            Log.e("[UNEXPECTED]", "Unexpected exception sending crashlytics logs", ex);
        }
    }

    public static void e(String tag, String message) {
        e(tag, message, null);
    }

    public static void e(String tag, Throwable throwable) {
        // Passing empty strings makes the reporter skip the tag and message keys.
        e(tag, "", throwable);
    }

    public static void e(Throwable throwable) {
        e("", "", throwable);
    }

    public static void intent(LogLevel level, @SuppressWarnings("SameParameterValue") String tag, String prefix, Intent intent) {
        if (!isLoggingEnabled() || !getLogEnabled(level))
            return;

        // The action line uses the given level, but each extra below goes through d, so extras
        // appear only when DEBUG passes.
        log(level, tag, prefix + " Intent: " + intent.getAction(), null);

        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                // A null extra is replaced by the string "null", so its type prints as
                // java.lang.String.
                if (value == null) value = "null";
                d(tag, String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
            }
        }
    }



    private static boolean getLogEnabled(LogLevel logLevel) {
        // Ordinals run ERROR 0, WARNING 1, INFO 2, DEBUG 3. With LOG_LEVEL 2, ERROR through INFO
        // pass and DEBUG is dropped.
        return logLevel.ordinal() <= LOG_LEVEL;
    }

    public static void setListener(LogListener logListener) {
        mLogListener = logListener;
    }

    public enum LogLevel {ERROR, WARNING, INFO, DEBUG}

    public interface LogListener {
        void OnLogger(LogLevel level, String tag, String message, Throwable throwable);
    }

    private static class LogException extends Exception {
        LogException(String tag, String message) {
            super(message);

            // The default stack trace starts inside the logger.
            // We need to move this trace to the originator of the exception
            // skipping first two elements
            StackTraceElement[] stackTrace = getStackTrace();
            // Index 0 is this constructor and index 1 the three-argument e, so index 2 onward is
            // kept. A five-element trace becomes four elements: a new head, then indices 2 to 4
            // moved to 1 to 3.
            if (stackTrace.length > 2) {
                StackTraceElement[] newStack = new StackTraceElement[stackTrace.length - 1];
                System.arraycopy(stackTrace, 2, newStack, 1, stackTrace.length - 2);

                if (StringUtils.isNullOrEmpty(tag)) tag = "Error";
                tag = "[" + tag + "]";
                if (StringUtils.isNullOrEmpty(message)) message = "Some error";
                // The head frame uses the bracketed tag as its class and the message as its
                // method, with file and line taken from index 2. An empty tag, for example, shows
                // as [Error].
                newStack[0] = new StackTraceElement(tag, message, stackTrace[2].getFileName(), stackTrace[2].getLineNumber());

                setStackTrace(newStack);
            }
        }
    }
}
