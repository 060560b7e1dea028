/*
 * Builds the SQLite file on the first start, then drives one ListView whose CursorAdapter
 * showWords rebuilds for each list: the chosen dictionary, a prefix search, history or favourites.
 * showWords keeps the uri, selection and arguments in fields. The adapter's row choice and
 * openWord both read those fields, and onResume replays them, so a returning screen rereads
 * changed rows. A tap turns the row view into a WordItem for OneWordActivity. The menu lays the
 * grammar lists over the list as a fragment, or opens the settings.
 */
package com.sa.rudictionaryfree.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.core.settings.prefs.PreferenceKeys;
import app.drawer.DrawerListFragment;
import app.settings.service.prefs.ServiceSettings;
import app.wordlist.DatabaseWordItemView;
import app.wordlist.HistoryWordItemView;
import app.wordlist.SimpleWordItemView;
import app.wordlist.WordItemView;

import com.dictionary.app.model.WordItem;
import com.sa.rudictionaryfree.R;
import com.sa.rudictionaryfree.system.DictionaryOpenHelper;
import com.sa.rudictionaryfree.system.DictionaryProvider;
import com.sa.rudictionaryfree.system.TranslateWordService;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Scanner;

/**
 * The start screen. It puts the dictionary file in place, lists the words of the chosen
 * dictionary, narrows them by the search field, and reaches history, favourites, the grammar lists
 * and the settings.
 */
public class MainActivity extends AppCompatActivity {

    /** A dictionary file smaller than this is built again from the assets, which reach it. */
    public static final int MIN_DATABASE_SIZE = 32768;

    public enum LoadState { Load_Start, Load_Finish }

    // The dictionaries in the numbering of db_list_preference
    private static final Uri[] DICTIONARY_URIS = {DictionaryProvider.dictionaryUri,
            DictionaryProvider.dalDictionaryUri, DictionaryProvider.efremovaDictionaryUri,
            DictionaryProvider.enciclDictionaryUri, DictionaryProvider.foreignDictionaryUri,
            DictionaryProvider.medDictionaryUri, DictionaryProvider.ozhegovDictionaryUri,
            DictionaryProvider.synonymsDictionaryUri, DictionaryProvider.vasmerDictionaryUri};

    /**
     * Theme read in onCreate; onResume compares it with the stored setting to decide whether to
     * recreate.
     */
    private boolean darkTheme;
    private ListView listView;
    /**
     * Owns the cursor of the list shown; showWords closes the one it replaces and onDestroy closes
     * the last.
     */
    private CursorAdapter adapter;
    /**
     * The query behind the current list, kept for onResume to repeat and for telling which list a
     * row belongs to.
     */
    private Uri listUri;
    private String listSelection;
    private String[] listSelectionArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        darkTheme = isDarkTheme();
        // setTheme has to come before setContentView, so the inflated views take the theme's
        // attributes.
        setTheme(darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getWindow().setStatusBarColor(Color.parseColor(getResources().getString(darkTheme ? R.color.dark_theme_900 : R.color.md_blue_800)));

        try {
            // Runs before any query, so the provider finds the file; a failure is only logged and
            // start-up goes on.
            createDatabaseFile();
        } catch (IOException e) {
            Log.e("MainActivity", "The dictionary file could not be built", e);
        }

        // Off by default, so the clipboard service starts only once the setting has been switched
        // on.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(ServiceSettings.KEY_SERVICE_ENABLED, false)) {
            startService(new Intent(this, TranslateWordService.class));
        }

