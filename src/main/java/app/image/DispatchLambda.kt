/*
 * Routes one argument through a behavior chosen by the fixed kind, reading the three captured
 * values as whatever that kind needs. The kinds cover several jobs: image-state callbacks and
 * painter substitution, frame stepping, filling a tab row and a sticker grid, picking an index
 * from a pointer offset, copying picked content into a cache folder, launching an image picker,
 * scrolling to a message, recording an aspect ratio, and cleanup that removes a pre-draw listener
 * or hands an element to an undelivered-element handler. The main invoke handles most kinds itself
 * and passes kinds 2, 3, 9, 12 and any unlisted kind to the typed overloads. The captures are set
 * in the constructor and never change.
 */
package app.image

import android.content.Context
import android.net.Uri
import android.view.ViewTreeObserver
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.PointerInputScope
import api.ServerPack
import app.chat.ChatMessage
import app.chat.ScrollToItemTask2
import app.chat.StickerPackItem
import app.chat.uploadProgress
import app.emoji2.EmojiUtils
import callbacks.ListCallback
import channels.ChannelMarkers
import channels.ElementChannel
import media.listCachedGifs
import request.NullDataException
import selects.SelectSession
import selects.SelectTarget
import sizing.PreDrawSizeListener
import sizing.ViewSizeTracker
import tabs.TabRowItem
import app.theme.ExtendedColors
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.internal.callUndeliveredElement
import kotlinx.coroutines.launch

/**
 * Shared one-argument function object; [kind] selects which behavior runs
 * and how the three captured values are interpreted.
 */
