/*
 * Room shared statement that empties cached_dialogs when kind is 0, and otherwise deletes the
 * cached_feed row whose cacheKey is bound to its single placeholder.
 */
package app.cache;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CacheDeleteStatement extends SharedSQLiteStatement {
  public final int kind;
  public final Object owner;

  public CacheDeleteStatement(Object owner, RoomDatabase __db, int type) {
    super(__db);
    this.kind = type;
    this.owner = owner;
  }

  @Override
  public String createQuery() {
    switch (kind) {
      case 0:
        return "DELETE FROM cached_dialogs";
      default:
        return "DELETE FROM cached_feed WHERE cacheKey = ?";
    }
  }
}
