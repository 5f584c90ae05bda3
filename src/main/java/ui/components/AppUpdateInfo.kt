package ui.components

/** A newer app release reported by app.latest: what the update sheet shows and opens. */
data class AppUpdateInfo(
    val versionName: String,
    val versionCode: Int,
    val isForced: Boolean,
    val isBeta: Boolean,
    val sizeBytes: Long,
    val changes: List<String>,
    val url: String,
    val fallbackUrl: String,
) {
    val mandatory: Boolean get() = isForced
    val isMandatory: Boolean get() = isForced
}
