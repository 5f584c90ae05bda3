package api

/**
 * The kinds of cached file that the storage screen counts and clears, in the order it shows them,
 * with their labels and chart colours (ARGB).
 */
enum class CacheCategory(val persianLabel: String, val englishLabel: String, val color: Long) {
    PHOTO("عکس‌ها", "Photos", 0xFF2196F3),
    VIDEO("ویدیوها", "Videos", 0xFFE91E63),
    AUDIO("صداها", "Audio", 0xFFFF9800),
    GIF("گیف‌ها", "GIFs", 0xFF9C27B0),
    FILE("فایل‌ها", "Files", 0xFF4CAF50),
    HIDDEN("سایر", "Other", 0xFF9E9E9E),
}
