/*
 * Renders one history list row from a cursor through HistoryCursorReader, copying its row id,
 * check state, referenced word id, word and definition into fields. Its getters return the values
 * from the latest bind, and the word's font size follows the "text_list_preference" setting.
 */
package app.wordlist;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.HistoryCursorReader;

import com.sa.rudictionaryfree.R;

public class HistoryWordItemView extends LinearLayout
{
    /**
     * historyWordsId is read from its own column, apart from id, which is this history row's own
     * id.
     */
    private int historyWordsId,id;
    private String word,definition,historyCheckState;
    private Cursor cursor;

    private final TextView definitionView;
    private TextView wordView;


    public HistoryWordItemView(Context context)
    {
        super(context);
        // Attaches words_list_item directly to this layout so the two lookups below find its
        // TextViews.
        inflate(context, R.layout.words_list_item, this);

        wordView = findViewById(R.id.word);
        definitionView = findViewById(R.id.word_definition);

    }
    /**
     * The cursor must already be positioned on the history row to show.
     */
    public void bind(Cursor cr)
    {
        cursor = cr;

        id = HistoryCursorReader.getId(cursor);
        historyCheckState = HistoryCursorReader.getCheckState(cursor);
        historyWordsId = HistoryCursorReader.getHistoryWordsId(cursor);
        word = HistoryCursorReader.getWord(cursor);
        wordView.setText(word);

        // The string default "16" becomes 16.0f, applied in scaled pixels.
        Float wordFontSize = Float.valueOf(PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("text_list_preference", "16"));
        wordView.setTextSize(wordFontSize);

        definition = HistoryCursorReader.getDefinition(cursor);
        definitionView.setText(definition);
    }

    public String getDefinition()
    {
        return definition;
    }

    public String getHistoryCheckState()
    {
        return historyCheckState;
    }

    public int getHistoryWordsId()
    {
        return historyWordsId;
    }

    /**
     * Returns the history row id from bind instead of the view id.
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
