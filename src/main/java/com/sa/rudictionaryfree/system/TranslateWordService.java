/*
 * Polls the clipboard every three seconds on the main thread and, when the copied text is found in
 * the dictionary chosen in preferences, posts a notification with the word and its definition.
 * onStartCommand builds a Handler and a Runnable that reschedules itself. Each run reads the first
 * clip item into the shared clipText field and calls findDefinition; if that returns text, it
 * calls showNotification. showNotification reads the clipboard again, looks the word up again and
 * empties the clipboard, so the same text is not announced on the next tick. The loop ends when
 * the service-enabled preference is false or the service is destroyed.
 */
package com.sa.rudictionaryfree.system;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.settings.service.prefs.ServiceSettings;

import com.sa.rudictionaryfree.R;
import com.sa.rudictionaryfree.activity.MainActivity;

public class TranslateWordService extends Service
{
    /**
     * Shared between calls to findDefinition; each call assigns a new cursor and closes it before
     * returning.
     */
    private Cursor cursor;
    /**
     * Written by the checker and by showNotification; showNotification keeps the previous value
     * when its own clipboard read throws.
     */
    private String clipText = "";
    private Runnable clipboardChecker;
    private Handler handler;

    // ищем слово в БД и получаем его значение
    private String findDefinition(String word)
    {
        // Returns the definition of the last matching row, or "" when none matches. A miss also
        // shows a toast and empties the clipboard, so the checker does not look the same text up
        // again.
        String findDefinition = "";
        // --------
        // Читаем настройки
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        // Берём значение с ключом db_list_preference, а если его нет, то 1
        int dictionaryIndex = Integer.valueOf(prefs.getString("db_list_preference", "1"));
        // Integer.valueOf throws NumberFormatException if the stored string is not a number. Any
        // number outside 1 to 8, such as 0 or 9, selects the Vasmer dictionary in the else branch.
        if (dictionaryIndex == 1) {// Все словари
            // The copied word is used as the LIKE pattern. SQLite's LIKE folds case only for ASCII
            // letters, and % or _ in the copied text act as wildcards, so "дом%" would match every
            // word that starts with дом.
            cursor = getContentResolver().query(DictionaryProvider.dictionaryUri, null, "word LIKE ? ", new String[]{word}, null);
        } else if (dictionaryIndex == 2) {// словарь "Даля"
            cursor = getContentResolver().query(DictionaryProvider.dalDictionaryUri, null, "word LIKE ? ", new String[]{word}, null);
        } else if (dictionaryIndex == 3) {// словарь "Ефремовой"
            cursor = getContentResolver().query(DictionaryProvider.efremovaDictionaryUri, null, "word LIKE ? ", new String[]{word}, null);
        } else if (dictionaryIndex == 4) {// Энциклопедический словарь
            cursor = getContentResolver().query(DictionaryProvider.enciclDictionaryUri, null, "word LIKE ? ", new String[]{word}, null);
        } else if (dictionaryIndex == 5) {// словарь Иностранных слов
            cursor = getContentResolver().query(DictionaryProvider.foreignDictionaryUri, null, "word LIKE ? ", new String[]{word}, null);
        } else if (dictionaryIndex == 6) {// словарь Медицинских терминов
            cursor = getContentResolver().query(DictionaryProvider.medDictionaryUri, null, "word LIKE ? ", new String[]{word}, null);
        } else if (dictionaryIndex == 7) {// Толковый словарь Ожегова
            cursor = getContentResolver().query(DictionaryProvider.ozhegovDictionaryUri, null, "word LIKE ? ", new String[]{word}, null);
        } else if (dictionaryIndex == 8) {// Словарь синонимов
            cursor = getContentResolver().query(DictionaryProvider.synonymsDictionaryUri, null, "word LIKE ? ", new String[]{word}, null);
        } else {
            cursor = getContentResolver().query(DictionaryProvider.vasmerDictionaryUri, null, "word LIKE ? ", new String[]{word}, null);
        }
        // With several matching rows, each pass overwrites findDefinition, so only the last row's
        // definition is returned.
        if (cursor.moveToFirst()) {
            do {
                findDefinition = cursor.getString(cursor.getColumnIndex("definition"));
                Log.d("333333333", "Word: " + word);
                Log.d("333333333", "Definition: " + findDefinition);
            }
            while (cursor.moveToNext());
        } else {
            Toast.makeText(this, getResources().getString(R.string.find_word_missing), Toast.LENGTH_SHORT).show();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText("");
        }
        cursor.close();
        return findDefinition;
    }

