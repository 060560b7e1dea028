/*
 * Checks that settings changes reach the other screens: a new dictionary and text size change the
 * main list, the dark theme flag switches the theme of every activity, and switching the service
 * preference on starts the translation service. Preferences are changed through the settings
 * screen's own preference objects, and the main screen is then paused and resumed so that it shows
 * the new values.
 */
package com.sa.rudictionaryfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.ListView;
import android.widget.TextView;

import com.dictionary.app.model.WordItem;
import com.sa.rudictionaryfree.activity.GrammarTextActivity;
import com.sa.rudictionaryfree.activity.MainActivity;
import com.sa.rudictionaryfree.activity.OneWordActivity;
import com.sa.rudictionaryfree.activity.SettingsActivity;
import com.sa.rudictionaryfree.system.TranslateWordService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class SettingsActivityTest extends AppTest {

    /**
     * getThemeResId is a hidden method of ContextThemeWrapper, so it is reached by reflection; it
     * gives the style resource the activity's theme was set from.
     */
    private static int themeOf(Activity activity) {
        return ReflectionHelpers.callInstanceMethod(activity, "getThemeResId");
    }

    @Test
    public void theChosenDictionaryAndTextSizeChangeTheList() {
        ActivityController<MainActivity> main = startApp();
        SettingsActivity settings = openSettings(main.get());
        ((ListPreference) settings.findPreference("db_list_preference")).setValue("7");
        ((ListPreference) settings.findPreference("text_list_preference")).setValue("24");
        // Pausing and resuming is what the test relies on for the list to pick up the new
        // dictionary and size.
        main.pause().resume();

        ListView list = main.get().findViewById(R.id.words_list);
        // Position 1 is the second row; with dictionary 7 it is expected to read день.
        TextView word = list.getAdapter().getView(1, null, list).findViewById(R.id.word);
        assertEquals("день", word.getText().toString());
        // Unlike the single-word headword, a list word is expected at exactly the chosen 24 sp.
        assertEquals(24 * word.getResources().getDisplayMetrics().scaledDensity, word.getTextSize(), 0.01);
    }

    @Test
    public void theDarkThemeSwitchThemesEveryScreen() {
        ActivityController<MainActivity> main = startApp();
        assertEquals(R.style.LightTheme, themeOf(main.get()));
        SettingsActivity settings = openSettings(main.get());
        ((CheckBoxPreference) settings.findPreference("dark_theme")).setChecked(true);
        main.pause().resume();
        idle(0);

        Intent word = new Intent(context, OneWordActivity.class)
                .putExtra(WordItem.class.getCanonicalName(), new WordItem(1, "вода", "вода", null, "false", 0));
        Intent grammar = new Intent(context, GrammarTextActivity.class).putExtra("DRAWER_LIST_NUMBER", "1");
        // A settings screen opened after the change and two activities built fresh must all use
        // DarkTheme; toString in the message names the one that fails.
        for (Activity activity : new Activity[]{main.get(), openSettings(main.get()),
                Robolectric.buildActivity(OneWordActivity.class, word).setup().get(),
                Robolectric.buildActivity(GrammarTextActivity.class, grammar).setup().get()}) {
            assertEquals(activity.toString(), R.style.DarkTheme, themeOf(activity));
        }
        // The dark theme also sets the main screen's status bar color.
        assertEquals(Color.parseColor("#212121"), main.get().getWindow().getStatusBarColor());
    }

    @Test
    public void switchingTheServiceOnStartsIt() {
        SettingsActivity settings = openSettings(startApp().get());
        // Preference.onClick is protected, so it is called by reflection to toggle the switch as a
        // tap would, listener included.
        ReflectionHelpers.callInstanceMethod(settings.findPreference("translate_service_enabled"), "onClick");

        Intent started = shadowOf(settings).getNextStartedService();
        assertEquals(TranslateWordService.class.getName(), started.getComponent().getClassName());
    }
}
