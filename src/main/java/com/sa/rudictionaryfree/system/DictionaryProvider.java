/*
 * Exposes the dictionary SQLite file on external storage through content URIs. A static UriMatcher
 * turns each URI into an int code, and query, insert, update and delete each map that code to a
 * table name before calling the shared DictionaryOpenHelper. The helper is created in onCreate, so
 * every other method relies on onCreate having run first. Each method accepts a different subset
 * of URIs and throws IllegalArgumentException for the rest. After a write, notifyChange on the
 * caller's URI lets cursors that query registered on that same URI reload.
 */
package com.sa.rudictionaryfree.system;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

import com.sa.rudictionaryfree.activity.MainActivity;

import java.io.File;

public class DictionaryProvider extends ContentProvider
{
    /**
     * Points at the same file the helper opens, but only its length is read, to decide whether
     * onCreate opens the database straight away.
     */
    private File databaseFile;

    // Имя файла базы данных
    private String dbName = "ru_dictionary";
    // Папка нашего приложения для хранения данных на SD-карте
    private String appDirPath = "/com.sa.rudictionaryfree/";
    // Директория данных приложений на SD-карте
    private String externalDataDir = "Android/data";

    // константы Uri
    public static final Uri dictionaryUri = Uri.parse("content://com.sa.rudictionaryfree.provider/dictionary");  // словарь "Все словари"
    public static final Uri dictHistoryUri = Uri.parse("content://com.sa.rudictionaryfree.provider/dict_history");
    /**
     * Matched only by query; insert, update and delete send this code to their default branch and
     * throw.
     */
    private static final Uri dictEmptyUri = Uri.parse("content://com.sa.rudictionaryfree.provider/dict_empty");
    public static final Uri dictFavoritesUri = Uri.parse("content://com.sa.rudictionaryfree.provider/dict_favorites");
    public static final Uri dictPersonalUri = Uri.parse("content://com.sa.rudictionaryfree.provider/dict_personal");

    // константы для выбора отдельных словарей
    public static final Uri dalDictionaryUri = Uri.parse("content://com.sa.rudictionaryfree.provider/dal_dictionary");
    public static final Uri efremovaDictionaryUri = Uri.parse("content://com.sa.rudictionaryfree.provider/efremova_dictionary");
    public static final Uri enciclDictionaryUri = Uri.parse("content://com.sa.rudictionaryfree.provider/encycl_dictionary");
    public static final Uri foreignDictionaryUri = Uri.parse("content://com.sa.rudictionaryfree.provider/foreign_dictionary");
    public static final Uri medDictionaryUri = Uri.parse("content://com.sa.rudictionaryfree.provider/med_dictionary");
    public static final Uri ozhegovDictionaryUri = Uri.parse("content://com.sa.rudictionaryfree.provider/ozhegov_dictionary");
    public static final Uri synonymsDictionaryUri = Uri.parse("content://com.sa.rudictionaryfree.provider/synonyms_dictionary");
    public static final Uri vasmerDictionaryUri = Uri.parse("content://com.sa.rudictionaryfree.provider/vasmer_dictionary");

    // int-константы для идентификации URI
    private static final int MainDict = 1;
    private static final int History = 2;
    private static final int EmptyDict = 3;
    private static final int FavoritesDict = 4;
    /**
     * Codes only need to be distinct from each other, so PersonalDict can take 13 after the single
     * dictionaries; no code is compared with anything except the matcher's result.
     */
    private static final int PersonalDict = 13;
    private static final int DalDictionary = 5;
    private static final int EfremovaDictionary = 6;
    private static final int EnciclDictionary = 7;
    private static final int ForeignDictionary = 8;
    private static final int MedDictionary = 9;
    private static final int OzhegovDictionary = 10;
    private static final int SynonymsDictionary = 11;
    private static final int VasmerDictionary = 12;

    // Сопоставление URI с таблицами базы данных
    private static final UriMatcher uriMatcher;

