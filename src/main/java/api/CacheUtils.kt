/*
 * Scans the app's cache locations, sorts each file into a CacheCategory, deletes old files and
 * formats sizes for display. forEachCacheFile walks every existing directory from
 * findExistingCacheDirs, reads up to 16 header bytes per file and passes the file and classify's
 * verdict to a callback. deleteOlderThanDays plugs OldFileDeleter into that walk and totals the
 * freed bytes through a shared LongRef. formatFileSize and toPersianDigits turn byte counts into
 * English or Persian labels.
 */
package api

import android.content.Context
import java.io.File
import java.util.Locale
import kotlin.jvm.internal.Ref

object CacheUtils {

    /**
     * Directory names matched at any depth below a cache root; matching subtrees are not walked,
     * but a root itself is never skipped.
     */
    val excludedFolders = setOf("outbox")

    // True when at least offset + sig.size bytes were read and they match sig starting at offset.
    fun ByteArray.hasSignature(size: Int, vararg sig: Int, offset: Int = 0): Boolean =
        size >= offset + sig.size && sig.indices.all { (this@hasSignature[offset + it].toInt() and 0xFF) == sig[it] }

    /**
     * listOfNotNull drops a null externalCacheDir, and the filter keeps only directories present
     * on disk, so callers never walk missing paths.
     */
    fun findExistingCacheDirs(context: Context): List<File> = listOfNotNull(
        context.cacheDir,
        context.externalCacheDir,
        File(context.applicationInfo.dataDir, "app_webview/Default/HTTP Cache"),
        File(context.applicationInfo.dataDir, "app_webview/Default/Code Cache"),
    ).filter { it.exists() }

    fun forEachCacheFile(context: Context, action: (File, CacheCategory) -> Unit) {
        findExistingCacheDirs(context).forEach { dir ->
            dir.walkTopDown()
                .onEnter { d -> d == dir || d.name !in excludedFolders }
                .filter { f -> f.isFile }
                .forEach { file ->
                    val header = ByteArray(16)
                    // n is the count actually read: fewer than 16 for short files, -1 for an empty
                    // file, and 0 when opening or reading throws. In each case hasSignature
                    // rejects any signature longer than the data.
                    val n = runCatching { file.inputStream().use { it.read(header) } }.getOrDefault(0)
                    action(file, classify(n, header, file.name))
                }
        }
    }

    // Detects the category from magic bytes, falling back to the file extension.
    private fun classify(n: Int, header: ByteArray, name: String): CacheCategory {
        // Checks run in this order and the first match wins, so a file gets one category; the
        // checks with offset 8 also need at least 8 plus the signature size bytes read.
        if (header.hasSignature(n, 0x47, 0x49, 0x46, 0x38)) return CacheCategory.GIF
        if (header.hasSignature(n, 0xFF, 0xD8, 0xFF) ||
            header.hasSignature(n, 0x89, 0x50, 0x4E, 0x47) ||
            (header.hasSignature(n, 0x52, 0x49, 0x46, 0x46) && header.hasSignature(n, 0x57, 0x45, 0x42, 0x50, offset = 8))
        ) return CacheCategory.PHOTO
        // A match at offset 4 only guarantees n ≥ 8, but the brand is always read from bytes 8–11.
        // A shorter file leaves zero bytes there, matches no prefix and is reported as VIDEO.
        if (header.hasSignature(n, 0x66, 0x74, 0x79, 0x70, offset = 4)) {
            val brand = String(header, 8, 4)
            return when {
                brand.startsWith("M4A") -> CacheCategory.AUDIO
                brand.startsWith("heic") || brand.startsWith("heix") || brand.startsWith("mif1") -> CacheCategory.PHOTO
                else -> CacheCategory.VIDEO
            }
        }
        if (header.hasSignature(n, 0x1A, 0x45, 0xDF, 0xA3)) return CacheCategory.VIDEO
        if (header.hasSignature(n, 0x4F, 0x67, 0x67, 0x53) || header.hasSignature(n, 0x49, 0x44, 0x33) ||
            header.hasSignature(n, 0xFF, 0xFB) || header.hasSignature(n, 0xFF, 0xF3) ||
            header.hasSignature(n, 0x23, 0x21, 0x41, 0x4D, 0x52) ||
            (header.hasSignature(n, 0x52, 0x49, 0x46, 0x46) && header.hasSignature(n, 0x57, 0x41, 0x56, 0x45, offset = 8))
        ) return CacheCategory.AUDIO
        if (header.hasSignature(n, 0x25, 0x50, 0x44, 0x46) || header.hasSignature(n, 0x50, 0x4B, 0x03, 0x04)) return CacheCategory.FILE
        // Reached only when no signature matched. The text after the last dot is compared in
        // lowercase, and a name without a dot has no extension and lands in HIDDEN.
        return when (name.substringAfterLast('.', "").lowercase()) {
            "mp4", "webm", "mov", "3gp" -> CacheCategory.VIDEO
            "mp3", "ogg", "opus", "wav", "aac", "m4a", "amr" -> CacheCategory.AUDIO
            "jpg", "jpeg", "png", "webp" -> CacheCategory.PHOTO
            "gif" -> CacheCategory.GIF
            "pdf", "doc", "docx", "zip", "rar", "apk", "xls", "xlsx", "txt" -> CacheCategory.FILE
            else -> CacheCategory.HIDDEN
        }
    }

