/*
 * Exercises the single-word screen: the formatted definition, tapping words inside it to look them
 * up in the chosen dictionary, the favorites and history writes, the share, copy and speak menus,
 * and the progress dialog shown for a long definition. The helpers tap and colorAt find a token by
 * its first occurrence in the shown text and act on the span there, so a token must appear in that
 * text and only its first match is checked. The main app is started before every test, and each
 * test then opens its own activity for one WordItem.
 */
package com.sa.rudictionaryfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dictionary.app.model.WordItem;
import com.sa.rudictionaryfree.activity.OneWordActivity;
import com.sa.rudictionaryfree.system.DictionaryProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class OneWordActivityTest extends AppTest {

    /**
     * Holds река and жидкость, which later tests tap or select.
     */
    private static final String WATER = "1. Прозрачная жидкость, из которой состоят река, озеро и море.";

    @Before
    public void startTheApp() {
        startApp();
    }

    /**
     * Calls onClick on the first clickable span covering the word's first occurrence, as a tap
     * would.
     */
    private static void tap(TextView view, String word) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(word);
        text.getSpans(start, start + word.length(), ClickableSpan.class)[0].onClick(view);
    }

    /**
     * Reads the first foreground span over the token's first character. For 2. in the entry below,
     * that is the 2. of второе, not a later one.
     */
    private static int colorAt(TextView view, String token) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(token);
        return text.getSpans(start, start + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }

    private String text(OneWordActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheHeadwordAtTheTextSizeAndTheDefinitionFormatted() {
        // At text size 20 the headword is expected four sp larger, 24 times scaledDensity in
        // pixels.
        setPreference("text_list_preference", "20");
        OneWordActivity activity = openWord(new WordItem(1, "вода",
                "I. 1. первое 2. второе ◊ пример • точка II. 1) раз 2) два а) да б) нет", "dictionary", "false", 0));

        TextView wordView = activity.findViewById(R.id.ow_tv_Word);
        assertEquals("вода", wordView.getText().toString());
        assertEquals(24 * activity.getResources().getDisplayMetrics().scaledDensity, wordView.getTextSize(), 0.01);
        TextView definitionView = activity.findViewById(R.id.ow_tv_Definition);
        String definition = definitionView.getText().toString();
        // Each block is a break the formatter must insert: roman numerals and numbered senses
        // after a blank line, 2) after a blank line and three spaces, lettered items on new lines
        // six spaces in, ◊ and • on new lines.
        for (String block : new String[]{"I.", "\n\nII.", "\n\n2.", "\n\n   2)", "\n      а)", "\n      б)", "\n ◊", "\n   •"}) {
            assertTrue(block, definition.contains(block));
        }
        // Three levels get three colors: roman numerals, numbered senses and parenthesized senses.
        assertEquals(Color.parseColor("#EE0000"), colorAt(definitionView, "II."));
        assertEquals(Color.parseColor("#458B00"), colorAt(definitionView, "2."));
        assertEquals(Color.parseColor("#4169E1"), colorAt(definitionView, "2)"));
    }

    @Test
    public void aTappedWordIsLookedUpInTheChosenDictionaryAndSpoken() {
        // Dictionary 3 is the one the taps search; the test expects дом to be found there and вода
        // not.
        setPreference("db_list_preference", "3");
        List<Integer> loadStates = new ArrayList<>();
        // Registered before the word opens, so every ACTION_LOAD broadcast is caught; a broadcast
        // without the extra adds -1.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadStates.add(intent.getIntExtra("com.sa.rudictionaryfree.EXTRA_LOAD_VALUE", -1));
            }
        }, new IntentFilter("com.sa.rudictionaryfree.ACTION_LOAD"));
        OneWordActivity activity = openWord(new WordItem(5, "слово", "дом вода", "dictionary", "false", 0));
        TextView definitionView = activity.findViewById(R.id.ow_tv_Definition);
        View panel = activity.findViewById(R.id.ow_ll_find_word_layout);
        // The lookup panel starts hidden and only a tap shows it.
        assertEquals(View.INVISIBLE, panel.getVisibility());

        tap(definitionView, "дом");
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The found headword comes back with a combining acute accent after the stressed vowel.
        assertEquals("до\u0301м", text(activity, R.id.ow_tv_find_word));
        assertTrue(text(activity, R.id.ow_tv_find_definition).contains("Здание для жилья."));
        idle(0);
        // Both load states 0 and 1 must have arrived once the queued work has run.
        assertTrue(loadStates.contains(0) && loadStates.contains(1));

        activity.findViewById(R.id.btnSpeak).performClick();
        assertEquals("слово", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // The looked-up word is spoken as дом, without the accent mark it is shown with.
        activity.findViewById(R.id.btnSpeakFindWord).performClick();
        assertEquals("дом", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // вода is in the Ozhegov dictionary, not in Efremova's
        tap(definitionView, "вода");
        // A word the dictionary lacks gives a toast and leaves the panel open until closed.
        assertEquals("Слово не найдено", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_close_find_word).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void favouriteBoxesMarkTheWordAndTheLookedUpWordAndTheWordGoesIntoHistory() {
        // The history row takes the item's id 1 and its last argument, 7, as history_time.
        OneWordActivity activity = openWord(new WordItem(1, "вода", WATER, "ozhegov_dictionary", "false", 7));
        assertEquals("вода", column(DictionaryProvider.dictHistoryUri, "word", "_id=1"));
        assertEquals("7", column(DictionaryProvider.dictHistoryUri, "history_time", "_id=1"));

        // One click writes three places: the favorites row, and check_state in both the dictionary
        // and history rows; the second click reverses all three.
        activity.findViewById(R.id.checkBoxFavorites).performClick();
        assertEquals("вода", column(DictionaryProvider.dictFavoritesUri, "word", "_id=1"));
        assertEquals("true", column(DictionaryProvider.dictionaryUri, "check_state", "_id=1"));
        assertEquals("true", column(DictionaryProvider.dictHistoryUri, "history_check_state", "_id=1"));
        activity.findViewById(R.id.checkBoxFavorites).performClick();
        // An empty result is what the test expects once the favorites row is gone.
        assertEquals("", column(DictionaryProvider.dictFavoritesUri, "word", "_id=1"));
        assertEquals("false", column(DictionaryProvider.dictionaryUri, "check_state", "_id=1"));
        assertEquals("false", column(DictionaryProvider.dictHistoryUri, "history_check_state", "_id=1"));

        // Looking up река from the definition lets its own box store the accented headword under
        // id 2 and flip check_state of dictionary row 2.
        tap((TextView) activity.findViewById(R.id.ow_tv_Definition), "река");
        activity.findViewById(R.id.checkBoxFavoritesFindWord).performClick();
        assertEquals("река\u0301", column(DictionaryProvider.dictFavoritesUri, "word", "_id=2"));
        assertEquals("true", column(DictionaryProvider.dictionaryUri, "check_state", "_id=2"));
        activity.findViewById(R.id.checkBoxFavoritesFindWord).performClick();
        assertEquals("", column(DictionaryProvider.dictFavoritesUri, "word", "_id=2"));
        assertEquals("false", column(DictionaryProvider.dictionaryUri, "check_state", "_id=2"));
    }

    @Test
    public void shareNoAdsLinkAndUpArrow() {
        OneWordActivity activity = openWord(new WordItem(1, "вода", WATER, null, "false", 0));
        // The banner is expected GONE, taking no space, not merely INVISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        // Share starts a chooser; its wrapped EXTRA_INTENT carries the headword, a blank line and
        // the definition exactly as shown.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.shareOneWord));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("вода\n\n" + text(activity, R.id.ow_tv_Definition), share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.tv_ads_without_wifi).performClick();
        assertEquals(activity.getString(R.string.premium_version_link), shadowOf(activity).getNextStartedActivity().getDataString());

        // The up arrow is expected to finish the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectionMenuPronouncesSharesAndCopiesTheSelectedText() {
        OneWordActivity activity = openWord(new WordItem(1, "вода", WATER, null, "false", 0));
        TextView definitionView = activity.findViewById(R.id.ow_tv_Definition);
        // The view's custom selection callback handles these items; starting an action mode with
        // it lets the test call them directly.
        ActionMode.Callback callback = definitionView.getCustomSelectionActionModeCallback();
        ActionMode actionMode = definitionView.startActionMode(callback);

        // With nothing selected, share only gives a toast instead of starting an intent.
        callback.onActionItemClicked(actionMode, new RoboMenuItem(android.R.id.shareText));
        assertEquals(activity.getString(R.string.context_menu_ow_share_toast), ShadowToast.getTextOfLatestToast());

        // Focus comes first, then the selection over жидкость that the pronounce, copy and share
        // items below all act on.
        definitionView.requestFocus();
        int start = definitionView.getText().toString().indexOf("жидкость");
        Selection.setSelection((Spannable) definitionView.getText(), start, start + "жидкость".length());
        callback.onActionItemClicked(actionMode, new RoboMenuItem(R.id.pronunciateTextSecond));
        assertEquals("жидкость", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        callback.onActionItemClicked(actionMode, new RoboMenuItem(android.R.id.copy));
        assertEquals("жидкость", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        callback.onActionItemClicked(actionMode, new RoboMenuItem(android.R.id.shareText));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("жидкость", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLongDefinitionShowsTheProgressDialogUntilItIsFormattedAndTheWordCanBeSpokenMeanwhile() {
        // Six characters per word: 416 words give 2496, so the loop stops at 417 words and 2502
        // characters, long enough for the progress dialog.
        StringBuilder definition = new StringBuilder();
        while (definition.length() < 2500) {
            definition.append("слово ");
        }
        // Only create runs here, so the activity's assets exist to be locked before the rest of
        // the lifecycle starts.
        ActivityController<OneWordActivity> controller = Robolectric.buildActivity(OneWordActivity.class,
                wordIntent(new WordItem(5, "слово", definition.toString(), null, "false", 0))).create();
        // Holding the resources' lock keeps the worker thread formatting while the word is spoken
        synchronized (controller.get().getAssets()) {
            controller.start().postCreate(null).resume().visible();
            // The word must be speakable while its definition is still being formatted.
            controller.get().findViewById(R.id.btnSpeak).performClick();
            assertEquals("слово", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        }
        // Once formatted returns the activity, the dialog shown first is expected to carry the
        // load message and be closed.
        OneWordActivity activity = formatted(controller.get());
        // The cast below holds because MaterialDialog's builder here creates an Android
        // ProgressDialog.
        Dialog dialog = ShadowDialog.getShownDialogs().get(0);
        assertEquals(activity.getString(R.string.load), shadowOf((android.app.ProgressDialog) dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
    }
}
