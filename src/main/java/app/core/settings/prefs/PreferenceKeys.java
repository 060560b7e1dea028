package app.core.settings.prefs;

/**
 * Keys of the default SharedPreferences.
 */
public class PreferenceKeys
{
    /** The dark theme switch of every screen. */
    public static final String DARK_THEME_KEY = "dark_theme";
}
