package app.media.editor

/**
 * Export quality of the video editor. Original keeps the source size (capped at 1920) with a
 * bitrate derived from the source; the others scale down to at most maxDimension (the transcoder's
 * AtMostResizer: the shorter side) and encode at bitrate (bits per second).
 */
enum class Quality(val label: String, val labelEn: String, val maxDimension: Int, val bitrate: Long) {
    Original("اصلی", "Original", 1920, 0L),
    High("بالا", "High", 720, 2500000L),
    Medium("متوسط", "Medium", 480, 1000000L),
    Low("کم", "Low", 360, 600000L),
}
