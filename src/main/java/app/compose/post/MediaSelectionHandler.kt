/*
 * Takes either a batch of picked URIs or a posting-permission flag, depending on which constructor
 * built it. For a batch, GIFs go straight into the selection while other files are queued in
 * pendingUris; for a flag, it stores the value and starts fetchWhoCanPostSuspend in the given
 * scope. The fields are shared across modes: pendingUris holds a List<Uri> in mode 0 and a Boolean
 * in mode 1, and context holds a Context or the AppSettings.
 */
package app.compose.post

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.chat.fetchWhoCanPostSuspend
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.components.showMessage

// Two handlers share this class; mode selects which one runs.
class MediaSelectionHandler private constructor(
    private val mode: Int,
    private val scopeOrList: Any?,
    private val pendingUris: MutableState<Any?>,
    private val isLoading: MutableState<Any?>,
    private val maxCount: Int,
    private val limitMessageOrState: Any?,
    private val context: Any?,
) : (Any) -> Unit {

    /**
     * Builds the mode 1 handler; errorState and strings are stored in the shared slots
     * limitMessageOrState and context.
     */
    constructor(
        maxCount: Int,
        pendingUris: MutableState<Any?>,
        isLoading: MutableState<Any?>,
        errorState: MutableState<Any?>,
        strings: AppSettings,
        scope: CoroutineScope,
    ) : this(1, scope, pendingUris, isLoading, maxCount, errorState, strings)

    /**
     * Builds the mode 0 handler; pendingUris must hold a List<Uri> before invoke runs, because it
     * is cast to one on every call.
     */
    constructor(
        maxCount: Int,
        selectedUris: SnapshotStateList<Uri>,
        limitMessage: String,
        pendingUris: MutableState<Any?>,
        context: Context,
        isLoading: MutableState<Any?>,
    ) : this(0, selectedUris, pendingUris, isLoading, maxCount, limitMessage, context)

    override fun invoke(input: Any) {
        when (mode) {
            0 -> {
                val uris = input as List<Uri>
                val selectedUris = scopeOrList as SnapshotStateList<Uri>
                // Queued URIs count against the limit too: with maxCount 5, two selected and one
                // pending, 2 slots remain, so of four picked URIs only the first two are kept.
                val remainingSlots = (maxCount - selectedUris.size - (pendingUris.value as List<Uri>).size)
                    .coerceAtLeast(0)

                val allowedUris = uris.take(remainingSlots)
                if (allowedUris.isEmpty()) {
                    // The message appears only when something was picked but none of it fits; an
                    // empty pick returns silently.
                    if (uris.isNotEmpty()) {
                        showMessage(limitMessageOrState as String)
                    }
                    return
                }

                val gifUris = allowedUris.filter { uri -> isGifUri(context as Context, uri) }
                val nonGifUris = allowedUris.filterNot { uri -> isGifUri(context as Context, uri) }
                isLoading.value = null

                gifUris.forEach { uri ->
                    if (selectedUris.size < maxCount) {
                        selectedUris.add(uri)
                    }
                }

                if (nonGifUris.isNotEmpty()) {
                    // New non-GIF URIs are placed ahead of those already waiting.
                    pendingUris.value = nonGifUris + (pendingUris.value as List<Uri>)
                }
            }

            else -> {
                val postable = input as Boolean
                // In this mode the Boolean flag is kept in pendingUris, and the fetch below
                // receives it along with the loading and error states.
                pendingUris.value = postable
                isLoading.value = true
                val errorState = limitMessageOrState as MutableState<Any?>
                errorState.value = null
                (scopeOrList as CoroutineScope).launch {
                    fetchWhoCanPostSuspend(
                        postable,
                        context as AppSettings,
                        maxCount,
                        isLoading as MutableState<Boolean>,
                        pendingUris as MutableState<Boolean>,
                        errorState as MutableState<String?>
                    )
                }
            }
        }
    }
}
