/*
 * A no-argument click action whose kind picks one of three behaviours: pinning a feed item in a
 * coroutine, copying a link, or copying a sticker pack link. The private constructor stores fields
 * in a fixed order, the public ones reorder their arguments into it, and the FeedItem one always
 * uses kind 0. flag is negated and forwarded for kind 0 but selects the Persian message text in
 * the other branches.
 */
package ui.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.feed.FeedItem
import app.i18n.AppSettings
import ui.components.MessageKind
import api.StickerPack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.MutableState

class CopyLinkAction private constructor(private val kind: Int, private val flag: Boolean, private val context: Any?, private val value: Any?, private val callback: Any?) : () -> Unit {
    constructor(context: Context, value: Any?, flag: Boolean, callback: Any?, kind: Int) : this(kind, flag, context, value, callback)

    constructor(flag: Boolean, scope: CoroutineScope, item: FeedItem, settings: AppSettings) : this(0, flag, scope, item, settings)

    override fun invoke() {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST") val itemScope = context as CoroutineScope
                @Suppress("UNCHECKED_CAST") val isPinned = value as FeedItem
                @Suppress("UNCHECKED_CAST") val meta = callback as AppSettings
                // launch returns at once, so invoke finishes before the pin work does.
                itemScope.launch {
                    PinProfileAction(!flag, isPinned, meta)
                }
            }

            1 -> {
                @Suppress("UNCHECKED_CAST") val context = context as Context
                @Suppress("UNCHECKED_CAST") val link = value as String
                @Suppress("UNCHECKED_CAST") val onDismiss = callback as () -> Unit
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("link", link))
                postMessage(if (flag) "لینک کپی شد" else "Link copied", MessageKind.Success)
                // onDismiss runs last, after the clipboard write and the success message.
                onDismiss()
            }

            else -> {
                @Suppress("UNCHECKED_CAST") val context = context as Context
                @Suppress("UNCHECKED_CAST") val source = value as StickerPack
                @Suppress("UNCHECKED_CAST") val onStickerPick = callback as MutableState<Boolean>
                // The picker state is cleared before the copy, so it closes even if the clipboard
                // write throws.
                onStickerPick.value = false
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(
                    ClipData.newPlainText(
                        "sticker",
                        "https://app.example/sticker/${source.serverId}"
                    )
                )
                // Unlike the link branch, this uses showMessage without a message kind.
                showMessage(if (flag) "لینک پک کپی شد" else "Link copied")
            }
        }
    }

}