    static {
        // Описание и создание UriMatcher
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each path segment equals the table name the methods map it to. Adding a table therefore
        // needs a Uri constant, a code, an addURI line here and a case in every method that should
        // accept it.
        uriMatcher.addURI("com.sa.rudictionaryfree.provider", "dictionary", MainDict);
        uriMatcher.addURI("com.sa.rudictionaryfree.provider", "dict_history", History);
        uriMatcher.addURI("com.sa.rudictionaryfree.provider", "dict_empty", EmptyDict);
        uriMatcher.addURI("com.sa.rudictionaryfree.provider", "dict_favorites", FavoritesDict);
        uriMatcher.addURI("com.sa.rudictionaryfree.provider", "dict_personal", PersonalDict);
        uriMatcher.addURI("com.sa.rudictionaryfree.provider", "dal_dictionary", DalDictionary);
        uriMatcher.addURI("com.sa.rudictionaryfree.provider", "efremova_dictionary", EfremovaDictionary);
        uriMatcher.addURI("com.sa.rudictionaryfree.provider", "encycl_dictionary", EnciclDictionary);
        uriMatcher.addURI("com.sa.rudictionaryfree.provider", "foreign_dictionary", ForeignDictionary);
        uriMatcher.addURI("com.sa.rudictionaryfree.provider", "med_dictionary", MedDictionary);
        uriMatcher.addURI("com.sa.rudictionaryfree.provider", "ozhegov_dictionary", OzhegovDictionary);
        uriMatcher.addURI("com.sa.rudictionaryfree.provider", "synonyms_dictionary", SynonymsDictionary);
        uriMatcher.addURI("com.sa.rudictionaryfree.provider", "vasmer_dictionary", VasmerDictionary);
    }

    /**
     * Created in onCreate with version 67. The first getWritableDatabase or getReadableDatabase
     * call on an older file runs its onUpgrade, which adds dict_personal and the time columns.
     */
    private DictionaryOpenHelper dbHelper;
    /**
     * Opened in onCreate only when the file is big enough, and reopened by every insert and delete.
     */
    private SQLiteDatabase database;
    private SharedPreferences pref;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        // Only the main dictionary, history, favorites and personal tables can be deleted from;
        // the eight single dictionaries and dict_empty reach the default branch and throw. The
        // selection is passed through unchanged, so a null selection removes every row of the
        // table, and delCount is the row count SQLite reports.
        int delCount = 0;
        String tableName = null;
        // Fetching the database here means delete does not depend on onCreate having opened the
        // field, which it skips for a small file.
        database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case MainDict:
                tableName = "dictionary";
                delCount = database.delete(tableName, selection, selectionArgs);
                break;
            case History:
                tableName = "dict_history";
                delCount = database.delete(tableName, selection, selectionArgs);
                break;
            case FavoritesDict:
                tableName = "dict_favorites";
                delCount = database.delete(tableName, selection, selectionArgs);
                break;
            case PersonalDict:
                tableName = "dict_personal";
                delCount = database.delete(tableName, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        // Вызываем notifyChange для URI, который использовался в запросе
        getContext().getContentResolver().notifyChange(uri, null);
        return delCount;
    }

    // тип данных не определяется
    @Override
    public String getType(Uri uri)
    {
        // Returning null means no MIME type is reported for any URI, matched ones included.
        return null;
    }



    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // Опеределяем нужную таблицу
        int uriType = uriMatcher.match(uri);
        // Получаем базу данных
        database = dbHelper.getWritableDatabase();
        // insert accepts every matched URI except dict_empty.
        String tableName = "";
        switch (uriType) {
            case MainDict:
                tableName = "dictionary";
                break;

            case History:
                tableName = "dict_history";
                break;

            case FavoritesDict:
                tableName = "dict_favorites";
                break;

           case PersonalDict:
                tableName = "dict_personal";
                break;

            case DalDictionary:
                tableName = "dal_dictionary";
                break;

            case EfremovaDictionary:
                tableName = "efremova_dictionary";
                break;

            case EnciclDictionary:
                tableName = "encycl_dictionary";
                break;

            case ForeignDictionary:
                tableName = "foreign_dictionary";
                break;

            case MedDictionary:
                tableName = "med_dictionary";
                break;

            case OzhegovDictionary:
                tableName = "ozhegov_dictionary";
                break;

            case SynonymsDictionary:
                tableName = "synonyms_dictionary";
                break;

            case VasmerDictionary:
                tableName = "vasmer_dictionary";
                break;

            default:
                // Неизвестный тип Uri
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // SQLiteDatabase.insert returns the new row id, or -1 if the row could not be inserted;
        // either value goes into the result.
        long rowID = database.insert(tableName, null, values);
        // The result is the bare table name plus the id, without scheme or authority: inserting
        // row 42 into history returns "dict_history/42".
        Uri resultUri = Uri.parse(tableName + "/" + rowID);
        // The change is broadcast even when rowID is -1.
        getContext().getContentResolver().notifyChange(uri, null);
        return resultUri;

    }


