/*
 * Shows the preferences from R.xml.preferences in the current theme, and starts
 * TranslateWordService as soon as its switch is turned on.
 */
package com.sa.rudictionaryfree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import app.core.settings.prefs.PreferenceKeys;
import app.settings.service.prefs.ServiceSettings;

import com.sa.rudictionaryfree.R;
import com.sa.rudictionaryfree.system.TranslateWordService;

/**
 * The settings that the other screens, the widget and the clipboard service read.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean darkTheme = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PreferenceKeys.DARK_THEME_KEY, false);
        // setTheme comes before super.onCreate, so the preference screen's views take the theme.
        setTheme(darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // Switched off, the service stops polling by its own check
        findPreference(ServiceSettings.KEY_SERVICE_ENABLED).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is the switch's new Boolean. Turning it on starts the service at once
                // instead of at the next start of MainActivity, and returning true lets the
                // preference store the value.
                if ((Boolean) newValue) {
                    startService(new Intent(SettingsActivity.this, TranslateWordService.class));
                }
                return true;
            }
        });
    }
}
