/*
 * Wraps a cursor over the local account table and turns its current row into an AccountInfo,
 * looking up each column by name, so the order of columns in the query does not matter.
 */
package com.lorlenix.wygamesdk.account;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.lorlenix.wygamesdk.bean.AccountInfo;

/**
 * 本地账号表的游标，把当前行转成 AccountInfo（列见 AccountDbHelper）
 */
public class AccountCursor extends CursorWrapper {

    public AccountCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * 当前行的账号，调用前游标须停在一行上
     */
    public AccountInfo getAccountInfo() {
        // Arguments follow the AccountInfo constructor's order. Timestamp is read as a long and
        // the other columns as strings.
        return new AccountInfo(
                getString(getColumnIndex("uid")),
                getString(getColumnIndex("account")),
                getString(getColumnIndex("pwd")),
                getString(getColumnIndex("token")),
                getString(getColumnIndex("login_type")),
                getString(getColumnIndex("phone")),
                getLong(getColumnIndex("timestamp")));
    }
}