public final class DispatchLambda(
    @JvmField val captureB: Any?,
    @JvmField val captureC: Any?,
    @JvmField val captureD: Any?,
    @JvmField val kind: Int,
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Puts the arguments in the order kind 7 reads them: callback in captureB, context in
     * captureC, state in captureD.
     */
    constructor(context: Context, onPicked: (File) -> Unit, state: MutableState<*>) : this(onPicked, context, state, 7)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(x: Any?): Any? {
        // Each branch casts the argument and the captures to the types it expects, so a kind built
        // with captures of other types throws ClassCastException.
        when (kind) {
            0 -> {
                val commentItemKt = x as CommentItemKt
                // Calls the captured callback that matches the state's type; a null callback is
                // skipped and EmptyState does nothing.
                when (commentItemKt) {
                    is LoadingState -> (captureB as ((LoadingState) -> Unit)?)?.invoke(commentItemKt)
                    is SuccessState -> (captureC as ((SuccessState) -> Unit)?)?.invoke(commentItemKt)
                    is ErrorState -> (captureD as ((ErrorState) -> Unit)?)?.invoke(commentItemKt)
                    is EmptyState -> {}
                }
                return Unit
            }
            // Returns a new state that carries the captured painter, or the input unchanged when
            // that painter is null; states other than loading and error pass through as they are.
            1 -> {
                val commentItemKt2 = x as CommentItemKt
                if (commentItemKt2 is LoadingState) {
                    val painter = captureB as Painter?
                    return if (painter != null) LoadingState(painter) else commentItemKt2
                }
                if (commentItemKt2 !is ErrorState) {
                    return commentItemKt2
                }
                val errorResult = commentItemKt2.result
                // A missing-data failure shows the fallback painter, any other failure the error painter.
                val painter = if (errorResult.cause is NullDataException) captureC as Painter? else captureD as Painter?
                return if (painter != null) ErrorState(painter, errorResult) else commentItemKt2
            }
            // Only casts the argument; the work happens in the Throwable overload below.
            2 -> {
                invoke(x as Throwable?)
                return Unit
            }
            3 -> {
                invoke(x as SuccessState)
                return Unit
            }
            // Moves the frame index forward until it reaches the list's last index, then sets the
            // finished flag instead. With 3 frames the index goes 0, 1, 2, and the next call sets
            // the flag while the index stays at 2. With an empty list, lastIndex is -1, so the
            // flag is set on the first call.
            4 -> {
                val frameIndex = captureC as MutableState<Int>
                if (frameIndex.value < (captureB as List<*>).lastIndex) {
                    frameIndex.value = frameIndex.value + 1
                } else {
                    (captureD as MutableState<Boolean>).value = true
                }
                return Unit
            }
            // Adds one row item per list element, each drawn by TabRowItem with the shared
            // selected index, the list and the colors.
            5 -> {
                val lazyRow = x as LazyListScope
                val list = captureB as List<*>
                val itemCount = list.size
                val selectedIndex = captureC as MutableIntState
                val extendedColors = captureD as ExtendedColors
                lazyRow.items(
                    itemCount,
                    itemContent = composableLambdaInstance(637754867, true, TabRowItem(selectedIndex, list, extendedColors)),
                )
                return Unit
            }
            6 -> {
                val offset = x as Offset
                val selectedIndex = captureD as MutableIntState
                // Gives the pointer's horizontal position as a fraction of the input area's width.
                val fraction = offset.x / (captureB as PointerInputScope).size.width
                val list = captureC as List<*>
                // Scales that fraction over the index range and clamps it. Example: width 400, x
                // 100 and 5 items give 0.25 * 4 = 1.0, so index 1. A pointer past either edge
                // clamps to the first or last index.
                selectedIndex.intValue = (fraction * (list.size - 1)).roundToInt().coerceIn(0, list.lastIndex)
                return Unit
            }
            7 -> {
                val uri = x as Uri?
                if (uri != null) {
                    val context = captureC as Context
                    // Copies the picked content into the cache; null when copying failed.
                    val copyUriToLocalMedia = runCatching {
                        val cacheDir = context.cacheDir
                        val gifDir = File(cacheDir, "gif_cache")
                        gifDir.mkdirs()
                        // The millisecond timestamp gives each copy its own file name.
                        val gifFile = File(gifDir, "gif_" + System.currentTimeMillis() + ".gif")
                        context.contentResolver.openInputStream(uri)?.use { inputStream ->
                            FileOutputStream(gifFile).use { outputStream -> inputStream.copyTo(outputStream, 8192) }
                        }
                        // When the resolver gives no stream, no file is written, so the result is
                        // null.
                        if (gifFile.exists()) gifFile else null
                    }.getOrNull()
                    if (copyUriToLocalMedia != null) {
                        val onPicked = captureB as (File) -> Unit
                        val gifs = captureD as MutableState<Any?>
                        // The cached list is refreshed before onPicked runs, so the new file is
                        // already in the list at that point.
                        gifs.value = listCachedGifs(context)
                        onPicked(copyUriToLocalMedia)
                    }
                }
                return Unit
            }
            8 -> {
                // Stores the query and clears the second state before the picker opens, with the
                // MIME filter set to any image type.
                val query = x as String
                (captureC as MutableState<String?>).value = query
                (captureD as MutableState<Any?>).value = null
                (captureB as ManagedActivityResultLauncher<String, *>).launch("image/*")
                return Unit
            }
            9 -> {
                invoke(x as SuccessState)
                return Unit
            }
            10 -> {
                // Adds one grid cell per sticker in the pack, with item keys from a ListCallback
                // over the same pack.
                val lazyVerticalGrid = x as LazyGridScope
                val pack = captureB as ServerPack
                val itemCount = pack.stickers.size
                val itemKey = ListCallback(pack, 7)
                val text = captureC as String
                val extendedColors = captureD as ExtendedColors
                lazyVerticalGrid.items(
                    itemCount,
                    key = itemKey,
                    itemContent = composableLambdaInstance(2069804323, true, StickerPackItem(pack, text, extendedColors)),
                )
                return Unit
            }
            11 -> {
                val longValue = (x as Number).toLong()
                // Uses the first message whose id equals the argument; if no message matches, it
                // does not scroll.
                val index = (captureB as List<ChatMessage>).indexOfFirst { it.id == longValue }
                if (index >= 0) {
                    val coroutineScope = captureC as CoroutineScope
                    val listState = captureD as LazyListState
                    // Starts the scroll on the captured scope with the found index and the list
                    // state.
                    coroutineScope.launch(block = ScrollToItemTask2(index, listState, null))
                }
                return Unit
            }
            12 -> {
                invoke(x as Throwable?)
                return Unit
            }
            else -> {
                invoke(x as Throwable?)
                return Unit
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun invoke(state: SuccessState) {
        when (kind) {
            3 -> {
                (captureC as MutableState<Boolean>).value = true
                val key = captureB as String
                val lastFrame = (captureD as MutableState<Int>).value
                EmojiUtils.lruCache.put(key, lastFrame)
            }
            else -> {
                (captureC as MutableIntState).intValue = 1
                val size = state.painter.intrinsicSize
                // Only a positive, finite size gives a usable aspect ratio.
                if (size.width > 0f && size.height > 0f && size.width.isFinite() && size.height.isFinite()) {
                    // Example: a 300 by 150 intrinsic size gives 2.0, which is stored in
                    // uploadProgress under the key and in the float state.
                    val f = size.width / size.height
                    uploadProgress.put(captureB as String, f)
                    (captureD as MutableFloatState).floatValue = f
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun invoke(th: Throwable?) {
        when (kind) {
            2 -> {
                val tracker = captureB as ViewSizeTracker
                val observer = captureC as ViewTreeObserver
                val listener = captureD as PreDrawSizeListener
                // A ViewTreeObserver that is no longer alive throws on listener calls, so in that
                // case the listener is removed from the view's current observer.
                if (observer.isAlive) {
                    observer.removeOnPreDrawListener(listener)
                } else {
                    tracker.view.viewTreeObserver.removeOnPreDrawListener(listener)
                }
            }
            12 -> {
                // An element is handed to the handler only when it is not the noElement marker,
                // using the select session's context.
                if (captureB !== ChannelMarkers.noElement) {
                    (captureC as ElementChannel).onUndeliveredElement.callUndeliveredElement(
                        captureB,
                        (captureD as SelectTarget as SelectSession).context,
                    )
                }
            }
            else -> {
                (captureB as (Any?) -> Unit).callUndeliveredElement(captureC, captureD as CoroutineContext)
            }
        }
    }
}
