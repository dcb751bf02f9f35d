package com.gartatra.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Stores dataFuncs trees in one SQLite table: a row for each item, under its parent's key. Each
 * call closes the database again, since every dataFuncs holds a helper of its own.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dataFuncs.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_DATA_FUNCS = "dataFuncs";
    private Context ctxt;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctxt = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_DATA_FUNCS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "dataKey TEXT, stringValue TEXT, parentKey TEXT, createdAt TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DATA_FUNCS);
        onCreate(db);
    }

    /**
     * Adds the item, then its children under its key, and theirs in turn.
     */
    public void addDataFunc(dataFuncs dataFunc) {
        ContentValues values = new ContentValues();
        values.put("dataKey", dataFunc.getKey());
        values.put("stringValue", dataFunc.getStringvalue());
        values.put("parentKey", dataFunc.parentKey);
        values.put("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        getWritableDatabase().insert(TABLE_DATA_FUNCS, null, values);
        for (int x = 0; x < dataFunc.size(); x++) {
            dataFuncs child = dataFunc.get(x);
            child.parentKey = dataFunc.getKey();
            addDataFunc(child);
        }
        close();
    }

    /**
     * The stored items in the order they were added, each child back under the last item added
     * before it with its parent's key.
     */
    public dataFuncs getAllDataFuncs() {
        dataFuncs all = new dataFuncs(ctxt);
        HashMap<String, dataFuncs> lastByKey = new HashMap<String, dataFuncs>();
        Cursor cursor = getReadableDatabase().query(TABLE_DATA_FUNCS,
                new String[]{"dataKey", "stringValue", "parentKey", "createdAt"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            dataFuncs item = new dataFuncs(cursor.getString(0), cursor.getString(1), ctxt);
            item.parentKey = cursor.getString(2);
            item.setCreatedAt(cursor.getString(3));
            dataFuncs parent = lastByKey.get(item.parentKey);
            (parent == null ? all : parent).add(item);
            lastByKey.put(item.getKey(), item);
        }
        cursor.close();
        close();
        return all;
    }

    public void clearDataFuncTable() {
        getWritableDatabase().delete(TABLE_DATA_FUNCS, null, null);
        close();
    }
}
