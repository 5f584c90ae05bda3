/*
 * Room database over CacheEntry and CachedDialog with two DAOs, CameraHolder and CacheHolder, at
 * schema version 1.
 */
package ir.tallarel.network.cache

import androidx.room.Database
import androidx.room.RoomDatabase
import app.cache.CacheEntry
import app.cache.CameraHolder
import app.cache.CacheHolder

@Database(entities = [CacheEntry::class, CachedDialog::class], version = 1, exportSchema = false)
abstract class TallarelDatabase : RoomDatabase() {
    abstract fun cacheDao(): CameraHolder
    abstract fun metadataDao(): CacheHolder
    /**
     * A volatile holder for one shared instance; it is never assigned here.
     */
    companion object { @Volatile @JvmField var INSTANCE: TallarelDatabase? = null }
}
