/*
 * Per-file callback that deletes a file of a category in keepKeys last modified before
 * cutoffMillis, adding its length to deletedBytes only when deletion succeeds.
 */
package api

import java.io.File
import kotlin.jvm.internal.Ref

internal class ExpiredFileDeleter(private val keepKeys: Set<CacheCategory>, private val cutoffMillis: Long, private val deletedBytes: Ref.LongRef) : (File, CacheCategory) -> Unit {
    override fun invoke(file: File, key: CacheCategory) {
        if (key in keepKeys && file.lastModified() < cutoffMillis) {
            val size = file.length()
            if (file.delete()) deletedBytes.element += size
        }
    }
}