    //Вызывается при создании контент-провайдера
    @Override
    public boolean onCreate()
    {
        // Only constructs the helper; SQLiteOpenHelper opens no file until a get...Database call.
        dbHelper = new DictionaryOpenHelper(getContext());
        File sd = Environment.getExternalStorageDirectory(); // Получаем путь к SD
        // Built from the three fields, this gives the same path that DictionaryOpenHelper's
        // constructor builds, so the size check looks at the file the helper will open.
        databaseFile = new File(sd + File.separator + externalDataDir + appDirPath + dbName); // Полный путь к файлу с базой данных

        // File.length() returns 0 for a missing file, so a missing or smaller file is not opened
        // here; the other methods still open it through dbHelper when they are called.
        if (databaseFile.length() >= MainActivity.MIN_DATABASE_SIZE) {  // Если размер файла БД не меньше ожидаемого
            database = dbHelper.getWritableDatabase();

        }
        // *** Работаем здесь с настройками приложения ***
        // -----------------------------------------------------------------
        // Получаем объект SharedPreferences для работы с настройками:
        pref = getContext().getSharedPreferences(
                "loadWords", Context.MODE_PRIVATE);
        pref.edit();
        return false;
    }


    //Метод query создаёт курсор для взаимодействия с данными таблицы
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        //Настройка конструктора запросов
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Unlike the write methods, query accepts every registered code, dict_empty included. The
        // unmatched default throws without naming the URI, and the cursor built below uses
        // dbHelper's readable database rather than the database field.
        int uriType = uriMatcher.match(uri);


        switch (uriType) {

            case MainDict:
                queryBuilder.setTables("dictionary");
                break;

            case History:
                queryBuilder.setTables("dict_history");
                break;

            case EmptyDict:
                queryBuilder.setTables("dict_empty");
                break;


            case FavoritesDict:
                queryBuilder.setTables("dict_favorites");
                break;

            case PersonalDict:
                queryBuilder.setTables("dict_personal");
                break;

            case DalDictionary:
                queryBuilder.setTables("dal_dictionary");
                break;

            case EfremovaDictionary:
                queryBuilder.setTables("efremova_dictionary");
                break;

            case EnciclDictionary:
                queryBuilder.setTables("encycl_dictionary");
                break;

            case ForeignDictionary:
                queryBuilder.setTables("foreign_dictionary");
                break;

            case MedDictionary:
                queryBuilder.setTables("med_dictionary");
                break;

            case OzhegovDictionary:
                queryBuilder.setTables("ozhegov_dictionary");
                break;

            case SynonymsDictionary:
                queryBuilder.setTables("synonyms_dictionary");
                break;

            case VasmerDictionary:
                queryBuilder.setTables("vasmer_dictionary");
                break;

            default:
                // Неизвестный тип Uri
                throw new IllegalArgumentException("Unknown URI");
        }

        // Выполняем запрос к выбранной таблице
        Cursor cursor = queryBuilder.query(dbHelper.getReadableDatabase(),
                projection, selection,
                selectionArgs, null, null, sortOrder);

        // регистрируем курсор для оповещений об изменениях данных по этому URI
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        // и возвращаем Курсор со всеми данными.
        return cursor;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        // update covers only the main dictionary, history and personal tables; favorites and the
        // single dictionaries throw. rowsUpdate is the count of rows that db.update changed.
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = "";
        switch (uriType) {
            case MainDict:
                tableName = "dictionary";
                break;

            case History:
                tableName = "dict_history";
                break;

            case PersonalDict:
                tableName = "dict_personal";
                break;

            default:
                // Неизвестный тип Uri
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        int rowsUpdate = db.update(tableName, values, selection, selectionArgs);
        // Only the exact URI passed in is notified, so a cursor registered on another URI, such as
        // the main dictionary when a single dictionary changes, gets no update.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdate;
    }
}
