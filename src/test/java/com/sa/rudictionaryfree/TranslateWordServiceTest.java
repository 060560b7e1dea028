/*
 * Checks the service that watches the clipboard for a copied word. A word found in the chosen
 * dictionary posts notification 1 with the headword and definition and empties the clipboard,
 * while a missing word gives a toast and also empties it. Turning the setting off or destroying
 * the service must stop it from reacting. Each test starts the service as the main activity does,
 * from the very intent the activity started, then advances the main looper's clock so the checks
 * run.
 */
package com.sa.rudictionaryfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sa.rudictionaryfree.activity.MainActivity;
import com.sa.rudictionaryfree.system.TranslateWordService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class TranslateWordServiceTest extends AppTest {

    private ClipboardManager clipboard;
    private NotificationManager notifications;

    @Before
    public void services() {
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Starts the app with the service setting on, and the service as the app starts it. */
    private ServiceController<TranslateWordService> startServiceAsTheAppDoes() {
        // The flag is set before the app starts because only then is the main activity expected to
        // start the service; the helper checks that and builds the service from the same intent,
        // with flags 0 and start id 1.
        setPreference("translate_service_enabled", true);
        MainActivity activity = startApp().get();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(TranslateWordService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(TranslateWordService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aCopiedWordOfTheChosenDictionaryBringsItsDefinition() {
        setPreference("db_list_preference", "7");
        startServiceAsTheAppDoes();
        clipboard.setText("день");
        // The test expects a clipboard check within three seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Results are posted under notification id 1.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("день", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).startsWith("1. Время от утра до вечера."));
        // The clipboard is emptied after a successful lookup.
        assertEquals("", clipboard.getText().toString());
        // Tapping the notification is expected to open the main screen.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aCopiedWordTheDictionaryLacksShowsAToastAndClearsTheClipboard() {
        // Dictionary 2 lacks день, while dictionary 7 in the test above has it.
        setPreference("db_list_preference", "2");
        startServiceAsTheAppDoes();
        clipboard.setText("день");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("Слово не найдено", ShadowToast.getTextOfLatestToast());
        assertEquals("", clipboard.getText().toString());
        // A failed lookup posts no notification.
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void switchedOffTheServiceStopsPolling() {
        startServiceAsTheAppDoes();
        // The first idle lets polling begin; after the flag is turned off, three seconds pass so a
        // scheduled check can see the change.
        shadowOf(Looper.getMainLooper()).idle();
        setPreference("translate_service_enabled", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        clipboard.setText("день");
        // Thirty seconds, ten times the wait that sufficed for a lookup, must pass with no
        // notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void aStoppedServiceStopsPolling() {
        // Destroyed right after its first start command, before any clipboard change.
        startServiceAsTheAppDoes().destroy();

        clipboard.setText("день");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shadowOf(notifications).getNotification(1));
    }
}
