/*
 * Drives MainActivity against the file it builds: the build at start-up, the chosen dictionary and
 * text size, prefix search, opening a word, history and favourites after a word is marked, and
 * grammar lists shown as a fragment. Rows are made by asking the adapter for each position, and
 * taps are checked through the Intent that MainActivity starts.
 */
package com.sa.rudictionaryfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.drawer.DrawerListFragment;
import app.wordlist.DatabaseWordItemView;
import app.wordlist.HistoryWordItemView;
import app.wordlist.SimpleWordItemView;
import app.wordlist.WordItemView;

import com.dictionary.app.model.WordItem;
import com.sa.rudictionaryfree.activity.GrammarTextActivity;
import com.sa.rudictionaryfree.activity.MainActivity;
import com.sa.rudictionaryfree.activity.OneWordActivity;
import com.sa.rudictionaryfree.system.DictionaryProvider;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class MainActivityTest extends AppTest {

    private static ListView words(MainActivity activity) {
        return activity.findViewById(R.id.words_list);
    }

    /** The words the list shows, each row laid out, joined by ",". */
    private static String shownWords(ListView list, Class<? extends View> rowClass) {
        // Each row is made fresh with no recycled view, so newView and bindView both run, and the
        // class check shows which row type the list chose.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rowClass, row.getClass());
            shown.append(i == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.word)).getText());
        }
        return shown.toString();
    }

    private static WordItem tapRow(MainActivity activity, int position) {
        ListView list = words(activity);
        // The row view is passed as the clicked view, because MainActivity reads the entry from
        // the view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OneWordActivity.class.getName(), intent.getComponent().getClassName());
        // Returns the entry rebuilt from the parcel, as the word screen receives it.
        return intent.getParcelableExtra(WordItem.class.getCanonicalName());
    }

    /**
     * Looks up a grammar item by group and menu order, the value MainActivity turns into the list
     * number.
     */
    private static MenuItem menuItem(MainActivity activity, int groupId, int order) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId && menu.getItem(i).getOrder() == order) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + order);
    }

    @Test
    public void startBuildsTheFileAndListsTheChosenDictionary() {
        // The seventh dictionary is ozhegov, and a text size of 20 should reach the rows in sp.
        setPreference("db_list_preference", "7");
        setPreference("text_list_preference", "20");
        MainActivity activity = startApp().get();

        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.sa.rudictionaryfree/ru_dictionary");
        // The built file reaches the size threshold, so a later start keeps it.
        assertTrue(file.length() >= MainActivity.MIN_DATABASE_SIZE);
        assertEquals("вода,день", shownWords(words(activity), DatabaseWordItemView.class));
        TextView word = words(activity).getAdapter().getView(0, null, words(activity)).findViewById(R.id.word);
        // 20 sp times scaledDensity gives the row's text size in pixels.
        assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity, word.getTextSize(), 0.01);
    }

    @Test
    public void aSecondStartKeepsTheFile() {
        startApp();
        insert(DictionaryProvider.dictionaryUri, "_id", 100, "word", "ясень", "check_state", "false");
        // The row inserted after the first start survives the second, so the file was kept: the
        // main dictionary's 9 rows plus this one make 10.
        assertEquals(10, words(startApp().get()).getAdapter().getCount());
    }

    @Test
    public void searchFieldNarrowsTheListByPrefix() {
        MainActivity activity = startApp().get();
        EditText search = activity.findViewById(R.id.search_field);

        search.setText("д");
        // Search rows use WordItemView, and "д" matches two words.
        assertEquals("дом,день", shownWords(words(activity), WordItemView.class));
        search.setText("ясень");
        assertEquals(0, words(activity).getAdapter().getCount());
        search.setText("");
        // Clearing the field goes back to the default dictionary and its 9 rows.
        assertEquals(9, words(activity).getAdapter().getCount());
    }

    @Test
    public void tappingAWordOpensTheWordScreenWithThatEntry() {
        setPreference("db_list_preference", "7");
        WordItem wordItem = tapRow(startApp().get(), 0);

        // Row 0 of ozhegov is the word with id 1, and it is unmarked.
        assertEquals(1, wordItem.id);
        assertEquals("вода", wordItem.word);
        assertTrue(wordItem.definition.startsWith("1. Прозрачная жидкость"));
        assertEquals("ozhegov_dictionary", wordItem.dictionaryName);
        assertEquals("false", wordItem.checkState);
        assertTrue(wordItem.time > 0);
    }

    @Test
    public void historyAndFavouritesListTheOpenedAndMarkedWords() {
        ActivityController<MainActivity> controller = startApp();
        MainActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.search_field)).setText("лес");
        // Opening the word screen from the tapped entry puts the word in history, and the checkbox
        // marks it as a favourite.
        OneWordActivity wordScreen = openWord(tapRow(activity, 0));
        wordScreen.findViewById(R.id.checkBoxFavorites).performClick();
        // Pausing and resuming runs onResume again, which rereads the current list.
        controller.pause().resume();

        shadowOf(activity).clickMenuItem(R.id.history);
        assertEquals("лес", shownWords(words(activity), HistoryWordItemView.class));
        WordItem fromHistory = tapRow(activity, 0);
        // The history entry carries the word's id 4 and the favourite mark, but no table name.
        assertEquals(4, fromHistory.id);
        assertEquals("true", fromHistory.checkState);
        assertNull(fromHistory.dictionaryName);

        shadowOf(activity).clickMenuItem(R.id.favorites);
        assertEquals("лес", shownWords(words(activity), SimpleWordItemView.class));
        // Favourites rows always open as marked.
        assertEquals("true", tapRow(activity, 0).checkState);
    }

    @Test
    public void grammarListsShowInTheMainScreenAndOpenTheirArticles() {
        // A screen reader is on: it can send a click to the list footer too
        shadowOf(context.getSystemService(AccessibilityManager.class)).setEnabled(true);
        MainActivity activity = startApp().get();
        // Order 8 opens the eighth grammar list in main_container.
        activity.onOptionsItemSelected(menuItem(activity, R.id.grammar_group, 8));
        // Runs the committed fragment transaction, which is queued on the main looper.
        idle(0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof DrawerListFragment);
        ListView topics = activity.findViewById(R.id.first_drawer_list_view);
        assertEquals("Прямая речь", topics.getAdapter().getItem(11));

        topics.performItemClick(topics.getAdapter().getView(11, null, topics), 11, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GrammarTextActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("8", intent.getStringExtra("DRAWER_LIST_NUMBER"));
        assertEquals(11, intent.getIntExtra("LIST_POSITION_NUMBER", -1));

        // Back pops the fragment's back stack entry and uncovers the word list.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(0);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.main_container));

        // The footer below the five topics of the first list opens nothing
        activity.onOptionsItemSelected(menuItem(activity, R.id.grammar_group, 1));
        idle(0);
        topics = activity.findViewById(R.id.first_drawer_list_view);
        // The last child is the footer, which sits at adapter position 5.
        View footer = topics.getChildAt(topics.getChildCount() - 1);
        assertEquals(5, topics.getPositionForView(footer));
        footer.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
