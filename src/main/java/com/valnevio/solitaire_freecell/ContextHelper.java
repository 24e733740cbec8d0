/*
 * Static access point for localized strings; setStringProvider must run before either getString
 * overload, because both call the stored provider and a null provider throws NullPointerException.
 */
package com.valnevio.solitaire_freecell;

public class ContextHelper {

    private static StringProvider mStringProvider;

    public static String getString(int resId) {
        return mStringProvider.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return mStringProvider.getString(resId, args);
    }

    public static void setStringProvider(StringProvider stringProvider) {
        mStringProvider = stringProvider;
    }
}
