package net.rentarex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Set;

/**
 * The users whose posts this device hides, kept in BLOCKED_USERS (BlockedUsersDbHelper) and
 * mirrored in a set the feed screens check.
 */
public final class HiddenUsers {
    private final BlockedUsersDbHelper helper;
    private final Set<Long> ids;
    private boolean loaded;

    public HiddenUsers(Context context, Set<Long> ids) {
        this.helper = new BlockedUsersDbHelper(context);
        this.ids = ids;
    }

    /** Reads the stored ids into the set the first time they are needed. */
    private void load() {
        if (loaded) return;
        loaded = true;
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT accountId FROM BLOCKED_USERS", null)) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
    }

    public boolean isUserHidden(long accountId) {
        load();
        return ids.contains(accountId);
    }

    public void hideUser(long accountId, long createAt) {
        load();
        ContentValues values = new ContentValues();
        values.put("accountId", accountId);
        values.put("createAt", createAt);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert("BLOCKED_USERS", null, values);
        ids.add(accountId);
    }
}
