/*
 * SQLite helper for a single BLOCKED_USERS table that stores an account id and a creation time per
 * row, at schema version 1.
 */
package net.rentarex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BlockedUsersDbHelper extends SQLiteOpenHelper {

    public BlockedUsersDbHelper(Context context) {
        // The last argument is the schema version; raising it makes SQLiteOpenHelper call
        // onUpgrade on databases that already exist.
        super(context, "MYSOCIALNETWORK.DB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String TABLE_CREATE =
                "create table BLOCKED_USERS(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "accountId INTEGER NOT NULL DEFAULT 0, " +
                        "createAt INTEGER NOT NULL DEFAULT 0);";
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table with all its rows and recreates it empty, so every stored
        // blocked entry is gone after any version change.
        db.execSQL("DROP TABLE IF EXISTS BLOCKED_USERS");
        String TABLE_CREATE =
                "create table BLOCKED_USERS(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "accountId INTEGER NOT NULL DEFAULT 0, " +
                        "createAt INTEGER NOT NULL DEFAULT 0);";
        db.execSQL(TABLE_CREATE);
    }
}
