/*
 * Renders one favourites list row from a cursor, reading row id, word and definition through
 * FavoritesCursorReader and showing the word and definition. The word's font size follows
 * "text_list_preference", and getId, getWord and getDefinition return the values set at the latest
 * bind.
 */
package app.wordlist;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.FavoritesCursorReader;

import com.sa.rudictionaryfree.R;

public class SimpleWordItemView extends LinearLayout
{
    private int id;
    private String word, definition, favoritesCheckState;
    private Cursor cursor;

    private final TextView definitionView;
    private TextView wordView;


    public SimpleWordItemView(Context context)
    {
        super(context);
        // Attaching the layout to this view lets findViewById below find its TextViews.
        inflate(context, R.layout.words_list_item, this);

        wordView = findViewById(R.id.word);
        definitionView = findViewById(R.id.word_definition);


    }

    /**
     * The cursor must already be positioned on the favourites row to display.
     */
    public void bind(Cursor cr)
    {
        cursor = cr;

        id = FavoritesCursorReader.getId(cursor);
        word = FavoritesCursorReader.getWord(cursor);
        wordView.setText(word);

        // The "16" default parses to 16.0f scaled pixels when the setting is absent.
        Float wordFontSize = Float.valueOf(PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("text_list_preference", "16"));
        wordView.setTextSize(wordFontSize);

        definition = FavoritesCursorReader.getDefinition(cursor);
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
     * Gives the favourites row id from bind in place of the view id.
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
