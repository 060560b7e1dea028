/*
 * Holds the preference key that decides whether TranslateWordService is started.
 */
package app.settings.service.prefs;

public class ServiceSettings
{
    /** Whether TranslateWordService looks up copied words. */
    public static final String KEY_SERVICE_ENABLED = "translate_service_enabled";
}
