package com.sa.rudictionaryfree.system;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * Opens the dictionary file on external storage, at the same path DictionaryProvider checks.
 */
public class DictionaryOpenHelper extends SQLiteOpenHelper
{
    public DictionaryOpenHelper(Context context)
    {
        // super - конструктор базового класса, получаем полный путь к файлу базы на SD и её версию
        super(context,
                Environment.getExternalStorageDirectory() + File.separator
                + "Android/data/" + "com.sa.rudictionaryfree/" + "ru_dictionary", null, 67);
    }

    /**
     * Creates nothing, so a new file has no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    //Этот метод вызывается, когда версия БД меняется. Чтобы таблицы не затерлись используем Ключевое слово IF
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Если новый номер версии больше старого, то должно быть выполнено обновление
        if (newVersion > oldVersion) {
            // Each statement has its own try. If one fails, for example because the column
            // already exists, the error is dropped and the others still run.
            try {
                db.execSQL("create table if not exists dict_personal (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, history_time TEXT, definition TEXT)");
            } catch (SQLiteException e) {
            }
            try {
                db.execSQL("ALTER TABLE dict_history ADD COLUMN history_time TEXT");
            } catch (SQLiteException e) {
            }
            try {
                db.execSQL("ALTER TABLE dict_favorites ADD COLUMN favorites_time TEXT");
            } catch (SQLiteException e) {
            }
        }
    }
}
