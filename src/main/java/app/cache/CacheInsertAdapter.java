/*
 * Room insertion adapter whose kind picks the table, cached_dialogs for 0 and cached_feed
 * otherwise. createQuery supplies the INSERT OR REPLACE text, and bind fills its three
 * placeholders from an entity.
 */
package app.cache;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class CacheInsertAdapter extends EntityInsertionAdapter {
  public final int kind;
  public final Object owner;

  public CacheInsertAdapter(Object owner, RoomDatabase __db, int type) {
    super(__db);
    this.kind = type;
    this.owner = owner;
  }

  @Override
  public String createQuery() {
    switch (kind) {
      case 0:
        return "INSERT OR REPLACE INTO `cached_dialogs` (`dialogId`,`jsonPayload`,`updatedAt`) VALUES (?,?,?)";
      default:
        return "INSERT OR REPLACE INTO `cached_feed` (`cacheKey`,`jsonPayload`,`updatedAt`) VALUES (?,?,?)";
    }
  }

  /**
   * Placeholder indexes 1, 2 and 3 follow the column order written in createQuery: key, payload,
   * updatedAt.
   */
  @Override
  public void bind(SupportSQLiteStatement statement, Object entity) {
    switch (kind) {
      case 0:
        java.util.Objects.requireNonNull(entity);
        throw null;
      default: {
        CacheEntry value = (CacheEntry) entity;
        // A null key or payload is bound as SQL NULL rather than throwing here.
        if (value.key == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.key);
        }
        if (value.payload == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.payload);
        }
        statement.bindLong(3, value.updatedAt);
        return;
      }
    }
  }
}