    fun deleteOlderThanDays(days: Int, context: Context): Long {
        if (days <= 0) return 0
        // For days = 7 the cutoff is now minus 604,800,000 ms; the Long literal keeps the
        // multiplication in Long.
        val cutoff = System.currentTimeMillis() - days * 86_400_000L
        // OldFileDeleter adds each deleted file's size into this holder, and the total is read
        // back after the walk.
        val freed = Ref.LongRef()
        forEachCacheFile(context, OldFileDeleter(cutoff, freed))
        // index.json is removed only when something was actually freed, and the result of its
        // deletion is ignored.
        if (freed.element > 0) {
            runCatching { File(context.cacheDir, "media_cache/index.json").delete() }
        }
        return freed.element
    }

    /**
     * Maps ASCII digits onto the consecutive Extended Arabic-Indic digit range and the dot onto
     * the Arabic decimal separator, so "1.5" becomes "۱٫۵"; other characters pass through.
     */
    fun toPersianDigits(text: String): String = text.map { ch ->
        when (ch) {
            in '0'..'9' -> '۰' + (ch - '0')
            '.' -> '٫'
            else -> ch
        }
    }.joinToString("")

    fun formatFileSize(bytes: Long, isPersian: Boolean): String {
        // Thresholds are 1024-based and precision grows with the unit: 0 gives "0 B", 1536 gives
        // "2 KB" (%.0f rounds 1.5 up), and 1,572,864 gives "1.5 MB".
        val size = when {
            bytes < 1024L -> "$bytes " + if (isPersian) "بایت" else "B"
            bytes < 1024L * 1024 -> {
                val v = bytes / 1024.0
                String.format(Locale.US, "%.0f ", v) + if (isPersian) "کیلوبایت" else "KB"
            }
            bytes < 1024L * 1024 * 1024 -> {
                val v = bytes / (1024.0 * 1024)
                String.format(Locale.US, "%.1f ", v) + if (isPersian) "مگابایت" else "MB"
            }
            else -> {
                val v = bytes / (1024.0 * 1024 * 1024)
                String.format(Locale.US, "%.2f ", v) + if (isPersian) "گیگابایت" else "GB"
            }
        }
        // Conversion runs after formatting with Locale.US, so the decimal point is always '.' when
        // toPersianDigits sees it.
        return if (isPersian) toPersianDigits(size) else size
    }
}
