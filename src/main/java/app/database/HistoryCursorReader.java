/*
 * Static methods are hidden, not overridden, so getCheckState called through HistoryCursorReader
 * reads history_check_state, while getId and the word columns still come from EntryCursorReader.
 */
package app.database;

import android.database.Cursor;

/**
 * Reads the current row of a dict_history cursor. OneWordActivity writes the word's id as the
 * history row's _id, so getHistoryWordsId reads that column too.
 */
public class HistoryCursorReader extends EntryCursorReader
{
    public static String getCheckState(Cursor cursor)
    {
        return cursor.getString(cursor.getColumnIndexOrThrow("history_check_state"));
    }

    public static int getHistoryWordsId(Cursor cursor)
    {
        return getId(cursor);
    }
}
