/*
 * Opens GrammarTextActivity with the two extras DrawerListFragment sends. It checks the HTML
 * loaded into the WebView, the zoom menu, the site link, the hidden ad view and the up button. The
 * article is read from the WebView's last loadDataWithBaseURL call, since nothing is rendered.
 */
package com.sa.rudictionaryfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.sa.rudictionaryfree.activity.GrammarTextActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class GrammarTextActivityTest extends AppTest {

    /**
     * Topic arrays of the nine grammar lists; list number n uses element n - 1.
     */
    private static final int[] LISTS = {R.array.array_first_list, R.array.array_second_list, R.array.array_third_list,
            R.array.array_fourth_list, R.array.array_fifth_list, R.array.array_sixth_list, R.array.array_seventh_list,
            R.array.array_eighth_list, R.array.array_ninth_list};

    /** Started as DrawerListFragment starts it. */
    private GrammarTextActivity open(int list, int position) {
        // The list number travels as a string and the position as an int.
        Intent intent = new Intent(context, GrammarTextActivity.class)
                .putExtra("DRAWER_LIST_NUMBER", String.valueOf(list))
                .putExtra("LIST_POSITION_NUMBER", position);
        return Robolectric.buildActivity(GrammarTextActivity.class, intent).setup().get();
    }

    private static String article(GrammarTextActivity activity) {
        // The shadow WebView records the data of the last loadDataWithBaseURL call.
        return shadowOf((WebView) activity.findViewById(R.id.tv_grammar_text)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void everyTopicOfEveryListOpensItsArticleInTheThemesTextColour() {
        for (int list = 1; list <= 9; list++) {
            String[] topics = context.getResources().getStringArray(LISTS[list - 1]);
            for (int position = 0; position < topics.length; position++) {
                String article = article(open(list, position));
                // In the light theme each article starts with black text and its topic as a
                // heading.
                assertTrue(article, article.startsWith("<font color='black'><h3>" + topics[position] + "</h3>"));
            }
        }
        // A dark theme set before opening turns the text white and colours the heading.
        setPreference("dark_theme", true);
        String article = article(open(6, 1));
        assertTrue(article, article.startsWith("<font color='white'><h3><font color='#90CAF9'>Суффиксы наречий"));
    }

    @Test
    public void zoomSiteLinkUpArrowAndNoAd() {
        GrammarTextActivity activity = open(1, 0);
        WebView webView = activity.findViewById(R.id.tv_grammar_text);
        int zoom = webView.getSettings().getTextZoom();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.inc_grammar_text_size));
        // Each zoom step changes the text zoom by 10, and one step in each direction returns to
        // the start value.
        assertEquals(zoom + 10, webView.getSettings().getTextZoom());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.dec_grammar_text_size));
        assertEquals(zoom, webView.getSettings().getTextZoom());

        activity.findViewById(R.id.link_to_site).performClick();
        // The link starts an Intent whose data is the site's address.
        assertEquals("http://therules.ru/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Up finishes the activity instead of starting another one.
        assertTrue(activity.isFinishing());
    }
}