        listView = findViewById(R.id.words_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view carries its own data, so openWord needs no cursor lookup by
                // position.
                openWord(view);
            }
        });

        ((EditText) findViewById(R.id.search_field)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    // An emptied field goes back to the chosen dictionary with no selection.
                    showWords(chosenDictionaryUri(), null, null);
                } else {
                    // Any text searches the main dictionary table by prefix: "д" becomes the
                    // argument "д%". The non-null selection makes newView build search rows.
                    showWords(DictionaryProvider.dictionaryUri, "word LIKE ?", new String[]{s + "%"});
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (darkTheme != isDarkTheme()) {
            // A theme changed in settings needs a new activity, because setTheme only works before
            // views exist. Returning skips a query for a screen about to be rebuilt.
            recreate();
            return;
        }
        // Read again, as settings, favourites and history may have changed meanwhile
        boolean dictionaryShown = listSelection == null && (listUri == null || Arrays.asList(DICTIONARY_URIS).contains(listUri));
        // The first resume finds listUri null and so builds the chosen dictionary. A dictionary
        // list without a search is rebuilt from the current setting, while history, favourites and
        // search results repeat their stored query.
        showWords(dictionaryShown ? chosenDictionaryUri() : listUri, listSelection, listSelectionArgs);
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            // showWords only closes the cursor it replaces, so the last one is closed here.
            adapter.getCursor().close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Grammar items share one group, and an item's menu order becomes the list number: order 8
        // opens list "8".
        if (item.getGroupId() == R.id.grammar_group) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, DrawerListFragment.newInstance(String.valueOf(item.getOrder())))
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        switch (item.getItemId()) {
            case R.id.history:
            case R.id.favorites:
                // Popping every back stack entry removes any grammar fragment, so the list beneath
                // shows again.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                showWords(item.getItemId() == R.id.history ? DictionaryProvider.dictHistoryUri : DictionaryProvider.dictFavoritesUri, null, null);
                return true;
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private Uri chosenDictionaryUri() {
        // The setting holds a 1-based number as a string: "7" gives index 6, the ozhegov table,
        // and the default "1" gives the main dictionary.
        return DICTIONARY_URIS[Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("db_list_preference", "1")) - 1];
    }

    // Lists the rows of a provider table, each as the row view of that list
    private void showWords(Uri uri, String selection, String[] selectionArgs) {
        // The fields are updated first, because the adapter's newView reads listUri and
        // listSelection to pick the row class.
        listUri = uri;
        listSelection = selection;
        listSelectionArgs = selectionArgs;
        CursorAdapter oldAdapter = adapter;
        // The query runs on the main thread, and the adapter takes over the returned cursor.
        adapter = new CursorAdapter(this, getContentResolver().query(uri, null, selection, selectionArgs, null), 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                // History and favourites get their own row views. Any other table gets a
                // dictionary row, or a search row when there is a selection.
                if (listUri == DictionaryProvider.dictHistoryUri) {
                    return new HistoryWordItemView(context);
                } else if (listUri == DictionaryProvider.dictFavoritesUri) {
                    return new SimpleWordItemView(context);
                }
                return listSelection == null ? new DatabaseWordItemView(context) : new WordItemView(context);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                if (view instanceof HistoryWordItemView) {
                    ((HistoryWordItemView) view).bind(cursor);
                } else if (view instanceof SimpleWordItemView) {
                    ((SimpleWordItemView) view).bind(cursor);
                } else if (view instanceof WordItemView) {
                    ((WordItemView) view).bind(cursor);
                } else {
                    ((DatabaseWordItemView) view).bind(cursor);
                }
            }
        };
        listView.setAdapter(adapter);
        // The old cursor is closed only after the list holds the new adapter, so the list never
        // reads a closed cursor.
        if (oldAdapter != null) {
            oldAdapter.getCursor().close();
        }
    }

    private void openWord(View view) {
        WordItem wordItem;
        long time = System.currentTimeMillis();
        if (view instanceof HistoryWordItemView) {
            HistoryWordItemView row = (HistoryWordItemView) view;
            // History rows pass no table name, and their id is the word's id stored as the history
            // row's _id.
            wordItem = new WordItem(row.getHistoryWordsId(), row.getWord(), row.getDefinition(), null, row.getHistoryCheckState(), time);
        } else if (view instanceof SimpleWordItemView) {
            // Every favourites row is a favourite
            SimpleWordItemView row = (SimpleWordItemView) view;
            wordItem = new WordItem(row.getId(), row.getWord(), row.getDefinition(), null, "true", time);
        } else if (view instanceof WordItemView) {
            WordItemView row = (WordItemView) view;
            // The table name is the last path segment of the list's Uri; for search results this
            // is the main dictionary's Uri.
            wordItem = new WordItem(row.getId(), row.getWord(), row.getDefinition(), listUri.getLastPathSegment(), row.getFavoritesCheckState(), time);
        } else {
            DatabaseWordItemView row = (DatabaseWordItemView) view;
            // With the seventh dictionary chosen, this gives "ozhegov_dictionary".
            wordItem = new WordItem(row.getId(), row.getWord(), row.getDefinition(), listUri.getLastPathSegment(), row.getWordsCheckState(), time);
        }
        // The extra's key is the class's canonical name, which the word screen and the tests read
        // back.
        startActivity(new Intent(this, OneWordActivity.class).putExtra(WordItem.class.getCanonicalName(), wordItem));
    }

    // Builds the dictionary file at the path DictionaryProvider reads, unless a full one is there
    private void createDatabaseFile() throws IOException {
        // The helper only supplies the path; the file is opened directly below.
        File databaseFile = new File(new DictionaryOpenHelper(this).getDatabaseName());
        // A missing file has length 0, so it is built as well; a file of at least
        // MIN_DATABASE_SIZE bytes is kept as it is.
        if (databaseFile.length() >= MIN_DATABASE_SIZE) {
            return;
        }
        // The parent folders may not exist yet, and a short leftover file is deleted so that the
        // build starts empty.
        databaseFile.getParentFile().mkdirs();
        databaseFile.delete();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        try {
            // Strips "--" comments up to the end of the line, then splits on ";" and skips blank
            // pieces, such as the one after the last statement.
            for (String statement : readAsset("dictionary_schema.sql").replaceAll("--.*", "").split(";")) {
                if (!statement.trim().isEmpty()) {
                    database.execSQL(statement);
                }
            }
            // Each line: single dictionary, _id, word, accent_word, definition
            for (String line : readAsset("dictionary_words.txt").split("\n")) {
                // The fields are tab-separated, and entry[0] names the table of the word's own
                // dictionary.
                String[] entry = line.split("\t");
                // Each word goes into the main table and into its own dictionary's table under the
                // same _id, and starts unmarked as "false".
                for (String table : new String[]{"dictionary", entry[0]}) {
                    database.execSQL("INSERT INTO " + table + " (_id, word, accent_word, definition, check_state) VALUES (?, ?, ?, ?, ?)",
                            new Object[]{Integer.valueOf(entry[1]), entry[2], entry[3], entry[4], "false"});
                }
            }
            // Older than DictionaryOpenHelper's 67, so that its onUpgrade completes the file
            database.setVersion(66);
        } finally {
            // Closed even when a statement fails; the IOException or SQL error then reaches
            // onCreate.
            database.close();
        }
    }

    private String readAsset(String name) throws IOException {
        // "\A" matches only at the start of the input, so next() returns the whole asset as one
        // token; an empty asset makes next() throw.
        Scanner scanner = new Scanner(getAssets().open(name), "UTF-8").useDelimiter("\\A");
        String text = scanner.next();
        scanner.close();
        return text;
    }

    boolean isDarkTheme() {
        // Read again on every call, so onResume sees a change made in SettingsActivity.
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(PreferenceKeys.DARK_THEME_KEY, false);
    }
}
