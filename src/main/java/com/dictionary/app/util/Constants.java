/*
 * Points the dark theme key at PreferenceKeys, so both names read one preference.
 */
package com.dictionary.app.util;

import app.core.settings.prefs.PreferenceKeys;

public class Constants
{
    /** The same dark theme setting as PreferenceKeys.DARK_THEME_KEY. */
    public static final String PREF_DARK_THEME = PreferenceKeys.DARK_THEME_KEY;
}
