/*
 * Renders one dictionary list row from a cursor, reading id, check state, word and definition
 * through one of nine reader classes chosen by the "db_list_preference" setting. bind copies these
 * values into fields and into the two TextViews, and the getters return what the latest bind
 * stored rather than reading the cursor again. The word's font size comes from
 * "text_list_preference". The cursor passed in must already sit on the wanted row and come from
 * the table that the selected reader expects.
 */
package app.wordlist;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.EntryCursorReader;
import app.database.FifthCursorReader;
import app.database.FirstCursorReader;
import app.database.IdiomCursorReader;
import app.database.PhrasalCursorReader;
import app.database.SecondCursorReader;
import app.database.SynonymCursorReader;
import app.database.ThirdCursorReader;
import app.database.TranslationCursorReader;

import com.sa.rudictionaryfree.R;

/**
 * Inflates its row layout into itself, so one instance is one list row that an adapter can rebind
 * to other cursor rows.
 */
public class DatabaseWordItemView extends LinearLayout
{
    /**
     * Database row id. It is returned by the getId override, which hides the view id that
     * View.getId would otherwise give.
     */
    private int id;
    /**
     * Copied from the cursor at each bind and null before the first one.
     */
    private String word,definition,wordsCheckState;
    private Cursor cursor;

    private final TextView definitionView;
    private TextView wordView;


    public DatabaseWordItemView(Context context)
    {
        super(context);
        // Passing this as the root attaches the layout's children directly to this LinearLayout,
        // which is why the findViewById calls below can find them.
        inflate(context, R.layout.words_list_item, this);

        wordView = findViewById(R.id.word);
        definitionView = findViewById(R.id.word_definition);

    }

    public void bind(Cursor cr)
    {
        // The setting is stored as a string and parsed on every bind, so a changed choice applies
        // from the next rebind. The default "1" selects EntryCursorReader, "6" selects
        // TranslationCursorReader, and a non-numeric value throws NumberFormatException.
        int dbId = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("db_list_preference", "1"));
        cursor = cr;

        // Every branch reads id, check state, word and definition in the same order and sets the
        // same two views; only the reader class changes.
        if(dbId == 1)
        {
            id = EntryCursorReader.getId(cursor);
            wordsCheckState = EntryCursorReader.getCheckState(cursor);
            word = EntryCursorReader.getWord(cursor);
            wordView.setText(word);

            // The default "16" parses to 16.0f, which setTextSize(float) applies in scaled pixels,
            // so the system font scale still affects the word.
            Float localWordFontSize = Float.valueOf(PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString("text_list_preference", "16"));
            wordView.setTextSize(localWordFontSize);

            definition = EntryCursorReader.getDefinition(cursor);
            definitionView.setText(definition);

        }else if(dbId == 2)
        {
            id = FirstCursorReader.getId(cursor);
            wordsCheckState = FirstCursorReader.getCheckState(cursor);
            word = FirstCursorReader.getWord(cursor);
            wordView.setText(word);

            Float localWordFontSize = Float.valueOf(PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString("text_list_preference", "16"));
            wordView.setTextSize(localWordFontSize);

            definition = FirstCursorReader.getDefinition(cursor);
            definitionView.setText(definition);

        }else if(dbId == 3)
        {
            id = SecondCursorReader.getId(cursor);
            wordsCheckState = SecondCursorReader.getCheckState(cursor);
            word = SecondCursorReader.getWord(cursor);
            wordView.setText(word);

            Float localWordFontSize = Float.valueOf(PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString("text_list_preference", "16"));
            wordView.setTextSize(localWordFontSize);

            definition = SecondCursorReader.getDefinition(cursor);
            definitionView.setText(definition);

        }else if(dbId == 4)
        {
            id = ThirdCursorReader.getId(cursor);
            wordsCheckState = ThirdCursorReader.getCheckState(cursor);
            word = ThirdCursorReader.getWord(cursor);
            wordView.setText(word);

            Float localWordFontSize = Float.valueOf(PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString("text_list_preference", "16"));
            wordView.setTextSize(localWordFontSize);

            definition = ThirdCursorReader.getDefinition(cursor);
            definitionView.setText(definition);

        }else if(dbId == 5)
        {
            id = FifthCursorReader.getId(cursor);
            wordsCheckState = FifthCursorReader.getCheckState(cursor);
            word = FifthCursorReader.getWord(cursor);
            wordView.setText(word);

            Float localWordFontSize = Float.valueOf(PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString("text_list_preference", "16"));
            wordView.setTextSize(localWordFontSize);

            definition = FifthCursorReader.getDefinition(cursor);
            definitionView.setText(definition);

        }else if(dbId == 6)
        {
            id = TranslationCursorReader.getId(cursor);
            wordsCheckState = TranslationCursorReader.getCheckState(cursor);
            word = TranslationCursorReader.getWord(cursor);
            wordView.setText(word);

            Float localWordFontSize = Float.valueOf(PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString("text_list_preference", "16"));
            wordView.setTextSize(localWordFontSize);

            definition = TranslationCursorReader.getDefinition(cursor);
            definitionView.setText(definition);

        }else if(dbId == 7)
        {
            id = SynonymCursorReader.getId(cursor);
            wordsCheckState = SynonymCursorReader.getCheckState(cursor);
            word = SynonymCursorReader.getWord(cursor);
            wordView.setText(word);

            Float localWordFontSize = Float.valueOf(PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString("text_list_preference", "16"));
            wordView.setTextSize(localWordFontSize);

            definition = SynonymCursorReader.getDefinition(cursor);
            definitionView.setText(definition);

        }else if(dbId == 8)
        {
            id = IdiomCursorReader.getId(cursor);
            wordsCheckState = IdiomCursorReader.getCheckState(cursor);
            word = IdiomCursorReader.getWord(cursor);
            wordView.setText(word);

            Float localWordFontSize = Float.valueOf(PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString("text_list_preference", "16"));
            wordView.setTextSize(localWordFontSize);

            definition = IdiomCursorReader.getDefinition(cursor);
            definitionView.setText(definition);

        }else if(dbId == 9)
        {
            id = PhrasalCursorReader.getId(cursor);
            wordsCheckState = PhrasalCursorReader.getCheckState(cursor);
            word = PhrasalCursorReader.getWord(cursor);
            wordView.setText(word);

            // Float.valueOf ignores surrounding whitespace, so this "16 " default also gives
            // 16.0f.
            Float localWordFontSize = Float.valueOf(PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString("text_list_preference", "16 "));
            wordView.setTextSize(localWordFontSize);

            definition = PhrasalCursorReader.getDefinition(cursor);
            definitionView.setText(definition);
        }

    }

    /**
     * Returns the database row id stored by bind, so any caller of getId on this view receives
     * that id.
     */
    @Override
    public int getId()
    {
        return id;
    }

    /**
     * Word from the latest bind, matching what wordView shows.
     */
    public String getWord()
    {
        return word;
    }

    /**
     * Check state as the reader returned it, kept as a String.
     */
    public String getWordsCheckState()
    {
        return wordsCheckState;
    }

    public String getDefinition()
    {
        return definition;
    }
}
