/*
 * Shows one grammar article, kept as a raw HTML resource, inside a WebView styled for a light or
 * dark theme. onCreate reads the dark-theme preference, applies the matching style and text
 * colour, and maps the list number and position from the launching intent to one of fifty raw
 * resources. It wraps that resource's markup in a font tag of the chosen colour, loads it,
 * requests a banner ad and tints the status bar. onResume installs the toolbar as the action bar
 * and attaches a listener that shows or hides the banner depending on the load result, so it
 * relies on adView having been found in onCreate. The options menu closes the screen or moves the
 * WebView's text zoom up or down in steps of ten percent.
 */
package com.sa.rudictionaryfree.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.core.settings.prefs.PreferenceKeys;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sa.rudictionaryfree.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Work is split across the lifecycle: onCreate fills webView and adView and loads the article, and
 * onResume, which runs after it and again on each return to the foreground, reinstalls the action
 * bar and reattaches the ad listener.
 */
public class GrammarTextActivity extends AppCompatActivity {
    /**
     * Looked up again on every onResume rather than once in onCreate; if the layout has no view
     * with this id it stays null and no action bar is installed.
     */
    private Toolbar toolbar;
    /**
     * Renders the chosen article. Its text zoom is the only reading setting this screen changes,
     * and the change lives only in this WebView's settings.
     */
    private WebView webView;
    /**
     * Tapping it opens a fixed web address in an outside app, through the click listener set in
     * onCreate.
     */
    private TextView linkToSiteView;
    private TextView adsWithoutWifiView;
    private RelativeLayout relativeLayout;
    /**
     * Assigned inside the guarded block in onCreate and read again in onResume, where its load
     * listener is set, so onResume depends on onCreate having found it.
     */
    private AdView adView;

    /**
     * List key taken from the intent extra "DRAWER_LIST_NUMBER" and compared as text against "1"
     * through "9". It must be non-null, because contentEquals is called on it directly.
     */
    private String drawerListNumber;
    /**
     * Zero-based index within the list named by drawerListNumber, taken from
     * "LIST_POSITION_NUMBER". The value 3, for example, means the fourth article of that list.
     */
    private int listPosition;
    /**
     * Holds the HTML last given to the WebView, already wrapped in the coloured font tag.
     */
    private String grammarText;
    /**
     * A named HTML colour, "white" under the dark theme and "black" under the light one, placed in
     * the font tag's color attribute.
     */
    private String textColor;

