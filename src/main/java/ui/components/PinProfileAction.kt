/*
 * Asks the API to pin or unpin a feed item. On success it updates two shared sentinel states and
 * shows a Persian or English confirmation. A thrown call, a null response or an error flag shows
 * the server's error description instead, or the default error when that is blank.
 */
package ui.components

import api.ApiClient
import api.Sentinels
import app.feed.FeedItem
import app.i18n.AppSettings

suspend fun PinProfileAction(pinned: Boolean, profile: FeedItem, settings: AppSettings) {
    val response = try {
        ApiClient.pinItem(profile.id, pinned)
    } catch (_: Throwable) {
        null
    }
    if (response != null && !response.optBoolean("error", false)) {
        val pinId = if (pinned) profile.id else 0L
        // Unpinning stores 0, and a negative id is also stored as 0, so the state never holds a
        // negative value.
        Sentinels.negOneState.value = if (pinId >= 0L) pinId else 0L
        // A counter bump that observers can react to.
        Sentinels.zeroState.value = Sentinels.zeroState.value + 1
        val msg = if (settings.isPersian)
            (if (pinned) "پست بالای پروفایل شما سنجاق شد" else "سنجاق برداشته شد")
        else
            (if (pinned) "Pinned to your profile" else "Unpinned")
        showMessage(msg)
    } else {
        val errDesc = (response?.optString("error_description") ?: "")
            .takeIf { it.isBlank().not() }
            ?: settings.defaultError
        showMessage(errDesc)
    }
}
