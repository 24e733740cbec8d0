/*
 * Crash-reporting sink that Logger.e sends exceptions and tag/message keys to.
 */
package com.valnevio.advertising.sdk.utils;

public interface CrashReporter {
    void logException(Throwable throwable);

    void setUserIdentifier(String identifier);

    void setString(String key, String value);
}
