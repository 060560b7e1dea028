/*
 * Renders one word list row from a cursor through WordCursorReader, keeping row id, check state,
 * word and definition and showing the word and definition. The check state is exposed as
 * getFavoritesCheckState, and every getter returns what the latest bind stored; the word's font
 * size follows "text_list_preference".
 */
package app.wordlist;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.WordCursorReader;

import com.sa.rudictionaryfree.R;

public class WordItemView extends LinearLayout
{
    private int id;
    private String word,definition,favoritesCheckState;
    private Cursor cursor;

    private final TextView definitionView;
    private TextView wordView;


    public WordItemView(Context context)
    {
        super(context);
        // Attaching the layout to this view lets findViewById below find its TextViews.
        inflate(context, R.layout.words_list_item, this);

        wordView = findViewById(R.id.word);
        definitionView = findViewById(R.id.word_definition);




    }
    public void bind(Cursor cr)
    {
        cursor = cr;

        id = WordCursorReader.getId(cursor);
        // WordCursorReader's check state is stored in the field that getFavoritesCheckState
        // returns.
        favoritesCheckState = WordCursorReader.getCheckState(cursor);
        word = WordCursorReader.getWord(cursor);
        wordView.setText(word);

        // The default "16" gives 16.0f in scaled pixels when the setting was never saved.
        Float wordFontSize = Float.valueOf(PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("text_list_preference", "16"));
        wordView.setTextSize(wordFontSize);

        definition = WordCursorReader.getDefinition(cursor);
        definitionView.setText(definition);
    }

    public String getDefinition()
    {
        return definition;
    }

    public String getFavoritesCheckState()
    {
        return favoritesCheckState;
    }

    /**
     * Returns the word row id from bind instead of the view id.
     */
    @Override
    public int getId()
    {
        return id;
    }

    public String getWord()
    {
        return word;
    }
}
