/*
 * Room database that registers the cached_feed and cached_dialogs tables with its invalidation
 * tracker, builds the SQLite open helper and hands out one shared instance of each DAO.
 * createOpenHelper wraps a CacheOpenHelperDelegate in a RoomOpenHelper together with two fixed
 * identity hash strings. The delegate reaches the protected mCallbacks and mDatabase fields and
 * the tracker setup only through the static accessors below. clearAllTables empties both tables in
 * one transaction and then checkpoints and vacuums the file.
 */
package ir.tallarel.network.cache;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.cache.CacheHolder;
import app.cache.CacheOpenHelperDelegate;
import app.cache.CameraHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of TallarelDatabase. It registers the cached_feed and cached_dialogs tables
 * and lazily creates one instance of each DAO.
 */
public final class TallarelDatabase_Impl extends TallarelDatabase {
    public volatile CacheHolder dialogDao;
    public volatile CameraHolder feedDao;

    // Accessors for the open helper delegate, which cannot reach the protected Room fields itself.
    public static List getCallbacksForDrop(TallarelDatabase_Impl database) {
        // The drop, create and open accessors all return the same mCallbacks list.
        return database.mCallbacks;
    }

    public static List getCallbacksForCreate(TallarelDatabase_Impl database) {
        return database.mCallbacks;
    }

    public static void setDatabase(TallarelDatabase_Impl database, SupportSQLiteDatabase sqLiteDatabase) {
        database.mDatabase = sqLiteDatabase;
    }

    public static List getCallbacksForOpen(TallarelDatabase_Impl database) {
        return database.mCallbacks;
    }

    public static void initInvalidationTracker(TallarelDatabase_Impl database, SupportSQLiteDatabase sqLiteDatabase) {
        database.internalInitInvalidationTracker(sqLiteDatabase);
    }

    @Override // androidx.room.RoomDatabase
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The two hash strings are passed to RoomOpenHelper unchanged, and the delegate receives
        // this instance so it can call the static accessors.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new CacheOpenHelperDelegate(this), "3e75dbdbb44247ca627624eb9fb11a71", "7e0139779e6ec99adade6713fe779795");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name);
        builder.callback(roomOpenHelper);
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override // androidx.room.RoomDatabase
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so no shadow tables or views are declared, and only these two table
        // names are tracked for change notifications.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "cached_feed", "cached_dialogs");
    }

    @Override // androidx.room.RoomDatabase
    public final void clearAllTables() {
        // Room's check rejects a call made on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETE statements share one transaction, so either both tables are emptied or
            // neither is.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `cached_feed`");
            writableDatabase.execSQL("DELETE FROM `cached_dialogs`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after endTransaction so that the deleted rows are written from
            // the WAL into the main database file.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside an open SQLite transaction, so it is skipped if an outer
            // transaction is still active.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // ir.tallarel.network.cache.TallarelDatabase
    public final CameraHolder cacheDao() {
        CameraHolder cameraHolder;
        // This is double-checked locking. The volatile read avoids taking the lock once the DAO
        // exists, and the second check inside the lock ensures that concurrent first callers
        // create only one CameraHolder.
        if (this.feedDao != null) {
            return this.feedDao;
        }
        synchronized (this) {
            if (this.feedDao == null) {
                this.feedDao = new CameraHolder(this);
            }
            cameraHolder = this.feedDao;
        }
        return cameraHolder;
    }

    @Override // ir.tallarel.network.cache.TallarelDatabase
    public final CacheHolder metadataDao() {
        CacheHolder cacheHolder;
        // Uses the same double-checked pattern as cacheDao, here storing a single CacheHolder in
        // dialogDao.
        if (this.dialogDao != null) {
            return this.dialogDao;
        }
        synchronized (this) {
            if (this.dialogDao == null) {
                this.dialogDao = new CacheHolder(this);
            }
            cacheHolder = this.dialogDao;
        }
        return cacheHolder;
    }

    @Override // androidx.room.RoomDatabase
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Each DAO class maps to an empty list, so neither needs a type converter.
        hashMap.put(CacheHolder.class, Collections.emptyList());
        hashMap.put(CameraHolder.class, Collections.emptyList());
        return hashMap;
    }

    @Override // androidx.room.RoomDatabase
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return new ArrayList();
    }
}
