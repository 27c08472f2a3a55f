/*
 * Creates the local SQLite database account.db with a single account table for stored logins,
 * whose columns hold uid, account name, pwd, token, login_type, phone and a timestamp.
 */
package com.lorlenix.wygamesdk.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地账号表
 */
public class AccountDbHelper extends SQLiteOpenHelper {

    public AccountDbHelper(Context context) {
        // Version 1 of account.db; onCreate runs only when the file does not yet exist on the
        // device.
        super(context, "account.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // uid carries no UNIQUE constraint, so one row per uid depends on AccountStore checking
        // for the uid before it inserts.
        String sql = "CREATE TABLE account("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid TEXT,"
                + "account TEXT,"
                + "pwd TEXT,"
                + "token TEXT,"
                + "login_type TEXT,"
                + "phone TEXT,"
                + "timestamp INTEGER)";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
