/*
 * Static accessors that look up each column by name on every call and read it from the cursor's
 * current row. The cursor must already sit on a row, and a missing column makes
 * getColumnIndexOrThrow throw IllegalArgumentException.
 */
package app.database;

import android.database.Cursor;

/**
 * Reads the current row of a dictionary table cursor: _id, check_state, word and definition. The
 * readers of the other tables with these columns take these methods over.
 */
public class EntryCursorReader
{
    public static int getId(Cursor cursor)
    {
        return cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
    }

    public static String getCheckState(Cursor cursor)
    {
        return cursor.getString(cursor.getColumnIndexOrThrow("check_state"));
    }

    public static String getWord(Cursor cursor)
    {
        return cursor.getString(cursor.getColumnIndexOrThrow("word"));
    }

    public static String getDefinition(Cursor cursor)
    {
        return cursor.getString(cursor.getColumnIndexOrThrow("definition"));
    }
}
