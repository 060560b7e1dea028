/*
 * Base of the app's tests. Its helpers start MainActivity through its full lifecycle, open
 * settings from its menu, write default preferences, read and insert provider rows, and open
 * OneWordActivity with the same extra MainActivity sends. The word screen fills in its definition
 * later, so formatted polls the main looper until text appears.
 */
package com.sa.rudictionaryfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dictionary.app.model.WordItem;
import com.sa.rudictionaryfree.activity.MainActivity;
import com.sa.rudictionaryfree.activity.OneWordActivity;
import com.sa.rudictionaryfree.activity.SettingsActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: the app started as Android starts it, settings, rows and the word screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Every helper takes its preferences and its content resolver from this application.
     */
    protected final Application context = RuntimeEnvironment.getApplication();

    protected ActivityController<MainActivity> startApp() {
        // setup() runs create, start, postCreate, resume and visible, so onResume has already
        // built the list.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Opens the settings screen from the start screen's menu. */
    protected SettingsActivity openSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.settings);
        // The Intent that MainActivity started is used to build the settings activity, which is
        // not started on its own.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    protected void setPreference(String key, Object value) {
        if (value instanceof Boolean) {
            // commit() writes at once, so an activity started afterwards reads the value; a value
            // that isn't a Boolean has to be a String.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, (String) value).commit();
        }
    }

    /** One column of the rows a provider query selects, joined by ",". */
    protected String column(Uri uri, String column, String selection, String... args) {
        StringBuilder values = new StringBuilder();
        // A null projection selects every column, and try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, null, selection, args, null)) {
            while (cursor.moveToNext()) {
                values.append(values.length() == 0 ? "" : ",").append(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return values.toString();
    }

    protected void insert(Uri uri, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            // Names and values alternate, and each value is stored in its string form, so 3
            // becomes "3".
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        context.getContentResolver().insert(uri, values);
    }

    /** Opens the word screen as MainActivity does and waits until the definition is formatted. */
    protected OneWordActivity openWord(WordItem wordItem) {
        return formatted(Robolectric.buildActivity(OneWordActivity.class, wordIntent(wordItem)).setup().get());
    }

    protected Intent wordIntent(WordItem wordItem) {
        return new Intent(context, OneWordActivity.class).putExtra(WordItem.class.getCanonicalName(), wordItem);
    }

    /** Waits until the word screen's definition is formatted. */
    protected static OneWordActivity formatted(OneWordActivity activity) {
        TextView definitionView = activity.findViewById(R.id.ow_tv_Definition);
        // Up to 1000 rounds of 10 ms, about ten seconds, after which it returns the activity
        // without failing.
        for (int i = 0; i < 1000 && definitionView.getText().length() == 0; i++) {
            idle(10);
        }
        return activity;
    }

    protected static void idle(long sleepMillis) {
        try {
            Thread.sleep(sleepMillis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // After the sleep, the tasks queued on the main looper run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
