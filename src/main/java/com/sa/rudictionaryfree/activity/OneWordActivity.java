/*
 * Shows one dictionary entry received in the launching Intent, turns its definition into styled
 * spans and lets the user tap any word of it to look that word up in a second, half-screen panel.
 * The first onResume starts a worker thread that runs formatDefinition on the whole definition and
 * posts fillDefinitionView back to the main thread; later resumes skip this because onPause sets
 * ttsStatus. A tap runs searchWord, which queries the content provider table chosen by searchMode,
 * formats the first row through the same formatDefinition and fills the panel with
 * fillFindDefinition. Both passes share definitionSpans, definitionBuilder, tokenIndex,
 * previousToken, lastHeadword and inParentheses, so only one formatting pass should run at a time.
 * Favorites boxes, a history insert, text-to-speech and an ad banner sit around this flow.
 */
package com.sa.rudictionaryfree.activity;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dictionary.app.model.WordItem;
import com.dictionary.app.util.Constants;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sa.rudictionaryfree.R;
import com.sa.rudictionaryfree.system.DictionaryProvider;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own TextToSpeech init listener, receiving onInit once the engine created in
 * loadWordInBackground is ready, and as the click listener of both speak buttons.
 */
public class OneWordActivity extends AppCompatActivity implements TextToSpeech.OnInitListener, View.OnClickListener {

    private TextView wordView;
    private TextView definitionView;
    private Toolbar toolbar;
    private CheckBox favoritesBox;
    private CheckBox findFavoritesBox;
    /**
     * Holds the rows of the most recent searchWord query; that method closes it at its end, and
     * the next query replaces it.
     */
    private Cursor resultCursor;
    private Button speakButton;
    private Button speakFindWordButton;
    private String notes = "";
    private String word;
    /**
     * Output of formatDefinition: one Spannable per token or inserted break, in reading order.
     * formatDefinition replaces the list on each call, so after a lookup it holds the looked-up
     * definition, not the main one.
     */
    private ArrayList<Spannable> definitionSpans;
    /**
     * Counts tokens within one formatDefinition pass; the value 1 marks the first token, which
     * gets no leading line break. Callers set it back to 0 after each pass.
     */
    private int tokenIndex;
    private String checkState;
    /**
     * Last Roman-numeral heading emitted, or the first-token "I", used to show a repeated numeral
     * without another blank line. It is not reset between passes.
     */
    private String lastHeadword = "";
    private Spannable currentSpannable;
    /**
     * Token seen before the current one; read by the "part" and parenthesis tests and carried over
     * into the next formatDefinition pass.
     */
    private String previousToken = "";
    /**
     * True while tokens lie inside an opened parenthesis; it stays set across tokens, and across
     * passes, until a token ending in a closing parenthesis clears it.
     */
    private boolean inParentheses = false;
    private TextView adsTextView;
    private RelativeLayout findWordLayout;
    private RelativeLayout mainRelativeLayout;
    /**
     * Lower-cased word from the last tapped span; searchWord queries for it and the second speak
     * button reads it.
     */
    private String searchText;
    private TextView findDefinitionView;
    private TextView findWordView;
    private Button closeFindWordButton;
    private String findWordText, findDefinitionText;
    private String dictionaryName;
    /**
     * Empty until the first onPause; onResume starts loadWordInBackground only while it is empty,
     * so the definition is formatted and the speech engine created once per activity instance.
     */
    private String ttsStatus = "";
    private ArrayList<String> foundWords;
    /**
     * Selects the provider table searched by searchWord; set in onCreate from the
     * db_list_preference setting.
     */
    private int searchMode;
    private ArrayList<String> foundDefinitions;
    /**
     * Plain-text copy of the spans last put into a definition view; BreakIterator offsets are
     * computed on it and the share menu sends it.
     */
    private StringBuilder definitionBuilder;
    /**
     * Length of the main definition; 2500 or more characters makes onCreate show the progress
     * dialog and formatDefinition dismiss it.
     */
    private int definitionLength;
    private String findCheckState;
    /**
     * Set by searchWord: true when the query returned at least one row, false on an empty result;
     * the span click handlers open the panel only when it is true.
     */
    private boolean wordFound = false;
    private MaterialDialog progressDialog;
    private String definition;
    private Thread loadThread;

    private int wordId;
    /**
     * _id of the first row of the last lookup, used by the panel's favorites box for its insert,
     * update and delete calls.
     */
    private int findWordId;
    private long wordTime;
    private AdView adView;
    private TextToSpeech textToSpeech;
    /**
     * Token formatDefinition is working on; previousToken takes its value at the end of each
     * iteration.
     */
    private String currentToken;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

//SET APP THEME
        if (isDarkTheme()) {
            // The theme has to be set before setContentView inflates the layout, otherwise the
            // views are created with the default theme's attributes.
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
//SET APP THEME


        setContentView(R.layout.fragment_one_word);

        // When the layout has no toolbar, this block is skipped and no title or up arrow is
        // configured.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.one_word_fragment_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        }

        // Write value in ads shared pref
        SharedPreferences ads = getSharedPreferences("one_word_ads_pref", MODE_PRIVATE);
        // commit writes the value 0 synchronously, before the rest of onCreate runs.
        SharedPreferences.Editor editor = ads.edit();
        editor.putInt("one_word_ads_pref", 0);
        editor.commit();

        // The launching Intent must carry a WordItem under its canonical class name; if it is
        // absent, currentWord is null and the next line throws. definition must also be non-null,
        // since its length is read at once.
        WordItem currentWord = getIntent().getParcelableExtra(WordItem.class.getCanonicalName());
        word = currentWord.word;           //main word
        definition = currentWord.definition;
        definitionLength = definition.length();
        dictionaryName = currentWord.dictionaryName;
        checkState = currentWord.checkState;     //check state of the word
        wordId = currentWord.id;          //id of the word
        wordTime = currentWord.time;
        // The look-up dictionary is the chosen one; db_list_preference numbers them as TranslateWordService does
        searchMode = new int[]{0, 1, 2, 6, 4, 5, 7, 8, 3, 9}[Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("db_list_preference", "1"))];


