/*
 * Drives the home-screen widget through Robolectric's widget manager: each test places a widget,
 * reads its text views and checks which dictionary entry the chosen source gives. The shadow
 * installed through @Config makes partial updates land on the shown view. The setup asks the
 * manager to rebuild views on every update, so what the test reads is what a launcher would draw.
 * The widget field holds the id of the latest widget created, and the view helpers always read
 * from it, so addWidget must run before any lookup.
 */
package com.sa.rudictionaryfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.Color;
import android.preference.ListPreference;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sa.rudictionaryfree.activity.MainActivity;
import com.sa.rudictionaryfree.system.DictionaryProvider;
import com.sa.rudictionaryfree.widget.MyWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Arrays;

/**
 * Installs the partial-update shadow for every test here; the random-word button test relies on it
 * to see a partial update reach the view.
 */
@Config(shadows = MyWidgetProviderTest.ShadowWidgetManagerPartialUpdate.class)
public class MyWidgetProviderTest extends AppTest {

    /** Robolectric's widget manager drops a partial update: this one applies it to the shown widget. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetManagerPartialUpdate extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int appWidgetId : appWidgetIds) {
                // getViewFor gives the view the shadow already holds for that id. Reapplying the
                // actions onto it, instead of inflating anew, leaves alone the views the partial
                // update does not touch.
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
            }
        }
    }

    private ShadowAppWidgetManager widgets;
    /**
     * Id of the widget created last; view, shown and every assertion read from this one only.
     */
    private int widget;
    /**
     * Kept so the first test can open the settings screen from it.
     */
    private MainActivity main;

    @Before
    public void startTheApp() {
        main = startApp().get();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // As a home screen rebuilt from the widget's last full update
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
    }

    /**
     * Each call creates a fresh widget, and Robolectric runs the provider's update on creation, so
     * the content reflects the preference and rows set just before.
     */
    private void addWidget() {
        widget = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
    }

    private View view(int id) {
        return widgets.getViewFor(widget).findViewById(id);
    }

    /**
     * The id must belong to a TextView, or the cast throws.
     */
    private String shown(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void anUpdateShowsARandomFormattedEntryOfTheChosenSource() {
        addWidget();
        // With the default source the pick is random, so any of these headwords passes.
        assertTrue(Arrays.asList("вода", "река", "дом", "лес", "слово", "кофе", "врач", "день", "небо").contains(shown(R.id.tv_widget_word)));

        ((ListPreference) openSettings(main).findPreference("widget_list_preference")).setValue("2");
        // Value 2, set just above, makes the widget read the history table, so the row inserted
        // here is what the next widget shows.
        insert(DictionaryProvider.dictHistoryUri, "_id", 3, "word", "дом", "definition", "1. здание 2. семья ◊ родной дом");
        addWidget();
        assertEquals("дом", shown(R.id.tv_widget_word));
        // The definition holds ◊, and the formatted text is expected to carry the Примеры: label.
        assertTrue(shown(R.id.tv_widget_definition).contains("Примеры:"));
        Spanned definition = (Spanned) ((TextView) view(R.id.tv_widget_definition)).getText();
        // Finds the second numbered sense and checks the color span over its first character; for
        // this entry that is the 2. before семья.
        int second = definition.toString().indexOf("2.");
        assertEquals(Color.parseColor("#458B00"), definition.getSpans(second, second + 1, ForegroundColorSpan.class)[0].getForegroundColor());

        // Value 3 switches the source to favorites; setting the key directly reaches the same
        // preference as the settings screen.
        setPreference("widget_list_preference", "3");
        insert(DictionaryProvider.dictFavoritesUri, "_id", 4, "word", "лес", "definition", "деревья");
        addWidget();
        assertEquals("лес", shown(R.id.tv_widget_word));
    }

    @Test
    public void theRandomButtonFetchesAnotherEntryAndSearchOpensTheApp() {
        setPreference("widget_list_preference", "3");
        insert(DictionaryProvider.dictFavoritesUri, "_id", 4, "word", "лес", "definition", "деревья");
        addWidget();
        assertEquals("лес", shown(R.id.tv_widget_word));

        // With favorites emptied and a single new row, the random pick can only be дом.
        context.getContentResolver().delete(DictionaryProvider.dictFavoritesUri, null, null);
        insert(DictionaryProvider.dictFavoritesUri, "_id", 3, "word", "дом", "definition", "здание");
        view(R.id.btn_widget_random_word).performClick();
        // Runs what the click queued before the views are read.
        idle(0);
        assertEquals("дом", shown(R.id.tv_widget_word));
        assertEquals("здание", shown(R.id.tv_widget_definition).trim());
        // Once the new entry is shown, the loading label is expected to be empty.
        assertEquals("", shown(R.id.tv_widget_loading_word));

        view(R.id.btn_widget_search).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }
}
