/*
 * Callback for forEachCacheFile that deletes non-HIDDEN files last modified before cutoffTime and
 * adds their sizes to the shared freed counter.
 */
package api

import java.io.File
import kotlin.jvm.internal.Ref

class OldFileDeleter(
    val cutoffTime: Long,
    val freed: Ref.LongRef,
) : (File, CacheCategory) -> Unit {
    override operator fun invoke(file: File, cat: CacheCategory) {
        if (cat != CacheCategory.HIDDEN && file.lastModified() < cutoffTime) {
            // The size is read before deleting, and it is counted only when the deletion succeeds.
            val size = file.length()
            if (file.delete()) {
                freed.element += size
            }
        }
    }
}