        wordView = findViewById(R.id.ow_tv_Word);
        definitionView = findViewById(R.id.ow_tv_Definition);
        favoritesBox = findViewById(R.id.checkBoxFavorites);
        adsTextView = findViewById(R.id.tv_ads_without_wifi);
        mainRelativeLayout = findViewById(R.id.relativeLayout);
//FindWord Views
        findWordLayout = findViewById(R.id.ow_ll_find_word_layout);
        findDefinitionView = findViewById(R.id.ow_tv_find_definition);
        findWordView = findViewById(R.id.ow_tv_find_word);
        findFavoritesBox = findViewById(R.id.checkBoxFavoritesFindWord);
        closeFindWordButton = findViewById(R.id.btn_close_find_word);
//TTS TEXT TO SPEECH
        speakButton = findViewById(R.id.btnSpeak);
        speakFindWordButton = findViewById(R.id.btnSpeakFindWord);
        speakButton.setOnClickListener(this);
        speakFindWordButton.setOnClickListener(this);


//HIDE LAYOUT
        hideFindWordPanel(false);

//STATUS BAR COLOR CHANGE
        applyStatusBarColor();


//PROGRESS DIALOG
        if (definitionLength >= 2500) {
            // Definitions of 2500 characters or more get an indeterminate progress dialog here;
            // formatDefinition dismisses it under the same length test when it finishes. Example:
            // a 3000-character definition shows the dialog, a 2499-character one does not.
            progressDialog = new MaterialDialog.Builder(this)
                    .content(getResources().getString(R.string.load))
                    .progress(true, 0)
                    .show();
        }

        // Don't allow to change content of TextView definitionView during copy-paste operations
        definitionView.setTextIsSelectable(true);
        // Lets the definition scroll until fillDefinitionView swaps in LinkMovementMethod, which
        // also scrolls and in addition delivers taps to the clickable word spans.
        definitionView.setMovementMethod(new ScrollingMovementMethod());
        // Custom selection toolbar for the definition: it adds a pronounce item and handles
        // pronounce, share and copy itself on the selected range.
        definitionView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                menu.add(0, R.id.pronunciateTextSecond, 0, R.string.context_menu_ow_pronounce_second)
                        .setIcon(R.drawable.about_icon);
                // Returning true lets the selection action mode open with the extra item.
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Remove unused default comands
                menu.removeItem(android.R.id.selectAll);
                menu.removeItem(android.R.id.cut);
                menu.removeItem(android.R.id.hint);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.pronunciateTextSecond:
                        // Pronounce uses Russian in this branch whatever the headword's language;
                        // the result of setLanguage is only logged, so speakText is called even
                        // when the language is missing.
                        Locale locale = new Locale("ru");
                        int res = textToSpeech.setLanguage(locale);
                        speakText(getSelectedText(definitionView));

                        if (res == TextToSpeech.LANG_MISSING_DATA || res == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("TTS", "This Language is not supported");
                        }

