/*
 * Checks DictionaryProvider through the ContentResolver against the file MainActivity builds. It
 * checks which tables accept query, insert, update and delete, and that the rest refuse with
 * IllegalArgumentException. It also checks that an older file at the app's path is upgraded to
 * version 67 with the columns the app writes. Before each test the provider is registered and the
 * app started.
 */
package com.sa.rudictionaryfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.sa.rudictionaryfree.system.DictionaryOpenHelper;
import com.sa.rudictionaryfree.system.DictionaryProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class DictionaryProviderTest extends AppTest {

    /**
     * Has the provider's authority but a table the provider doesn't handle, so every operation on
     * it must be refused.
     */
    private static final Uri UNKNOWN = Uri.parse("content://com.sa.rudictionaryfree.provider/unknown");
    private ContentResolver resolver;

    @Before
    public void startTheApp() {
        // As on a device, the provider is created before the app puts its file in place
        Robolectric.setupContentProvider(DictionaryProvider.class, "com.sa.rudictionaryfree.provider");
        // Starting the app builds the file that the provider then reads.
        startApp();
        resolver = context.getContentResolver();
    }

    /**
     * Passes only when the call throws IllegalArgumentException. Returning normally fails with
     * "accepted", and any other exception escapes and fails the test.
     */
    private static void assertRefused(Runnable call) {
        try {
            call.run();
            fail("accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Values with only a word column, used for both inserts and updates.
     */
    private static ContentValues word(String word) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        return values;
    }

    @Test
    public void queriesEveryTableWithSelectionAndTheWidgetsSortOrder() {
        // A null selection lists the whole table; the ozhegov table holds two words.
        assertEquals("вода,день", column(DictionaryProvider.ozhegovDictionaryUri, "word", null));
        // The selection arguments reach SQL, and a LIKE with no wildcard matches a single word.
        assertEquals("река", column(DictionaryProvider.dictionaryUri, "word", "word LIKE ?", "река"));
        for (String table : new String[]{"dal_dictionary", "efremova_dictionary", "encycl_dictionary", "foreign_dictionary",
                "med_dictionary", "synonyms_dictionary", "vasmer_dictionary"}) {
            // Each of the other dictionary tables holds one row, reached through a Uri built from
            // its table name just as through the constants.
            assertEquals(table, 1, column(Uri.parse("content://com.sa.rudictionaryfree.provider/" + table), "_id", null).split(",").length);
        }
        for (Uri empty : new Uri[]{DictionaryProvider.dictHistoryUri, DictionaryProvider.dictFavoritesUri,
                DictionaryProvider.dictPersonalUri, Uri.parse("content://com.sa.rudictionaryfree.provider/dict_empty")}) {
            // History, favourites, personal and dict_empty exist but start empty, and an empty
            // result gives "".
            assertEquals("", column(empty, "_id", null));
        }
        // The sort order goes into SQL as it is, so a LIMIT can follow it; "RANDOM() LIMIT 1"
        // returns one row.
        try (Cursor random = resolver.query(DictionaryProvider.dictionaryUri, null, null, null, "RANDOM() LIMIT 1")) {
            assertEquals(1, random.getCount());
        }
        assertRefused(() -> resolver.query(UNKNOWN, null, null, null, null));
    }

    @Test
    public void insertsIntoTheTablesItAllowsAndAnswersTableAndRow() {
        // The answer names the table and the new _id: the first personal row gets 1, and the dal
        // row gets 3, which the following query finds.
        assertEquals("dict_personal/1", resolver.insert(DictionaryProvider.dictPersonalUri, word("ясень")).toString());
        assertEquals("dal_dictionary/3", resolver.insert(DictionaryProvider.dalDictionaryUri, word("ясень")).toString());
        assertEquals("ясень", column(DictionaryProvider.dalDictionaryUri, "word", "_id=3"));
        // dict_empty can be queried but not inserted into.
        assertRefused(() -> resolver.insert(Uri.parse("content://com.sa.rudictionaryfree.provider/dict_empty"), word("ясень")));
        assertRefused(() -> resolver.insert(UNKNOWN, word("ясень")));
    }

    @Test
    public void updatesDictionaryHistoryAndPersonalOnly() {
        // The history row gets an explicit _id, the word's id, as the word screen writes it.
        insert(DictionaryProvider.dictHistoryUri, "_id", 3, "word", "дом");
        insert(DictionaryProvider.dictPersonalUri, "word", "ясень");

        // Update returns the number of changed rows, and the main dictionary accepts a selection.
        assertEquals(1, resolver.update(DictionaryProvider.dictionaryUri, word("вода!"), "_id=?", new String[]{"1"}));
        assertEquals(1, resolver.update(DictionaryProvider.dictHistoryUri, word("дом!"), "_id=?", new String[]{"3"}));
        // A null selection updates every row, and the table holds just one.
        assertEquals(1, resolver.update(DictionaryProvider.dictPersonalUri, word("ясень!"), null, null));
        assertEquals("вода!", column(DictionaryProvider.dictionaryUri, "word", "_id=1"));
        assertEquals("дом!", column(DictionaryProvider.dictHistoryUri, "word", null));
        assertEquals("ясень!", column(DictionaryProvider.dictPersonalUri, "word", null));
        // Favourites and the other dictionaries refuse updates.
        assertRefused(() -> resolver.update(DictionaryProvider.dictFavoritesUri, word("вода"), null, null));
        assertRefused(() -> resolver.update(DictionaryProvider.dalDictionaryUri, word("вода"), null, null));
    }

    @Test
    public void deletesFromDictionaryHistoryFavouritesAndPersonalOnly() {
        // The main dictionary accepts deletes, and its row 3 is gone at the end of the test.
        assertEquals(1, resolver.delete(DictionaryProvider.dictionaryUri, "_id=?", new String[]{"3"}));
        insert(DictionaryProvider.dictHistoryUri, "_id", 3, "word", "дом");
        insert(DictionaryProvider.dictFavoritesUri, "_id", 3, "word", "дом");
        insert(DictionaryProvider.dictPersonalUri, "word", "ясень");

        assertEquals(1, resolver.delete(DictionaryProvider.dictHistoryUri, "_id=?", new String[]{"3"}));
        // A null selection deletes all rows; each table holds one, so the count is 1.
        assertEquals(1, resolver.delete(DictionaryProvider.dictFavoritesUri, null, null));
        assertEquals(1, resolver.delete(DictionaryProvider.dictPersonalUri, null, null));
        assertEquals("", column(DictionaryProvider.dictionaryUri, "_id", "_id=3"));
        // Dictionaries other than the main one refuse deletes, as do unknown tables.
        assertRefused(() -> resolver.delete(DictionaryProvider.efremovaDictionaryUri, null, null));
        assertRefused(() -> resolver.delete(UNKNOWN, null, null));
    }

    @Test
    public void openingAnOlderFileUpgradesIt() {
        // Built in the app's folder under another name, then renamed into place.
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.sa.rudictionaryfree/old");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // A minimal older file: two tables with just _id and word, marked as version 60.
        old.execSQL("CREATE TABLE dict_history (_id INTEGER PRIMARY KEY, word TEXT)");
        old.execSQL("CREATE TABLE dict_favorites (_id INTEGER PRIMARY KEY, word TEXT)");
        old.setVersion(60);
        old.close();
        // The new name is the file name the helper opens, so the helper finds version 60.
        assertTrue(file.renameTo(new File(file.getParent(), "ru_dictionary")));

        // Opening for writing runs the upgrade from 60 to 67.
        SQLiteDatabase upgraded = new DictionaryOpenHelper(context).getWritableDatabase();
        assertEquals(67, upgraded.getVersion());
        // execSQL throws on a missing table or column, so these inserts pass only if the upgrade
        // created dict_personal and added history_time and favorites_time.
        upgraded.execSQL("INSERT INTO dict_personal (word, history_time, definition) VALUES (?, ?, ?)", new Object[]{"ясень", "1", "дерево"});
        upgraded.execSQL("INSERT INTO dict_history (_id, word, history_time) VALUES (?, ?, ?)", new Object[]{1, "ясень", "1"});
        upgraded.execSQL("INSERT INTO dict_favorites (_id, word, favorites_time) VALUES (?, ?, ?)", new Object[]{1, "ясень", "1"});
        upgraded.close();
    }
}
