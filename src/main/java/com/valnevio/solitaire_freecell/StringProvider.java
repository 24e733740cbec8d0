/*
 * Supplies localized strings by resource ID, optionally with format arguments.
 */
package com.valnevio.solitaire_freecell;

public interface StringProvider{
    public String getString(int resId);
    public String getString(int resId, Object ... args);
}