                        actionMode.finish();  // Close the action bar
                        return true;
                    // Each handled item finishes the action mode, which closes the selection
                    // toolbar; an empty selection reaches shareText as "" and shows a toast
                    // instead of the chooser.
                    case android.R.id.shareText:
                        shareText(getSelectedText(definitionView));
                        actionMode.finish();
                        return true;
                    case android.R.id.copy:
                        // Copy is done here rather than by the TextView because this method
                        // returns true for every item, which marks the click as consumed.
                        ClipboardManager clipboard = (ClipboardManager)
                                getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(getSelectedText(definitionView));
                        actionMode.finish();
                        return true;
                    default:
                        break;
                }
                // Unmatched items also return true, so the TextView's own handling of them does
                // not run.
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
            }
        });
    }


    //CREATE WORDSPAN>>
    private ClickableSpan createWordSpan(final String word) {
        // Builds the span attached to one word of the main definition; a tap looks that word up
        // and, on a hit, opens the find-word panel. The word is captured per span, so each span
        // looks up its own text.
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Lower-casing happens before the query, so a tapped capitalised word is searched
                // in lower case.
                searchText = word.toLowerCase();

                StringTokenizer tokenizer = new StringTokenizer(searchText);
                wordView.setHighlightColor(getResources().getColor(R.color.blue_mail_ru));
                while (tokenizer.hasMoreTokens()) {
                    String nextToken = tokenizer.nextToken();
                    if (nextToken.contentEquals("?")) {
                        lastHeadword = nextToken;
                        nextToken += "\n";
                    }
                }

                // Load_Start is broadcast before the synchronous lookup; Load_Finish follows here
                // only when a row was found, and searchWord sends its own pair around the
                // formatting step on a hit.
                sendLoadBroadcast(MainActivity.LoadState.Load_Start);
                // searchWord runs on the main thread and sets wordFound, which the next test
                // reads.
                searchWord();

                if (wordFound) {
                    showFindWordPanel();
                    sendLoadBroadcast(MainActivity.LoadState.Load_Finish);
                }

                Log.d("tapped on:  ", searchText);
            }

            @Override
            public void updateDrawState(TextPaint ds) { // no link styling
            }
        };
    }
    //CREATE WORDSPAN<<




    //GET SELECTED TEXT>>
    private String getSelectedText(TextView view) {
        if (view.isFocused()) { // Prevents the selection from working if the textView is not in focus
            // getSelectionStart and getSelectionEnd return -1 when nothing is selected; clamping
            // with Math.max(0, ...) then gives the range 0 to 0 and an empty string.
            int selStart = view.getSelectionStart();
            int selEnd = view.getSelectionEnd();

            // Some issues with reverse selection (from end to start). Most solutions are not bullet-proof.
            int min = Math.max(0, Math.min(selStart, selEnd));
            int max = Math.max(0, Math.max(selStart, selEnd));

            // Example: a selection dragged from offset 12 back to 5 gives min 5 and max 12, so the
            // substring is the same as for a forward drag.
            CharSequence selectedText = view.getText().subSequence(min, max);
            return selectedText.toString().trim();
        } else {
            // An unfocused view yields "", which shareText answers with a toast.
            return "";
        }
    }
    //GET SELECTED TEXT<<




    //HIDE FIND WORD PANEL>>
    private void hideFindWordPanel(boolean animated) {
        // INVISIBLE keeps the panel's space in the layout while hiding it; onCreate calls this
        // without animation so the panel starts hidden.
        findWordLayout.setVisibility(View.INVISIBLE);
        if (animated) {
            // The close button passes true, attaching a 300 ms animation loaded from
            // in_from_bottom.
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
            slideUp.setDuration(300);
            findWordLayout.setAnimation(slideUp);
        }
    }
    //HIDE FIND WORD PANEL<<


    //CREATE FINDWORDSPAN SPAN>>
    private ClickableSpan createFindWordSpan(final String word) {
        // Same lookup as createWordSpan but for words inside the find-word panel, so a tap there
        // replaces the panel's content with the new word's entry; the highlight colour is set on
        // findWordView.
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                searchText = word.toLowerCase();
                StringTokenizer tokenizer = new StringTokenizer(searchText);
                findWordView.setHighlightColor(getResources().getColor(R.color.blue_mail_ru));

                while (tokenizer.hasMoreTokens()) {
                    String nextToken = tokenizer.nextToken();
                    if (nextToken.contentEquals("?")) {
                        lastHeadword = nextToken;
                        nextToken += "\n";
                    }
                }

                sendLoadBroadcast(MainActivity.LoadState.Load_Start);
                // The panel is shown and laid out again on each hit, even when already visible.
                searchWord();

                if (wordFound) {
                    showFindWordPanel();
                    sendLoadBroadcast(MainActivity.LoadState.Load_Finish);
                }
                Log.d("tapped on:  ", searchText);
            }

            @Override
            public void updateDrawState(TextPaint ds) { // no link styling
            }
        };
    }
    //CREATE FINDWORDSPAN SPAN<<




    //TTS SET LANGUAGE>>
    private void setTtsLanguage(String word) {
        // res starts at 0, the value of TextToSpeech.LANG_AVAILABLE, so when neither pattern
        // matches the whole word the engine keeps its current language and nothing is logged.
        int res = 0;

        Pattern englishPattern = Pattern.compile(getResources().getString(R.string.patternEn));
        Matcher englishMatcher = englishPattern.matcher(word);

        Pattern russianPattern = Pattern.compile(getResources().getString(R.string.patternRu));
        Matcher russianMatcher = russianPattern.matcher(word);

        // matches() requires the entire word to fit the pattern; the English test runs first, so a
        // word fitting both patterns is spoken as English.
        if (englishMatcher.matches()) {
            res = textToSpeech.setLanguage(Locale.ENGLISH);
        } else if (russianMatcher.matches()) {
            Locale locale = new Locale("ru");
            res = textToSpeech.setLanguage(locale);
        }
        if (res == TextToSpeech.LANG_MISSING_DATA || res == TextToSpeech.LANG_NOT_SUPPORTED) {
            Log.e("TTS", "This Language is not supported");
        }
    }
    //TTS SET LANGUAGE<<




    //SHARE TEXT>>
    private void shareText(String text) {
        // An empty string means no selection; the user gets a toast instead of an empty share.
        if (!text.equals("")) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);  //here getSelectedText(definitionView)
            // createChooser shows the app picker each time rather than reusing a default sharing
            // app.
            startActivity(Intent.createChooser(sendIntent, "Share Via"));
        } else {
            Toast.makeText(this, R.string.context_menu_ow_share_toast, Toast.LENGTH_LONG).show();
        }
    }
    //SHARE TEXT<<




    //SPEAK TEXT>>
    private void speakText(String text) {
        // Pitch and rate 1 are the engine's normal values, set again before each utterance.
        textToSpeech.setPitch(1);
        textToSpeech.setSpeechRate(1);
        // QUEUE_FLUSH drops anything still being spoken or queued, so a new tap interrupts the
        // previous utterance.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }
    //SPEAK TEXT<<

    //FORMAT DEFINITION>>
    private void formatDefinition(String stringSingleDefinition) {

        // Set once an English line has been opened, cleared again by a Russian token
        String spanTokens = "";
        // Set once a Russian line has been opened, cleared again by an English token
        String tmpSpanTokens = "";

        // Splits the text on whitespace and rebuilds it as a list of spans: numbering tokens get
        // line breaks, indentation, colour and bold, and other tokens are appended with one
        // leading space. The result goes to definitionSpans, which fillDefinitionView or
        // fillFindDefinition then renders.
        definitionSpans = new ArrayList<>();

        // StringTokenizer's default delimiters are space, tab, newline, carriage return and form
        // feed, so the source line breaks are dropped and only the breaks inserted below appear.
        StringTokenizer tokenizer = new StringTokenizer(stringSingleDefinition);

            while (tokenizer.hasMoreTokens()) {
                // tokenIndex is a field and is not reset here. It goes back to 0 after each
                // definition is formatted, so the first-token branches (tokenIndex == 1) apply
                // only when the counter was 0 on entry.
                tokenIndex++;
                currentToken = tokenizer.nextToken();
                currentSpannable = new SpannableString(currentToken);
                // The labelled block lets every styled case skip the remaining checks with break
                // formatToken and still reach the assignment to previousToken below. A return or
                // continue would skip that assignment and leave previousToken stale for the "part"
                // and parenthesis checks on the next token.
                formatToken: {

                    // A token with "(" and no ")" opens a parenthetical run; until a token ends in
                    // ")", ");", ")," or ")." every token, the opening one included, is appended
                    // plain with a leading space and skips all numbering rules. Example: "(see"
                    // opens, "above)," closes; "(see)" contains both and never enters the run.
                    if ((currentToken.contains("(") && !currentToken.contains(")")) || inParentheses) { //Means that word in Parentheses
                        inParentheses = true;
                        if (currentToken.endsWith(")") ||
                                currentToken.endsWith(");") ||
                                currentToken.endsWith("),") ||
                                currentToken.endsWith(").")) {
                            inParentheses = false;
                        }
                        currentSpannable = new SpannableString(" " + currentToken);
                        definitionSpans.add(currentSpannable);
                        break formatToken;
                    }

                    // Bare "I" counts as a heading only as the very first token and not after
                    // "part", while "I." counts anywhere; either records itself in lastHeadword
                    // and gets no leading line break.
                    if ((currentToken.contentEquals("I") && tokenIndex == 1 && !previousToken.contentEquals("part")) ||
                            currentToken.contentEquals("I.")) { // Result is BOLD and RED
                        lastHeadword = currentToken;
                        currentSpannable = new SpannableString(currentToken);

                        int color = getResources().getColor(R.color.text_color_red);
                        currentSpannable.setSpan(new ForegroundColorSpan(color), 0, currentToken.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        currentSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, currentToken.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        definitionSpans.add(currentSpannable);

                        break formatToken;
                    }

                    // Headings II. to VI. start a new block after two line breaks; the span covers
                    // the breaks plus the token, 3 + 2 = 5 characters for "II.". A numeral equal
                    // to lastHeadword is shown again in red bold without breaks, and one that
                    // follows "part" adds no span.
                    if (currentToken.contentEquals("II.") || currentToken.contentEquals("III.") || currentToken.contentEquals("IV.") || currentToken.contentEquals("V.") || currentToken.contentEquals("VI.")) {
                        if (!lastHeadword.contentEquals(currentToken)) {
                            if (!previousToken.contentEquals("part")) {
                                lastHeadword = currentToken;
                                currentSpannable = new SpannableString("\n\n" + currentToken);
                                int color = getResources().getColor(R.color.text_color_red);
                                currentSpannable.setSpan(new ForegroundColorSpan(color), 0, currentToken.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                currentSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, currentToken.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                definitionSpans.add(currentSpannable);
                            }
                        } else {
                            currentSpannable = new SpannableString(currentToken);
                            int color = getResources().getColor(R.color.text_color_red);
                            currentSpannable.setSpan(new ForegroundColorSpan(color), 0, currentToken.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            currentSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, currentToken.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            definitionSpans.add(currentSpannable);
                            break formatToken;
                        }
                        break formatToken;
                    }


                    // Sense numbers "1)" to "41)" are blue and bold with a three-space indent.
                    // Only "1)" as the first token of a pass skips the two line breaks; every
                    // other case gets a two-break, three-space prefix, so the span length is the
                    // token length plus 5, e.g. 8 for "12)".
                    if (currentToken.contentEquals("1)") || currentToken.contentEquals("2)") || currentToken.contentEquals("3)") || currentToken.contentEquals("4)") ||
                            currentToken.contentEquals("5)") || currentToken.contentEquals("6)") || currentToken.contentEquals("7)") || currentToken.contentEquals("8)") ||
                            currentToken.contentEquals("9)") || currentToken.contentEquals("10)") || currentToken.contentEquals("11)") || currentToken.contentEquals("12)") ||
                            currentToken.contentEquals("13)") || currentToken.contentEquals("14)") || currentToken.contentEquals("15)") || currentToken.contentEquals("16)") ||
                            currentToken.contentEquals("17)") || currentToken.contentEquals("18)") || currentToken.contentEquals("19)") || currentToken.contentEquals("20)") ||
                            currentToken.contentEquals("21)") || currentToken.contentEquals("22)") || currentToken.contentEquals("23)") || currentToken.contentEquals("24)") ||
                            currentToken.contentEquals("25)") || currentToken.contentEquals("26)") || currentToken.contentEquals("27)") || currentToken.contentEquals("28)") ||
                            currentToken.contentEquals("29)") || currentToken.contentEquals("30)") || currentToken.contentEquals("31)") || currentToken.contentEquals("32)") ||
                            currentToken.contentEquals("33)") || currentToken.contentEquals("34)") || currentToken.contentEquals("35)") || currentToken.contentEquals("36)") ||
                            currentToken.contentEquals("37)") || currentToken.contentEquals("38)") || currentToken.contentEquals("39)") || currentToken.contentEquals("40)") ||
                            currentToken.contentEquals("41)")) {
                        if (tokenIndex == 1 && currentToken.contentEquals("1)")) {
                            currentSpannable = new SpannableString("   " + currentToken);
                            int color = getResources().getColor(R.color.text_color_blue);
                            currentSpannable.setSpan(new ForegroundColorSpan(color), 0, currentToken.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            currentSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, currentToken.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            currentSpannable = new SpannableString("\n\n   " + currentToken);
                            int color = getResources().getColor(R.color.text_color_blue);
                            currentSpannable.setSpan(new ForegroundColorSpan(color), 0, currentToken.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            currentSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, currentToken.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        definitionSpans.add(currentSpannable);
                        break formatToken;
                    }

                    // Numbers "1." to "17." are green and bold; "1." as the first token has no
                    // prefix, any other starts after two line breaks, so "10." gets a span of 3 +
                    // 2 = 5 characters. Numbers beyond these lists fall through to the plain-token
                    // path.
                    if (currentToken.contentEquals("1.") || currentToken.contentEquals("2.") || currentToken.contentEquals("3.") ||
                            currentToken.contentEquals("4.") || currentToken.contentEquals("5.") || currentToken.contentEquals("6.") || currentToken.contentEquals("7.") ||
                            currentToken.contentEquals("8.") || currentToken.contentEquals("9.") || currentToken.contentEquals("10.") || currentToken.contentEquals("11.") ||
                            currentToken.contentEquals("12.") || currentToken.contentEquals("13.") || currentToken.contentEquals("14.") || currentToken.contentEquals("15.") ||
                            currentToken.contentEquals("16.") || currentToken.contentEquals("17.")) {
                        //Result is BOLD and Green Color
                        if (tokenIndex == 1 && currentToken.contentEquals("1.")) {
                            currentSpannable = new SpannableString(currentToken);
                            int color = getResources().getColor(R.color.text_color_green);
                            currentSpannable.setSpan(new ForegroundColorSpan(color), 0, currentToken.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            currentSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, currentToken.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            currentSpannable = new SpannableString("\n\n" + currentToken);
                            int color = getResources().getColor(R.color.text_color_green);
                            currentSpannable.setSpan(new ForegroundColorSpan(color), 0, currentToken.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            currentSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, currentToken.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        definitionSpans.add(currentSpannable);
                        break formatToken;
                    }

                    if (currentToken.contentEquals("◊")) { //Result is bold
                        // The diamond begins a new line after one line break and a space; the bold
                        // span covers all 3 characters.
                        currentSpannable = new SpannableString("\n " + currentToken);
                        currentSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, currentToken.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        definitionSpans.add(currentSpannable);
                        break formatToken;
                    }

                    if (currentToken.contentEquals("•") || currentToken.contentEquals("••")) {
                        // Bullets start a new line indented three spaces; the span length is the
                        // token length plus 4, e.g. 6 for the double bullet.
                        currentSpannable = new SpannableString("\n   " + currentToken);
                        currentSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, currentToken.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        definitionSpans.add(currentSpannable);
                        break formatToken;
                    }

                    // The Cyrillic letter items а) to к) start a new line indented six spaces; the
                    // span length is the token length plus 7, e.g. 9 for "а)".
                    if (currentToken.contentEquals("а)") || currentToken.contentEquals("б)") || currentToken.contentEquals("в)") || currentToken.contentEquals("г)") ||
                            currentToken.contentEquals("д)") || currentToken.contentEquals("е)") || currentToken.contentEquals("ё)") || currentToken.contentEquals("ж)") ||
                            currentToken.contentEquals("з)") || currentToken.contentEquals("и)") || currentToken.contentEquals("к)")) { //Result is bold

                        currentSpannable = new SpannableString("\n      " + currentToken);
                        currentSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, currentToken.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        definitionSpans.add(currentSpannable);
                        break formatToken;
                    }


                    // word is the main entry's headword field, also when searchWord formats a
                    // looked-up definition; its language picks which of the two blocks below
                    // applies, and the token's own match decides whether an indent span goes
                    // before it.
                    Pattern englishPattern = Pattern.compile(getResources().getString(R.string.patternEn));
                    Matcher englishSearchTextMatch = englishPattern.matcher(word);
                    Matcher englishCurrentTokenMatch = englishPattern.matcher(currentToken);

                    Pattern russianPattern = Pattern.compile(getResources().getString(R.string.patternRu));
                    Matcher russianSearchTextMatch = russianPattern.matcher(word);
                    Matcher russianCurrentTokenMatch = russianPattern.matcher(currentToken);

                    // For an English headword, spanTokens marks an open English line: the first
                    // English token after a non-English stretch gets an indent span (three spaces
                    // as the first token of a pass, otherwise a line break and five spaces), and a
                    // Russian-pattern token closes the line. "~" or "~," can open a line with a
                    // line break and four spaces; "part" and tokens whose previous token holds a
                    // parenthesis never open one.
                    if (englishSearchTextMatch.matches()) {
                        if (englishCurrentTokenMatch.matches()
                                && spanTokens.contentEquals("")
                                && !previousToken.contains("(")
                                && !previousToken.contains(")")
                                && !currentToken.contentEquals("part"))
                        { // An English token starts a new line
                            if (tokenIndex == 1) {
                                currentSpannable = new SpannableString("   ");
                            } else {
                                currentSpannable = new SpannableString("\n     ");
                            }

                            definitionSpans.add(currentSpannable);
                            spanTokens = "yes";
                        } else if (russianCurrentTokenMatch.matches()) {
                            if (!currentToken.contentEquals("~") && !currentToken.contentEquals("~,")) {
                                spanTokens = "";
                            } else {
                                if (tokenIndex == 1) {
                                    currentSpannable = new SpannableString("   ");
                                } else {
                                    currentSpannable = new SpannableString("\n    ");
                                }
                                definitionSpans.add(currentSpannable);
                                spanTokens = "yes";
                            }
                        } else if ((currentToken.contentEquals("~") || currentToken.contentEquals("~,"))
                                && spanTokens.contentEquals("")) {
                            if (tokenIndex == 1) {
                                currentSpannable = new SpannableString("   ");
                            } else {
                                currentSpannable = new SpannableString("\n    ");
                            }
                            definitionSpans.add(currentSpannable);
                            spanTokens = "yes";
                        }
                    }

                    // For a Russian headword the roles swap: tmpSpanTokens marks an open Russian
                    // line, a Russian-pattern token opens one when none is open (three spaces as
                    // the first token, otherwise a line break and four spaces) and an
                    // English-pattern token closes it. A headword matching both patterns runs both
                    // blocks.
                    if (russianSearchTextMatch.matches()) {
                        if (russianCurrentTokenMatch.matches() && tmpSpanTokens.contentEquals("")) {
                            // A Russian token starts a new line
                            if (tokenIndex == 1) {
                                currentSpannable = new SpannableString("   ");
                                definitionSpans.add(currentSpannable);
                                spanTokens = "yes";
                            } else {
                                currentSpannable = new SpannableString("\n    ");
                                definitionSpans.add(currentSpannable);
                                tmpSpanTokens = "yes";
                            }
                        } else if (englishCurrentTokenMatch.matches()) {
                            tmpSpanTokens = "";
                        }
                    }

                    // Each token that reaches here, after any indent span above, is appended with
                    // one leading space, so words stay separated once the tokenizer has removed
                    // the whitespace.
                    currentSpannable = new SpannableString(" " + currentToken);
                    definitionSpans.add(currentSpannable);
                }
                previousToken = currentToken;
            }



        // Uses the same 2500-character test on definitionLength as onCreate, so progressDialog is
        // non-null whenever this branch runs.
        if (definitionLength >= 2500) {
            progressDialog.dismiss();
        }

    }
    //FORMAT DEFINITION<<

    //SET LISTENERS>>
    private void setListeners() {
        // Each listener is set, not added, so calling setListeners again from a later onStart
        // replaces the previous ones instead of stacking them.
        adsTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_ads_without_wifi:
                                // The banner text opens the premium_version_link string resource
                                // with ACTION_VIEW.
                                String premiumVersionLink = getResources().getString(R.string.premium_version_link);
                                Intent premiumIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(premiumVersionLink));
                                startActivity(premiumIntent);
                                break;
                        }
                    }
                });




        // Checking the main box writes to three tables keyed by wordId: it inserts a favorites row
        // with the word, wordTime and definition, then sets check_state in the dictionary table
        // and history_check_state in history to "true". Unchecking deletes the favorites row and
        // sets both flags to "false", the strings onResume's checkState test reads.
        favoritesBox.setOnCheckedChangeListener(
                new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ContentValues values;
                        if (isChecked) {

                            values = new ContentValues();
                            values.put("_id", wordId);
                            values.put("favorites_check_state", "true");
                            values.put("word", word);
                            values.put("favorites_time", wordTime);
                            values.put("definition", definition);

                            //Set Data
                            getContentResolver().insert(DictionaryProvider.dictFavoritesUri, values);

                            values = new ContentValues();
                            values.put("check_state", "true");
                            // wordId + "" turns the int id into the string the selection argument
                            // array needs.
                            getContentResolver().update(DictionaryProvider.dictionaryUri, values, "_id=?", new String[]{wordId + ""});


                            values = new ContentValues();
                            values.put("history_check_state", "true");
                            getContentResolver().update(DictionaryProvider.dictHistoryUri, values, "_id=?", new String[]{wordId + ""});


                        } else {
                            getContentResolver().delete(DictionaryProvider.dictFavoritesUri, "_id=?", new String[]{wordId + ""});

                            values = new ContentValues();
                            values.put("check_state", "false");
                            getContentResolver().update(DictionaryProvider.dictionaryUri, values, "_id=?", new String[]{wordId + ""});

                            values = new ContentValues();
                            values.put("history_check_state", "false");
                            getContentResolver().update(DictionaryProvider.dictHistoryUri, values, "_id=?", new String[]{wordId + ""});
                        }
                    }
                });



        // The panel box mirrors the main one for the looked-up entry: findWordId, findWordText and
        // findDefinitionText come from the first row of the last searchWord query, while
        // favorites_time reuses the main entry's wordTime.
        findFavoritesBox.setOnCheckedChangeListener(
                new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ContentValues values;
                        if (isChecked) {

                            values = new ContentValues();
                            values.put("_id", findWordId);
                            values.put("favorites_check_state", "true");
                            values.put("word", findWordText);
                            values.put("favorites_time", wordTime);
                            values.put("definition", findDefinitionText);

                            //Set Data
                            getContentResolver().insert(DictionaryProvider.dictFavoritesUri, values);

                            values = new ContentValues();
                            values.put("check_state", "true");
                            getContentResolver().update(DictionaryProvider.dictionaryUri, values, "_id=?", new String[]{findWordId + ""});


                            values = new ContentValues();
                            values.put("history_check_state", "true");
                            getContentResolver().update(DictionaryProvider.dictHistoryUri, values, "_id=?", new String[]{findWordId + ""});

                        } else {
                            getContentResolver().delete(DictionaryProvider.dictFavoritesUri, "_id=?", new String[]{findWordId + ""});

                            values = new ContentValues();
                            values.put("check_state", "false");
                            getContentResolver().update(DictionaryProvider.dictionaryUri, values, "_id=?", new String[]{findWordId + ""});

                            values = new ContentValues();
                            values.put("history_check_state", "false");
                            getContentResolver().update(DictionaryProvider.dictHistoryUri, values, "_id=?", new String[]{findWordId + ""});
                        }
                    }
                });


        closeFindWordButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Animated hide; the panel keeps its last content until the next lookup
                        // refills it.
                        hideFindWordPanel(true);
                    }
                });

    }
    //SET LISTENERS<<




    //SEARCH WORD>>
    private void searchWord() {
        // Looks up searchText in the table selected by searchMode, collects each matching row's
        // accent_word and definition, shows the first row in the panel and sets wordFound. Both
        // result lists are created fresh per call, so earlier results do not carry into a new
        // lookup.
        foundWords = new ArrayList<>();
        foundDefinitions = new ArrayList<>();
        findDefinitionView.setText("");

        // split("") yields one string per character, and any containing "?" is left out, so
        // searchWord is searchText with its question marks removed, e.g. "ab?c" gives "abc".
        String[] chars = searchText.split("");
        String searchWord = "";

        for (String ch : chars) {
            if (ch.contains("?")) {
                searchWord += "";
            } else
                searchWord += ch.toLowerCase();
        }

        // searchMode 1 queries dictionaryUri with searchText as tapped; the other modes query
        // their own table with the "?"-free searchWord. In each branch the accent_word column is
        // searched when searchText contains the accent string resource and the word column
        // otherwise, and no wildcard is added to the LIKE argument.
        if (searchMode == 1) {
            if (searchText.contains(getResources().getString(R.string.accent))) {
                resultCursor = getContentResolver().query(DictionaryProvider.dictionaryUri, null, "accent_word LIKE ? ",
                        new String[]{searchText}, null);
            } else {
                resultCursor = getContentResolver().query(DictionaryProvider.dictionaryUri, null, "word LIKE ? ",
                        new String[]{searchText}, null);
            }
        } else if (searchMode == 2) {
            if (searchText.contains(getResources().getString(R.string.accent))) {
                resultCursor = getContentResolver().query(DictionaryProvider.dalDictionaryUri, null, "accent_word LIKE ? ",
                        new String[]{searchWord}, null);
            } else {
                resultCursor = getContentResolver().query(DictionaryProvider.dalDictionaryUri, null, "word LIKE ? ",
                        new String[]{searchWord}, null);
            }
        } else if (searchMode == 3) {
            if (searchText.contains(getResources().getString(R.string.accent))) {
                resultCursor = getContentResolver().query(DictionaryProvider.synonymsDictionaryUri, null, "accent_word LIKE ? ",
                        new String[]{searchWord}, null);
            } else {
                resultCursor = getContentResolver().query(DictionaryProvider.synonymsDictionaryUri, null, "word LIKE ? ",
                        new String[]{searchWord}, null);
            }
        } else if (searchMode == 4) {
            if (searchText.contains(getResources().getString(R.string.accent))) {
                resultCursor = getContentResolver().query(DictionaryProvider.enciclDictionaryUri, null, "accent_word LIKE ? ",
                        new String[]{searchWord}, null);
            } else {
                resultCursor = getContentResolver().query(DictionaryProvider.enciclDictionaryUri, null, "word LIKE ? ",
                        new String[]{searchWord}, null);
            }
        } else if (searchMode == 5) {
            if (searchText.contains(getResources().getString(R.string.accent))) {
                resultCursor = getContentResolver().query(DictionaryProvider.foreignDictionaryUri, null, "accent_word LIKE ? ",
                        new String[]{searchWord}, null);
            } else {
                resultCursor = getContentResolver().query(DictionaryProvider.foreignDictionaryUri, null, "word LIKE ? ",
                        new String[]{searchWord}, null);
            }
        } else if (searchMode == 6) {
            if (searchText.contains(getResources().getString(R.string.accent))) {
                resultCursor = getContentResolver().query(DictionaryProvider.efremovaDictionaryUri, null, "accent_word LIKE ? ",
                        new String[]{searchWord}, null);
            } else {
                resultCursor = getContentResolver().query(DictionaryProvider.efremovaDictionaryUri, null, "word LIKE ? ",
                        new String[]{searchWord}, null);
            }
        } else if (searchMode == 7) {
            if (searchText.contains(getResources().getString(R.string.accent))) {
                resultCursor = getContentResolver().query(DictionaryProvider.medDictionaryUri, null, "accent_word LIKE ? ",
                        new String[]{searchWord}, null);
            } else {
                resultCursor = getContentResolver().query(DictionaryProvider.medDictionaryUri, null, "word LIKE ? ",
                        new String[]{searchWord}, null);
            }
        } else if (searchMode == 8) {
            if (searchText.contains(getResources().getString(R.string.accent))) {
                resultCursor = getContentResolver().query(DictionaryProvider.ozhegovDictionaryUri, null, "accent_word LIKE ? ",
                        new String[]{searchWord}, null);
            } else {
                resultCursor = getContentResolver().query(DictionaryProvider.ozhegovDictionaryUri, null, "word LIKE ? ",
                        new String[]{searchWord}, null);
            }
        } else {
            // Modes other than 1 to 8, which from the onCreate mapping are 0 and 9, end up here on
            // vasmerDictionaryUri.
            if (searchText.contains(getResources().getString(R.string.accent))) {
                resultCursor = getContentResolver().query(DictionaryProvider.vasmerDictionaryUri, null, "accent_word LIKE ? ",
                        new String[]{searchWord}, null);
            } else {
                resultCursor = getContentResolver().query(DictionaryProvider.vasmerDictionaryUri, null, "word LIKE ? ",
                        new String[]{searchWord}, null);
            }
        }

        // moveToFirst returns false on an empty cursor; the user gets a toast, wordFound turns
        // false and the span handler does not open the panel.
        if (!resultCursor.moveToFirst()) {
            Toast.makeText(this, getResources().getString(R.string.find_word_missing), Toast.LENGTH_SHORT).show();
            wordFound = false;
        } else {
            sendLoadBroadcast(MainActivity.LoadState.Load_Start);

            do {
                String word = resultCursor.getString(resultCursor.getColumnIndex("accent_word"));
                String definition = resultCursor.getString(resultCursor.getColumnIndex("definition"));

                foundWords.add(word);
                foundDefinitions.add(definition);

                wordFound = true;

                // Only the first row supplies the id and favorites state; later rows only add to
                // foundWords and foundDefinitions.
                if (resultCursor.isFirst()) {
                    findWordId = resultCursor.getInt(resultCursor.getColumnIndex("_id"));
                    findCheckState = resultCursor.getString(resultCursor.getColumnIndex("check_state"));
                }

                // findWordText, findDefinitionText, findWordId and the box state all come from the
                // first row, the one shown.
                findWordText = foundWords.get(0);
                findDefinitionText = foundDefinitions.get(0);

                // setChecked runs after findWordId and the texts are set, so if it changes the
                // box, the listener from setListeners writes the current entry's data. A null or
                // "false" state leaves the box unchecked; any other string checks it.
                if (findCheckState!=null && !findCheckState.contentEquals("false")) {
                    findFavoritesBox.setChecked(true);
                } else {
                    findFavoritesBox.setChecked(false);

                }

                Log.d("333333333", "Word: " + word);
                Log.d("333333333", "Definition: " + definition);

            } while (resultCursor.moveToNext());


            // Only the first match is formatted and shown, and formatDefinition runs on the main
            // thread here, unlike the first pass in loadWordInBackground.
            findWordView.setText(foundWords.get(0));
            formatDefinition(foundDefinitions.get(0));
            // As after the headword, so the next look-up counts its tokens from 1 again.
            tokenIndex = 0;
            for (int i = 0; i < definitionSpans.size(); i++) {
                findDefinitionView.append(definitionSpans.get(i));
            }

            sendLoadBroadcast(MainActivity.LoadState.Load_Finish);


        }

        // The cursor is closed on both paths; fillFindDefinition then rebuilds the panel text with
        // clickable word spans from the current definitionSpans.
        resultCursor.close();
        fillFindDefinition();
    }
    //SEARCH WORD<<





    //FILL DEFINITION VIEW>>
    private void fillDefinitionView() {
        // Renders definitionSpans into the main view and mirrors the same characters into
        // definitionBuilder, so offsets found in the builder are valid in the view's text.
        definitionView.setText("");
        definitionBuilder = new StringBuilder();

        for (int i = 0; i < definitionSpans.size(); i++) {
            definitionView.append(definitionSpans.get(i));
            definitionBuilder.append(definitionSpans.get(i));
        }

        // LinkMovementMethod routes taps to the ClickableSpans; it also scrolls, so it can take
        // over from the ScrollingMovementMethod set in onCreate.
        definitionView.setMovementMethod(LinkMovementMethod.getInstance());

        // append leaves the TextView holding an editable buffer, so the cast to Spannable holds
        // and spans set on it show without another setText.
        Spannable spans = (Spannable) definitionView.getText();
        // A word BreakIterator splits the text into words, spaces and punctuation; only segments
        // starting with a letter or digit get a span, e.g. in " see, above" only "see" and "above"
        // do.
        BreakIterator spaceIterator = BreakIterator.getWordInstance();
        spaceIterator.setText(definitionBuilder.toString());

        int start = spaceIterator.first();
        int end;


        // Make every word clickable
        for (end = spaceIterator.next();
             end != BreakIterator.DONE;
             start = end, end = spaceIterator.next())
        {
            String word = definitionBuilder.substring(start, end);

            // Boundaries from BreakIterator strictly increase until DONE, so each segment has at
            // least one character for charAt(0).
            if (Character.isLetterOrDigit(word.charAt(0))) {
                spans.setSpan(createWordSpan(word), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }
    //FILL DEFINITION VIEW<<

    //FILL FIND DEFINITION VIEW >>
    private void fillFindDefinition() {
        // Same rendering as fillDefinitionView for the panel, with spans from createFindWordSpan;
        // it also replaces definitionBuilder, which the share menu reads.
        findDefinitionView.setText("");
        definitionBuilder = new StringBuilder();

        for (int i = 0; i < definitionSpans.size(); i++) {
            findDefinitionView.append(definitionSpans.get(i));
            definitionBuilder.append(definitionSpans.get(i));
        }
        findDefinitionView.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable spans = (Spannable) findDefinitionView.getText();
        BreakIterator spaceIterator = BreakIterator.getWordInstance();
        spaceIterator.setText(definitionBuilder.toString());
        int start = spaceIterator.first();
        int end;
        for (end = spaceIterator.next(); end != BreakIterator.DONE; start = end, end = spaceIterator.next()) {
            String word = definitionBuilder.substring(start, end);
            if (Character.isLetterOrDigit(word.charAt(0))) {
                spans.setSpan(createFindWordSpan(word), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
    //FILL FIND DEFINITION VIEW<<




    //APPLY STATUS BAR COLOR>>
    /**
     * Sets the status bar color on API 21 and above.
     */
    private void applyStatusBarColor() {
        // setStatusBarColor exists from API 21; on older versions the bar keeps the theme's
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // The colour resources are read as strings and parsed, so they must be stored as plain
            // #RRGGBB or #AARRGGBB values.
            int color = isDarkTheme() ? Color.parseColor(getResources().getString(R.color.dark_theme_900))
                    : Color.parseColor(getResources().getString(R.color.md_blue_800));

            // When both bars would be black, the flag that lets the window paint system bar
            // backgrounds is cleared; otherwise it is added, which setStatusBarColor needs to take
            // effect.
            if ((color == Color.BLACK) && (window.getNavigationBarColor() == Color.BLACK)) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }
    //APPLY STATUS BAR COLOR<<




    //SHOW FIND WORD PANEL>>
    private void showFindWordPanel() {
        // getHeight gives the display height in pixels; multiplying by 3 before dividing by 6
        // makes the panel half of it in integer arithmetic, e.g. 1921 px gives 5763 / 6 = 960 px.
        int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Setting height to half of the display height
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, displayHeight * 3 / 6);

        findWordLayout.setLayoutParams(params);
        findWordLayout.setVisibility(View.VISIBLE);

        if (isNetworkConnected()) {
            findWordLayout.getVisibility();
        }

        // ABOVE places the panel above the view with id relativeLayout; the params are applied
        // again so the rule takes effect.
        params.addRule(RelativeLayout.ABOVE, R.id.relativeLayout);
        findWordLayout.setLayoutParams(params);
        findWordLayout.setVisibility(View.VISIBLE);

        // Slides the panel in over 300 ms using in_from_top.
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.in_from_top);
        slideUp.setDuration(300);
        findWordLayout.setAnimation(slideUp);
    }
    //SHOW FIND WORD PANEL<<





    private void loadWordInBackground() {
        // EXECUTED IN Background
        final Handler handler = new Handler();
        // formatDefinition runs on this worker thread. The Handler was created on the thread that
        // called this method (onResume, the main thread), so the posted runnable fills the
        // TextView on that thread. The TextToSpeech engine is created on that thread too, before
        // the worker starts, so the speak buttons and onDestroy find it; it reports back through
        // onInit.
        textToSpeech = new TextToSpeech(OneWordActivity.this, OneWordActivity.this);
        // formatDefinition fills the shared fields on the worker; they are read on the main thread
        // only after handler.post, which is queued once the worker has finished formatting.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //Set FormattedText
                formatDefinition(definition);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fillDefinitionView();
                        tokenIndex = 0;
                    }
                });

            }

        };

        loadThread = new Thread(runnable);
        loadThread.start();
    }





    //SEND LOAD BROADCAST>>
    public void sendLoadBroadcast(MainActivity.LoadState loadState) {
        // Sends the state as its enum ordinal under EXTRA_LOAD_VALUE through
        // LocalBroadcastManager, so only receivers registered in this app's process for
        // ACTION_LOAD get it. Reordering MainActivity.LoadState constants changes the numbers
        // receivers see.
        Intent intentLoad = new Intent();
        intentLoad.setAction("com.sa.rudictionaryfree.ACTION_LOAD");
        intentLoad.putExtra("com.sa.rudictionaryfree.EXTRA_LOAD_VALUE", loadState.ordinal()); // ordinal() returns index in enum
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentLoad);
    }
    //SEND LOAD BROADCAST<<



    //IS NETWORK CONNECTED>>
    public boolean isNetworkConnected() {
        // Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED, and
        // false when there is no manager, no list or no connected entry.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
            }
        }
        return false;
    }
    //IS NETWORK CONNECTED<<


    @Override
    protected void onStart() {
        super.onStart();

//Set Other listeners
        setListeners();


        // A layout without adView makes findViewById return null and loadAd throw; the catch
        // leaves the screen without an ad in that case.
        try {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (NullPointerException e) {
            // no ad view in the layout
        }
        Log.d("ID11", wordId + " and Check_State " + checkState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener hides the banner when a load fails and shows it once one loads, so a failed
        // ad leaves no empty space.
        adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i){
                    super.onAdFailedToLoad(i);
                    adView.setVisibility(View.GONE);
                }
                @Override
                public void onAdLoaded(){
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
        });

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String textSize = settings.getString("text_list_preference", "16");
        // The text size preference is stored as a string and parsed; the default "16" gives 16 sp
        // for both definition views and 20 sp for both headwords.
        Float fontTextSize = Float.valueOf(textSize);

        wordView.setText(word);
        wordView.setTextSize(fontTextSize + 4);
        findWordView.setTextSize(fontTextSize + 4);


        try {
            // Only the first resume starts formatting and creates the speech engine; onPause sets
            // ttsStatus, so returning to the screen keeps the already rendered definition.
            if (ttsStatus.contentEquals("")) {
                loadWordInBackground(); //Parsing in Background
            }
        } catch (NullPointerException e) {
            // ignored
        }


        definitionView.setTextSize(fontTextSize);
        findDefinitionView.setTextSize(fontTextSize);





        // Each resume with a dictionaryName inserts a history row for the main entry with its
        // wordTime; how an existing _id is treated depends on the provider's insert.
        if (dictionaryName != null) {
            //Mark word in history
            ContentValues values = new ContentValues();
            values.put("_id", wordId);
            values.put("word", word);
            values.put("history_time", wordTime);
            values.put("definition", definition);

            //Set Data
            getContentResolver().insert(DictionaryProvider.dictHistoryUri, values);
        }

        // setListeners has already run in onStart, so if this setChecked changes the box it fires
        // the favorites listener, which rewrites the favorites row and both flags for wordId.
        if (checkState!=null && !checkState.contentEquals("false")) {
            favoritesBox.setChecked(true);
        } else {
            favoritesBox.setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.shareOneWord:
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String shareBody = word
                            + "\n\n";
                    shareBody = shareBody + notes + "\n";
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, word
                            + " " + getResources().getString(R.string.share_from_dictionary));
                    // The shared text is the headword, a blank line and definitionBuilder. Before
                    // fillDefinitionView has run, definitionBuilder is null; the exception is
                    // caught below and the item does nothing.
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, word  + "\n\n" + definitionBuilder.toString());
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_in)));
                } catch (Exception e) {
                    // ignored
                }
                return true;
            case android.R.id.home:
                // The up arrow closes this activity, returning to whatever started it.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.one_word_menu, menu);
        return true;
    }



    @Override
    public void onPause() {
        super.onPause();
        // Any non-empty value stops later onResume calls from reloading the definition.
        ttsStatus = "checkThis!";

    }

    /**
     * Destroys TextToSpeech object
     */
    @Override
    public void onDestroy() {
        // The engine is created by loadWordInBackground on the first resume and may not exist
        // yet. stop halts output before shutdown releases the engine.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        Log.e("TTS", "Enter");
        // Picks English or Russian from the main headword with the same full-match test as
        // setTtsLanguage, keeping the engine default when neither pattern matches; a failed init
        // only logs.
        if (status == TextToSpeech.SUCCESS) {
            Log.e("TTS", "Success");

            int result = 0;

            Pattern englishPattern = Pattern.compile(getResources().getString(R.string.patternEn));
            Matcher englishMatcher = englishPattern.matcher(word);

            Pattern russianPattern = Pattern.compile(getResources().getString(R.string.patternRu));
            Matcher russianMatcher = russianPattern.matcher(word);

            if (englishMatcher.matches())
                result = textToSpeech.setLanguage(Locale.ENGLISH);
            else if (russianMatcher.matches()) {
                Locale locale = new Locale("ru");
                result = textToSpeech.setLanguage(locale);
            }

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSpeak:
                // The language is chosen per tap from the text to speak, because the pronounce
                // menu item may have switched the engine to Russian.
                setTtsLanguage(word);
                speakText(word);
                break;
            case R.id.btnSpeakFindWord:
                // searchText is the last tapped word, the one shown in the panel.
                setTtsLanguage(searchText);
                speakText(searchText);
                break;
        }
    }

    //IS DARK THEME>>
    boolean isDarkTheme() {
        // Read through the application context; the default false means the light theme until the
        // preference is set.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        return defaultSharedPreferences.getBoolean(Constants.PREF_DARK_THEME, false);
    }


}
