/*
 * Reads and writes the account table that AccountDbHelper defines. Each method builds its own
 * helper from CommonUtils.getContext(), opens a writable database and closes it before returning.
 * The one exception is queryAccounts, whose database closes only when the caller closes the
 * returned cursor. saveAccount inserts or overwrites a row by uid, while the two update methods
 * change only rows that already exist. Every write stamps timestamp with the current time, and
 * queryAccounts orders rows newest first by that value.
 */
package com.lorlenix.wygamesdk.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.lorlenix.wygamesdk.utils.CommonUtils;

import java.util.Date;

public class AccountStore {

    /**
     * 存储账号
     */
    public static void saveAccount(@NonNull String uid, @NonNull String account,
                                   @NonNull String pwd, @NonNull String token,
                                   @NonNull String loginType,@NonNull String phone) {
        // Fills every column except _id; timestamp is epoch milliseconds from Date.
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", account);
        values.put("pwd", pwd);
        values.put("token", token);
        values.put("timestamp", new Date().getTime());
        values.put("login_type", loginType);
        values.put("phone", phone);
        SQLiteOpenHelper accountDbHelper = new AccountDbHelper(CommonUtils.getContext());
        SQLiteDatabase sqLiteDatabase = accountDbHelper.getWritableDatabase();
        // Looks up the uid first so that a known uid is overwritten instead of gaining a second
        // row.
        Cursor cursor = sqLiteDatabase.query("account", null, "uid = ?", new String[]{uid},
                null, null, null);
        if (cursor.getCount() > 0) {
            // If several rows already share this uid, all of them are rewritten.
            sqLiteDatabase.update("account", values, "uid = ?", new String[]{uid});
        } else {
            sqLiteDatabase.insert("account", null, values);
        }
        cursor.close();
        sqLiteDatabase.close();
    }

    /**
     * Changes only pwd and timestamp for a uid that is already stored; an unknown uid leaves the
     * table unchanged.
     */
    public static void updatePassword(@NonNull String uid, @NonNull String pwd) {
        ContentValues values = new ContentValues();
        // uid is written back with the same value the where clause matches, so the row keeps its
        // key.
        values.put("uid", uid);
        values.put("pwd", pwd);
        values.put("timestamp", new Date().getTime());

        SQLiteOpenHelper accountDbHelper = new AccountDbHelper(CommonUtils.getContext());
        SQLiteDatabase sqLiteDatabase = accountDbHelper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.query("account", null, "uid = ?", new String[]{uid},
                null, null, null);
        if (cursor.getCount() > 0) {
            sqLiteDatabase.update("account", values, "uid = ?", new String[]{uid});
        }
        cursor.close();
        sqLiteDatabase.close();
    }

    /**
     * Works like updatePassword but rewrites token; an unknown uid changes nothing.
     */
    public static void updateToken(@NonNull String uid, @NonNull String token) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("token", token);
        values.put("timestamp", new Date().getTime());

        SQLiteOpenHelper accountDbHelper = new AccountDbHelper(CommonUtils.getContext());
        SQLiteDatabase sqLiteDatabase = accountDbHelper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.query("account", null, "uid = ?", new String[]{uid},
                null, null, null);
        if (cursor.getCount() > 0) {
            sqLiteDatabase.update("account", values, "uid = ?", new String[]{uid});
        }
        cursor.close();
        sqLiteDatabase.close();
    }

    /**
     * Returns every row with the latest timestamp first, so a row stamped 2000 comes before one
     * stamped 1000.
     */
    public static Cursor queryAccounts() {
        SQLiteOpenHelper accountDbHelper = new AccountDbHelper(CommonUtils.getContext());
        final SQLiteDatabase sqLiteDatabase = accountDbHelper.getWritableDatabase();
        // The database is closed with the cursor, which the caller closes.
        return new CursorWrapper(sqLiteDatabase.query("account", null, null, null,
                null, null, "timestamp DESC")) {
            @Override
            public void close() {
                // The cursor is closed before the database it reads from.
                super.close();
                sqLiteDatabase.close();
            }
        };
    }

    /**
     * whereClause and whereArgs pass straight to SQLiteDatabase.delete, where a null whereClause
     * removes every row.
     */
    public static void deleteAccounts(String whereClause, String[] whereArgs) {
        SQLiteOpenHelper accountDbHelper = new AccountDbHelper(CommonUtils.getContext());
        SQLiteDatabase sqLiteDatabase = accountDbHelper.getWritableDatabase();
        sqLiteDatabase.delete("account", whereClause, whereArgs);
        sqLiteDatabase.close();
    }

}