    private void showNotification()
    {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        try {
            // getPrimaryClip returns null when the clipboard is empty, and getText returns null
            // for a non-text item; both end as a NullPointerException, which is ignored here.
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            clipText = item.getText().toString();
        } catch (NullPointerException nullPointerException) {

        }
        Log.d("333333", "" + clipText);
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent, which opens
        // MainActivity when the notification is tapped.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                1, notificationIntent,

                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = null;
        Notification notification = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // The id my_channel_01 must match setChannelId below; creating a channel whose id
            // already exists does not add a second channel.
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "NotifyServiceActionTranslateWordss", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);

            // findDefinition runs again for the big text, the content text and the log line. One
            // notification therefore costs three more provider queries on the main thread, and
            // each query repeats the toast and clipboard clearing if the word is not found.
            Notification.Builder builder = new Notification.Builder(this)
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(findDefinition(clipText)))
                    .setContentTitle(clipText)// заголовок слова
                    .setContentText(findDefinition(clipText))// текст значения
                    .setSmallIcon(R.drawable.statusbar_service_icon)
                    .setContentIntent(contentIntent)
                    .setChannelId("my_channel_01");
            notification = builder.build();
            Log.d("333333", "" + findDefinition(clipText));
            clipboard.setText("");//  после того как мы перенесли значение применим команду очистки буфера обмена, иначе уведомление придёт ещё раз.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        } else {
            // оповещение для версий Android без каналов уведомлений
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.statusbar_service_icon);//указываем иконку оповещения
            NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();// добавляем текст, получаем значение из базы данных
            notiStyle.bigText(findDefinition(clipText));
            builder.setStyle(notiStyle);
            builder.setContentTitle(clipText);// заголовок слова
            builder.setContentText(findDefinition(clipText));// текст значения
            Log.d("333333", "" + findDefinition(clipText));
            clipboard.setText("");//  после того как мы перенесли значение применим команду очистки буфера обмена, иначе уведомление придёт ещё раз.
            builder.setContentIntent(contentIntent);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notification = builder.build();
        }
        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(1, notification);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        stopForeground(true);
        // Removing the one pending run of clipboardChecker ends the polling loop.
        handler.removeCallbacks(clipboardChecker);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Each start command creates a new handler and checker, and cancels the previous checker so
        // that one polling loop runs.
        if (handler != null) {
            handler.removeCallbacks(clipboardChecker);
        }
        // Bound to the main looper, so every check, query and notification runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        clipboardChecker = new Runnable()
        {
            @Override
            public void run()
            { // задача, проверяющая буфер обмена
                // Rescheduling first keeps the 3000 ms cadence whatever this run does next. For
                // that reason the disabled branch has to remove the run that is already queued.
                handler.postDelayed(this, 3000); // через 3 сек снова выполнить эту же задачу
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The default is false, so if no ServiceSettings.KEY_SERVICE_ENABLED value is
                // stored, the loop stops on its first run.
                boolean serviceEnabled = prefs.getBoolean(ServiceSettings.KEY_SERVICE_ENABLED, false);
                if (!serviceEnabled) {
                    handler.removeCallbacks(clipboardChecker);
                    Log.d("23132141232131", "Сервис НЕ работает");
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                try {
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    clipText = item.getText().toString();
                } catch (NullPointerException nullPointerException) {
                    clipText = "";
                }
                Log.d("23132141232131", "Сервис работает");
                Log.d("333333", "" + clipText);
                // Empty text skips the lookup. Non-empty text is looked up once here and, if
                // found, looked up again inside showNotification.
                if (!clipText.contentEquals("")) {
                    if (!findDefinition(clipText).isEmpty()) {
                        showNotification();
                    }
                }
            }
        };
        // The first check runs as soon as the main looper reaches it, not after three seconds.
        handler.post(clipboardChecker);
        return super.onStartCommand(intent, flags, startId);
    }
}
