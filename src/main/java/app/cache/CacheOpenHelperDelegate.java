/*
 * Gives Room's open helper the schema for two cache tables: cached_feed keyed by text cacheKey and
 * cached_dialogs keyed by integer dialogId, each with a nullable jsonPayload and a required
 * updatedAt. Room calls createAllTables on a new file, dropAllTables on destructive migration,
 * onValidateSchema to compare the file with the expected layout, and onOpen once the file is
 * ready. The create, open and drop hooks also forward to the database's registered callbacks.
 */
package app.cache;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import ir.tallarel.network.cache.TallarelDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@SuppressWarnings("all")
public final class CacheOpenHelperDelegate extends RoomOpenHelper.Delegate {
  public final TallarelDatabase_Impl tallarelDatabase;

  public CacheOpenHelperDelegate(TallarelDatabase_Impl tallarelDatabase) {
    // Schema version 1 for Room's delegate.
    super(1);
    this.tallarelDatabase = tallarelDatabase;
  }

  @Override
  public void createAllTables(SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `cached_feed` (`cacheKey` TEXT NOT NULL, `jsonPayload` TEXT, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`cacheKey`))");
    db.execSQL("CREATE TABLE IF NOT EXISTS `cached_dialogs` (`dialogId` INTEGER NOT NULL, `jsonPayload` TEXT, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`dialogId`))");
    // The master table holds the schema identity hash, which Room compares on later opens; the
    // text must stay exactly as written.
    db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e75dbdbb44247ca627624eb9fb11a71')");
  }

  @Override
  public void dropAllTables(SupportSQLiteDatabase db) {
    // Tables are dropped first, then the registered callbacks hear of the destructive migration on
    // the emptied file.
    db.execSQL("DROP TABLE IF EXISTS `cached_feed`");
    db.execSQL("DROP TABLE IF EXISTS `cached_dialogs`");
    List<? extends RoomDatabase.Callback> _callbacks = TallarelDatabase_Impl.getCallbacksForDrop(tallarelDatabase);
    if (_callbacks != null) {
      for (RoomDatabase.Callback _callback : _callbacks) {
        _callback.onDestructiveMigration(db);
      }
    }
  }

  @Override
  public void onCreate(SupportSQLiteDatabase db) {
    List<? extends RoomDatabase.Callback> _callbacks = TallarelDatabase_Impl.getCallbacksForCreate(tallarelDatabase);
    if (_callbacks != null) {
      for (RoomDatabase.Callback _callback : _callbacks) {
        _callback.onCreate(db);
      }
    }
  }

  @Override
  public void onOpen(SupportSQLiteDatabase db) {
    // The connection is attached and the invalidation tracker set up before user callbacks run, so
    // onOpen callbacks can already query and observe the database.
    TallarelDatabase_Impl.setDatabase(tallarelDatabase, db);
    TallarelDatabase_Impl.initInvalidationTracker(tallarelDatabase, db);
    List<? extends RoomDatabase.Callback> _callbacks = TallarelDatabase_Impl.getCallbacksForOpen(tallarelDatabase);
    if (_callbacks != null) {
      for (RoomDatabase.Callback _callback : _callbacks) {
        _callback.onOpen(db);
      }
    }
  }

  @Override
  public void onPreMigrate(SupportSQLiteDatabase db) {
    // Removes Room's FTS sync triggers before migrations run.
    DBUtil.dropFtsSyncTriggers(db);
  }

  @Override
  public void onPostMigrate(SupportSQLiteDatabase db) {
  }

  /**
   * Builds the expected layout of each table and compares it with TableInfo.read from the file.
   * The first mismatch returns an invalid result whose message holds both layouts, and
   * cached_dialogs is checked only after cached_feed passes. Column arguments are name, SQL type,
   * NOT NULL, primary-key position (1 for the key, 0 otherwise) and default value.
   */
  @Override
  public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
    final HashMap<String, TableInfo.Column> _columnsCachedFeed = new HashMap<String, TableInfo.Column>(3);
    // For example cacheKey is TEXT, NOT NULL and first in the primary key, while jsonPayload is
    // nullable and outside the key.
    _columnsCachedFeed.put("cacheKey", new TableInfo.Column("cacheKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCachedFeed.put("jsonPayload", new TableInfo.Column("jsonPayload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCachedFeed.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    // The expected sets are empty, so any foreign keys or indices found in the file also count as
    // a mismatch.
    final HashSet<TableInfo.ForeignKey> _foreignKeysCachedFeed = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesCachedFeed = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoCachedFeed = new TableInfo("cached_feed", _columnsCachedFeed, _foreignKeysCachedFeed, _indicesCachedFeed);
    final TableInfo _existingCachedFeed = TableInfo.read(db, "cached_feed");
    if (!_infoCachedFeed.equals(_existingCachedFeed)) {
      return new RoomOpenHelper.ValidationResult(false, "cached_feed(ir.tallarel.network.cache.CachedFeedItem).\n"
              + " Expected:\n" + _infoCachedFeed + "\n"
              + " Found:\n" + _existingCachedFeed);
    }
    final HashMap<String, TableInfo.Column> _columnsCachedDialogs = new HashMap<String, TableInfo.Column>(3);
    _columnsCachedDialogs.put("dialogId", new TableInfo.Column("dialogId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCachedDialogs.put("jsonPayload", new TableInfo.Column("jsonPayload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columnsCachedDialogs.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    final HashSet<TableInfo.ForeignKey> _foreignKeysCachedDialogs = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesCachedDialogs = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoCachedDialogs = new TableInfo("cached_dialogs", _columnsCachedDialogs, _foreignKeysCachedDialogs, _indicesCachedDialogs);
    final TableInfo _existingCachedDialogs = TableInfo.read(db, "cached_dialogs");
    if (!_infoCachedDialogs.equals(_existingCachedDialogs)) {
      return new RoomOpenHelper.ValidationResult(false, "cached_dialogs(ir.tallarel.network.cache.CachedDialog).\n"
              + " Expected:\n" + _infoCachedDialogs + "\n"
              + " Found:\n" + _existingCachedDialogs);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }
}