    //Читаем резурсы в строку
    private String readRawResource(int rawResStringId) {
        // Opens the raw resource by id through the application context's resources. The id must
        // name an entry under res/raw; otherwise Resources throws NotFoundException before the try
        // block is entered.
        InputStream inputStream = getApplicationContext().getResources().openRawResource(rawResStringId);
        ByteArrayOutputStream byteOutputStream = null;
        try {
            // The buffer is sized from available() and filled by one read call. The bytes are then
            // copied into a ByteArrayOutputStream so that toString can turn them into a String.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            byteOutputStream = new ByteArrayOutputStream();
            byteOutputStream.write(buffer);
            // Both streams are closed inside the try, after the copy. Closing a
            // ByteArrayOutputStream has no effect on its contents, so toString below still sees
            // every byte written.
            byteOutputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // toString decodes with the platform default charset, which on Android is UTF-8, the same
        // encoding named in the loadDataWithBaseURL calls.
        return byteOutputStream.toString();
    }


    /**
     * The bar is tinted only on API 21 and later, because setStatusBarColor and
     * getNavigationBarColor exist only from that level. On older devices the method does nothing.
     */
    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int rgb;
            if (isDarkTheme()) {
                // The colour resource is read as text and turned into a packed ARGB int by
                // Color.parseColor. The dark palette entry is used when the preference says dark
                // and the blue entry otherwise, matching the theme set in onCreate.
                rgb = Color.parseColor(getResources().getString(R.color.dark_theme_900));
            } else {
                rgb = Color.parseColor(getResources().getString(R.color.md_blue_800));
            }
            // When both the new status bar colour and the current navigation bar colour are opaque
            // black (Color.BLACK, 0xFF000000), the flag is cleared and the window stops drawing
            // the bar backgrounds itself. In every other case the flag is set, which the window
            // needs for setStatusBarColor to have a visible effect.
            if (rgb == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // finally change the color
            window.setStatusBarColor(rgb);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void increaseTextSize() {
        WebSettings webSettings = webView.getSettings();
        // Text zoom is a percentage in which 100 is the normal size, so each call adds ten points:
        // 100 becomes 110, then 120. No upper limit is applied here.
        int textZoomSize = webSettings.getTextZoom();
        webSettings.setTextZoom(textZoomSize + 10);
    }

    /**
     * Same lint-only annotation as on increaseTextSize; setTextZoom needs API 14.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void decreaseTextSize() {
        WebSettings webSettings = webView.getSettings();
        // Example: starting from 100, repeated taps give 90, 80, and so on down to 20 and then 10,
        // after which further taps keep 10. A value such as 15 drops to 10 rather than 5.
        int textZoomSize = webSettings.getTextZoom();
        // The zoom stays above zero, so the text never disappears.
        webSettings.setTextZoom(Math.max(10, textZoomSize - 10));
    }

    /**
     * Called from onCreate and from applyStatusBarColor, and each call reads the default shared
     * preferences anew. A missing key counts as the light theme, because the default passed is
     * false.
     */
    boolean isDarkTheme() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedPref.getBoolean(PreferenceKeys.DARK_THEME_KEY, false);
    }

    /**
     * Order inside matters: theme first, then inflation, then extras and view lookups, then
     * content, ads and status bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first so the AppCompat delegate is ready before the theme and
        // content view are set.
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView below, because views take their styling from
        // the theme when they are inflated. Setting it afterwards would leave the already inflated
        // layout in the previous style.
        if (isDarkTheme()) {
            setTheme(R.style.DarkTheme);
            // textColor is chosen here to contrast with the theme's background. The content
            // branches below assign it again to the same value.
            textColor = "white";
        } else {
            setTheme(R.style.LightTheme);
            textColor = "black";
        }

        // Inflation must come before every findViewById call in this method; lookups before it
        // would return null.
        setContentView(R.layout.activity_grammar_text);

        // getExtras returns null when the launching intent carries no extras, so this screen has
        // to be started with both list extras set. The two keys below must match the ones the
        // caller puts.
        Bundle listNumberAndPosition = this.getIntent().getExtras();
        drawerListNumber = listNumberAndPosition.getString("DRAWER_LIST_NUMBER");
        // Bundle.getInt falls back to 0 for a missing key, so a missing position quietly selects
        // the first article of the list.
        listPosition = listNumberAndPosition.getInt("LIST_POSITION_NUMBER");

        webView = findViewById(R.id.tv_grammar_text);
        linkToSiteView = findViewById(R.id.link_to_site);
        adsWithoutWifiView = findViewById(R.id.tv_ads_without_wifi);
        relativeLayout = findViewById(R.id.relativeLayout);

        webView.getSettings();
        // A transparent background lets the themed window background show through the WebView, so
        // the white or black font colour set below stays readable against it.
        webView.setBackgroundColor(Color.TRANSPARENT);

        // The listener fires an ACTION_VIEW intent for a web address. The system picks the app
        // that handles it, and this activity stays in the back stack underneath.
        linkToSiteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://therules.ru/"));
                startActivity(intent);
            }
        });

        // LinkMovementMethod makes any link spans inside the TextView's own text respond to taps,
        // in addition to the click listener on the whole view.
        linkToSiteView.setMovementMethod(LinkMovementMethod.getInstance());

        //Начало загрузки выбранного текста грамматики в WebView
        if (isDarkTheme()) {
            textColor = "white";
            // Each branch maps a list and position pair to one raw article, with numbering that
            // continues across lists. List "1" positions 0-4 are articles 1-5, "2" 0-7 are 6-13,
            // "3" 0-1 are 14-15, "4" 0-1 are 16-17, "5" 0-6 are 18-24, "6" 0-2 are 25-27, "7" 0-1
            // are 28-29, "8" 0-11 are 30-41 and "9" 0-8 are 42-50. A pair outside these ranges
            // matches no branch, so nothing is loaded and the WebView stays blank.
            if (drawerListNumber.contentEquals("1") && listPosition == 0) {
                // Every branch runs the same three steps: read the raw HTML into a String, wrap it
                // in the colour tag, then hand it to the WebView. Changing one branch's steps
                // without the others would make articles look different under the same theme.
                grammarText = readRawResource(R.raw.raw_grammar_1);
                // Wrapping the whole article in a font tag gives every piece of text that has no
                // colour of its own the theme's text colour. Markup inside the article that sets
                // its own colour still wins, because it is nested deeper.
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                // A null base URL defaults to about:blank, so relative links in the article have
                // no real page to resolve against. The MIME type and "utf-8" tell the WebView to
                // parse the String as HTML, and the null history URL also defaults to about:blank.
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("1") && listPosition == 1) {
                grammarText = readRawResource(R.raw.raw_grammar_2);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("1") && listPosition == 2) {
                grammarText = readRawResource(R.raw.raw_grammar_3);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("1") && listPosition == 3) {
                grammarText = readRawResource(R.raw.raw_grammar_4);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("1") && listPosition == 4) {
                grammarText = readRawResource(R.raw.raw_grammar_5);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("2") && listPosition == 0) {
                // List "2" starts at article 6: position 0 gives 6, and position 7, its last,
                // gives 13.
                grammarText = readRawResource(R.raw.raw_grammar_6);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("2") && listPosition == 1) {
                grammarText = readRawResource(R.raw.raw_grammar_7);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("2") && listPosition == 2) {
                grammarText = readRawResource(R.raw.raw_grammar_8);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("2") && listPosition == 3) {
                grammarText = readRawResource(R.raw.raw_grammar_9);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("2") && listPosition == 4) {
                grammarText = readRawResource(R.raw.raw_grammar_10);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("2") && listPosition == 5) {
                grammarText = readRawResource(R.raw.raw_grammar_11);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("2") && listPosition == 6) {
                grammarText = readRawResource(R.raw.raw_grammar_12);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("2") && listPosition == 7) {
                grammarText = readRawResource(R.raw.raw_grammar_13);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("3") && listPosition == 0) {
                // List "3" holds only two articles, 14 and 15; position 2 or more in this list
                // loads nothing.
                grammarText = readRawResource(R.raw.raw_grammar_14);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("3") && listPosition == 1) {
                grammarText = readRawResource(R.raw.raw_grammar_15);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("4") && listPosition == 0) {
                // List "4" covers articles 16 and 17, at positions 0 and 1.
                grammarText = readRawResource(R.raw.raw_grammar_16);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("4") && listPosition == 1) {
                grammarText = readRawResource(R.raw.raw_grammar_17);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("5") && listPosition == 0) {
                // List "5" runs from article 18 at position 0 to article 24 at position 6.
                grammarText = readRawResource(R.raw.raw_grammar_18);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("5") && listPosition == 1) {
                grammarText = readRawResource(R.raw.raw_grammar_19);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("5") && listPosition == 2) {
                grammarText = readRawResource(R.raw.raw_grammar_20);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("5") && listPosition == 3) {
                grammarText = readRawResource(R.raw.raw_grammar_21);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("5") && listPosition == 4) {
                grammarText = readRawResource(R.raw.raw_grammar_22);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("5") && listPosition == 5) {
                grammarText = readRawResource(R.raw.raw_grammar_23);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("5") && listPosition == 6) {
                grammarText = readRawResource(R.raw.raw_grammar_24);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("6") && listPosition == 0) {
                // List "6" starts at article 25.
                grammarText = readRawResource(R.raw.raw_grammar_25);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("6") && listPosition == 1) {
                // Under the dark theme, positions 1 and 2 of list "6" load separate dark resources
                // for articles 26 and 27; the light branch below uses the plain resources for the
                // same pairs.
                grammarText = readRawResource(R.raw.raw_grammar_dark_26);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("6") && listPosition == 2) {
                grammarText = readRawResource(R.raw.raw_grammar_dark_27);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("7") && listPosition == 0) {
                // List "7" covers articles 28 and 29.
                grammarText = readRawResource(R.raw.raw_grammar_28);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("7") && listPosition == 1) {
                grammarText = readRawResource(R.raw.raw_grammar_29);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 0) {
                // List "8" is the longest, with twelve entries: position 0 gives 30 and position
                // 11 gives 41. Position 3, for instance, gives 30 + 3 = 33.
                grammarText = readRawResource(R.raw.raw_grammar_30);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 1) {
                grammarText = readRawResource(R.raw.raw_grammar_31);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 2) {
                grammarText = readRawResource(R.raw.raw_grammar_32);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 3) {
                grammarText = readRawResource(R.raw.raw_grammar_33);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 4) {
                grammarText = readRawResource(R.raw.raw_grammar_34);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 5) {
                grammarText = readRawResource(R.raw.raw_grammar_35);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 6) {
                grammarText = readRawResource(R.raw.raw_grammar_36);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 7) {
                grammarText = readRawResource(R.raw.raw_grammar_37);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 8) {
                grammarText = readRawResource(R.raw.raw_grammar_38);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 9) {
                grammarText = readRawResource(R.raw.raw_grammar_39);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 10) {
                grammarText = readRawResource(R.raw.raw_grammar_40);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 11) {
                grammarText = readRawResource(R.raw.raw_grammar_41);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 0) {
                // List "9" starts at article 42 and runs to 50 at position 8.
                grammarText = readRawResource(R.raw.raw_grammar_42);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 1) {
                grammarText = readRawResource(R.raw.raw_grammar_43);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 2) {
                grammarText = readRawResource(R.raw.raw_grammar_44);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 3) {
                grammarText = readRawResource(R.raw.raw_grammar_45);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 4) {
                grammarText = readRawResource(R.raw.raw_grammar_46);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 5) {
                grammarText = readRawResource(R.raw.raw_grammar_47);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 6) {
                grammarText = readRawResource(R.raw.raw_grammar_48);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 7) {
                grammarText = readRawResource(R.raw.raw_grammar_49);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 8) {
                // Position 8 of list "9", article 50, is the highest pair handled; any later
                // position in this list falls through every branch and loads nothing.
                grammarText = readRawResource(R.raw.raw_grammar_50);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            }
        } else {
            // The light branch mirrors the dark one pair for pair, with the same numbering and
            // black text. Only list "6" positions 1 and 2 differ in which resource is read.
            textColor = "black";
            // The chain is tested from top to bottom and stops at the first match. contentEquals
            // compares the characters exactly, so a key such as "01" or " 1" matches no list.
            if (drawerListNumber.contentEquals("1") && listPosition == 0) {
                grammarText = readRawResource(R.raw.raw_grammar_1);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("1") && listPosition == 1) {
                grammarText = readRawResource(R.raw.raw_grammar_2);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("1") && listPosition == 2) {
                grammarText = readRawResource(R.raw.raw_grammar_3);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("1") && listPosition == 3) {
                grammarText = readRawResource(R.raw.raw_grammar_4);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("1") && listPosition == 4) {
                grammarText = readRawResource(R.raw.raw_grammar_5);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("2") && listPosition == 0) {
                // List "2", position 0, article 6; the other seven positions of this list follow
                // in order up to 13.
                grammarText = readRawResource(R.raw.raw_grammar_6);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("2") && listPosition == 1) {
                grammarText = readRawResource(R.raw.raw_grammar_7);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("2") && listPosition == 2) {
                grammarText = readRawResource(R.raw.raw_grammar_8);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("2") && listPosition == 3) {
                grammarText = readRawResource(R.raw.raw_grammar_9);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("2") && listPosition == 4) {
                grammarText = readRawResource(R.raw.raw_grammar_10);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("2") && listPosition == 5) {
                grammarText = readRawResource(R.raw.raw_grammar_11);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("2") && listPosition == 6) {
                grammarText = readRawResource(R.raw.raw_grammar_12);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("2") && listPosition == 7) {
                grammarText = readRawResource(R.raw.raw_grammar_13);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("3") && listPosition == 0) {
                // List "3", article 14; its only other entry is 15 at position 1.
                grammarText = readRawResource(R.raw.raw_grammar_14);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("3") && listPosition == 1) {
                grammarText = readRawResource(R.raw.raw_grammar_15);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("4") && listPosition == 0) {
                grammarText = readRawResource(R.raw.raw_grammar_16);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("4") && listPosition == 1) {
                grammarText = readRawResource(R.raw.raw_grammar_17);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("5") && listPosition == 0) {
                // List "5", position 0, article 18; position 6 gives 24.
                grammarText = readRawResource(R.raw.raw_grammar_18);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("5") && listPosition == 1) {
                grammarText = readRawResource(R.raw.raw_grammar_19);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("5") && listPosition == 2) {
                grammarText = readRawResource(R.raw.raw_grammar_20);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("5") && listPosition == 3) {
                grammarText = readRawResource(R.raw.raw_grammar_21);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("5") && listPosition == 4) {
                grammarText = readRawResource(R.raw.raw_grammar_22);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("5") && listPosition == 5) {
                grammarText = readRawResource(R.raw.raw_grammar_23);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("5") && listPosition == 6) {
                grammarText = readRawResource(R.raw.raw_grammar_24);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("6") && listPosition == 0) {
                // List "6", position 0, article 25, the same resource the dark branch reads for
                // this pair.
                grammarText = readRawResource(R.raw.raw_grammar_25);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("6") && listPosition == 1) {
                // Plain article 26, where the dark branch reads its dark resource instead.
                grammarText = readRawResource(R.raw.raw_grammar_26);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("6") && listPosition == 2) {
                // Plain article 27, paired with the dark resource in the dark branch.
                grammarText = readRawResource(R.raw.raw_grammar_27);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("7") && listPosition == 0) {
                grammarText = readRawResource(R.raw.raw_grammar_28);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("7") && listPosition == 1) {
                grammarText = readRawResource(R.raw.raw_grammar_29);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 0) {
                // List "8", position 0, article 30; position 11 gives 41.
                grammarText = readRawResource(R.raw.raw_grammar_30);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 1) {
                grammarText = readRawResource(R.raw.raw_grammar_31);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 2) {
                grammarText = readRawResource(R.raw.raw_grammar_32);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 3) {
                grammarText = readRawResource(R.raw.raw_grammar_33);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 4) {
                grammarText = readRawResource(R.raw.raw_grammar_34);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 5) {
                grammarText = readRawResource(R.raw.raw_grammar_35);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 6) {
                grammarText = readRawResource(R.raw.raw_grammar_36);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 7) {
                grammarText = readRawResource(R.raw.raw_grammar_37);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 8) {
                grammarText = readRawResource(R.raw.raw_grammar_38);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 9) {
                grammarText = readRawResource(R.raw.raw_grammar_39);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 10) {
                grammarText = readRawResource(R.raw.raw_grammar_40);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("8") && listPosition == 11) {
                grammarText = readRawResource(R.raw.raw_grammar_41);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 0) {
                // List "9", position 0, article 42.
                grammarText = readRawResource(R.raw.raw_grammar_42);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 1) {
                grammarText = readRawResource(R.raw.raw_grammar_43);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 2) {
                grammarText = readRawResource(R.raw.raw_grammar_44);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 3) {
                grammarText = readRawResource(R.raw.raw_grammar_45);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 4) {
                grammarText = readRawResource(R.raw.raw_grammar_46);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 5) {
                grammarText = readRawResource(R.raw.raw_grammar_47);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 6) {
                grammarText = readRawResource(R.raw.raw_grammar_48);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 7) {
                grammarText = readRawResource(R.raw.raw_grammar_49);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            } else if (drawerListNumber.contentEquals("9") && listPosition == 8) {
                // Last pair handled under the light theme; as in the dark branch, no else clause
                // follows, so an unmatched pair leaves the WebView empty.
                grammarText = readRawResource(R.raw.raw_grammar_50);
                grammarText = "<font color='" + textColor + "'>" + grammarText + "</font>";
                webView.loadDataWithBaseURL(null, grammarText, "text/html", "utf-8", null);
            }
        }

        //Инициализация рекламы
        try {
            // Ad setup sits in a catch-all block, so any exception from finding the view or
            // starting the request does not end onCreate, and the status bar step after it still
            // runs.
            adView = findViewById(R.id.adView);
            // A default request with no extra settings. Loading is asynchronous, and the outcome
            // arrives through the listener attached in onResume.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception ex) {
        }

        // Runs last, after the theme is set and the window exists, and reads the dark-theme
        // preference again to pick the status bar colour.
        applyStatusBarColor();
    }

    /**
     * Inflates the grammar menu, which supplies the two text size items handled below; returning
     * true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.grammar_menu, menu);
        return true;
    }

    /**
     * Handled items return true so the event goes no further; any other id is passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow arrives as android.R.id.home. Finishing returns to whatever
            // activity is beneath this one in the back stack.
            case android.R.id.home:
                finish();
                return true;
            // Each tap raises the WebView text zoom by ten percentage points with no upper limit.
            case R.id.inc_grammar_text_size:
                increaseTextSize();
                return true;
            // Each tap lowers the zoom by ten percentage points, never below 10.
            case R.id.dec_grammar_text_size:
                decreaseTextSize();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onCreate and again on each return to the foreground, so everything below is
     * reapplied every time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar is found and installed as the support action bar on every resume, so the
        // title, up arrow and colours are set again each time.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            //Установка Toolbar в качестве ActionBar
            setSupportActionBar(toolbar);
            // getSupportActionBar returns the bar built from the toolbar just installed, so these
            // calls rely on setSupportActionBar having run first.
            getSupportActionBar().setTitle(getResources().getString(R.string.grammar_text_title));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Replaces the default up indicator with a white arrow drawable; the title colour is
            // set to white on the next line to match it.
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha_white));
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        }

        // A new listener replaces the previous one on each resume. onAdFailedToLoad hides the
        // banner and onAdLoaded shows it again, so visibility follows the most recent load result.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // GONE rather than INVISIBLE, so the layout gives the banner's space back to the
                // rest of the screen.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Makes the banner visible again, even if an earlier load failure had hidden it.
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
}
