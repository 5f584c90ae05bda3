package app.settings

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import api.CacheCategory
import api.CacheDirFilter
import api.CacheUtils
import api.ExpiredFileDeleter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.components.showMessage
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Disk work runs on Dispatchers.IO. The cache clearing, state reset and message run on the
 * caller's dispatcher.
 */
suspend fun CacheFreedReportJob(
    isFarsi: Boolean,
    context: Context,
    selectedKinds: Set<CacheCategory>,
    clearing: MutableState<Boolean>,
    refreshTick: MutableIntState,
) {
    val freed = withContext(Dispatchers.IO) {
        // With nothing selected, no files are touched. The job still reports 0 bytes freed and
        // still resets clearing.
        if (selectedKinds.isEmpty()) return@withContext 0L
        // The cutoff is one minute before now. For example, now = 1_000_000 ms gives a cutoff of
        // 940_000 ms.
        val cutoffMs = System.currentTimeMillis() - 60_000L
        // LongRef is a mutable holder, so the deleter can add to the byte count that is read back
        // at the end.
        val totalFreed = Ref.LongRef()
        CacheUtils.forEachCacheFile(
            context,
            ExpiredFileDeleter(selectedKinds, cutoffMs, totalFreed)
        )
        // Remove directories left empty by the pass above; bottom-up so
        // children are visited before their parents.
        CacheUtils.findExistingCacheDirs(context).forEach { root ->
            val nestedFilter = CacheDirFilter(root, 0)
            root.walkBottomUp()
                .filter { nestedFilter(it) }
                .forEach { dir ->
                    if (dir.listFiles()?.isEmpty() == true) dir.delete()
                }
        }
        // The media index is dropped only when a media kind is selected.
        if (selectedKinds.contains(CacheCategory.PHOTO) ||
            selectedKinds.contains(CacheCategory.VIDEO) ||
            selectedKinds.contains(CacheCategory.AUDIO) ||
            selectedKinds.contains(CacheCategory.GIF)
        ) {
            // Drop the on-disk media index; failures are ignored.
            runCatching { File(context.cacheDir, "media_cache/index.json").delete() }
        }
        totalFreed.element
    }

    // Clear the in-memory image caches; failures are ignored.
    runCatching {
        // Coil's memory cache holds both its strong and weak references.
        coil.Coil.imageLoader(context).memoryCache?.clear()
    }

    // This runs after the disk pass and cache clearing. clearing stays true until both finish.
    clearing.value = false
    refreshTick.intValue++

    showMessage(
        if (isFarsi) CacheUtils.formatFileSize(freed, true) + " آزاد شد"
        else CacheUtils.formatFileSize(freed, false) + " freed"
    )
}
