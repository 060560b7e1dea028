package app.database;

/**
 * Reads a row with the columns of EntryCursorReader.
 */
public class TranslationCursorReader extends EntryCursorReader
{
}
