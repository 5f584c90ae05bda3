/*
 * Process-wide entry point to the cache database. The first getInstance call opens the Room
 * database and keeps its DAO, and put stores a JSON string under a key together with the current
 * time.
 */
package app.cache;

import android.content.Context;

import androidx.room.Room;

import ir.tallarel.network.cache.TallarelDatabase;

public final class CacheManager {

    public static volatile CacheManager instance;
    public final CacheHolder dao;

    /**
     * INSTANCE is checked again under the class lock, so threads that pass the first check
     * together do not both build it. allowMainThreadQueries lets the DAO's blocking calls run on
     * the UI thread.
     */
    public CacheManager(Context ctx) {
        if (TallarelDatabase.INSTANCE == null) {
            synchronized (TallarelDatabase.class) {
                if (TallarelDatabase.INSTANCE == null) {
                    TallarelDatabase.INSTANCE = (TallarelDatabase) Room.databaseBuilder(ctx.getApplicationContext(),
                            TallarelDatabase.class, "tallarel_cache.db").allowMainThreadQueries().build();
                }
            }
        }
        TallarelDatabase db = TallarelDatabase.INSTANCE;
        dao = db.metadataDao();
        db.cacheDao();
    }

    /**
     * With volatile and the second check under the lock, concurrent first calls share one
     * instance; ctx is only used by the call that creates it.
     */
    public static CacheManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(ctx);
                }
            }
        }
        return instance;
    }


    /**
     * updatedAt is wall-clock milliseconds. Any Exception from the insert is caught and dropped,
     * so put reports no failure to its caller.
     */
    public void put(String key, String json) {
        try {
            CacheEntry e = new CacheEntry();
            e.key = key;
            e.payload = json;
            e.updatedAt = System.currentTimeMillis();
            dao.insertEntry(e);
        } catch (Exception ignored) {
        }
    }
}
