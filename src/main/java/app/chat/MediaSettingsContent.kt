package app.chat

import androidx.compose.runtime.Composable

/**
 * Forwards every argument unchanged to MediaSettingsItem and adds no state or layout of its own.
 */
@Composable
fun MediaSettingsContent(
    settings: ChatMessage,
    key: String,
    enabled: Boolean,
    sizeBytes: Long,
    limitBytes: Long,
    wifiOnly: Boolean,
    autoDownload: Boolean,
    showHints: Boolean,
) {
    MediaSettingsItem(
        settings = settings,
        key = key,
        enabled = enabled,
        sizeBytes = sizeBytes,
        limitBytes = limitBytes,
        wifiOnly = wifiOnly,
        autoDownload = autoDownload,
        showHints = showHints,
    )
}
