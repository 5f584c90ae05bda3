/*
 * Bundles many unrelated callbacks into one Function1. The kind field picks the behavior, and
 * primary and secondary hold the captured values that each branch casts to its own type. Some
 * kinds in invoke(Any?) act inline, kinds 0, 5 and 11 go through invoke(Int), and kinds 4 and 7 go
 * through handleInput. Kind 12 and every unlisted kind go through invoke(Throwable?). A kind
 * paired with arguments of other types fails with a ClassCastException. Kind 3 returns a new
 * entry, kind 9 returns a camera view, and the rest return Unit.
 */
package ui.components

import android.content.Context
import android.view.View
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.core.content.edit
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController
import app.chat.ChatItem
import app.chat.RoundVideoListener
import app.chat.RoundVideoRecorder
import app.emoji.recentEmojis
import app.errors.ErrorSink
import app.handlers.Contexts
import app.navigation.NavigateToCurrentProfile
import app.navigation.RowItemContent
import app.notifications.ui.RemoveErrorCoroutine
import com.app.premium.EntryItem
import com.app.premium.PhoneFormatter
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Mode
import insights.ListItemLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

class ActionLambda(
    val kind: Int,
    val primary: Any?,
    val secondary: Any?
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> invoke((p1 as Number).toInt())
            1 -> {
                val scope = p1 as GraphicsLayerScope
                val zoom = primary as MutableFloatState
                val panOffset = secondary as MutableState<Offset>
                // Applies the same zoom to both axes so content scales evenly, then shifts it by
                // the pan offset read at draw time.
                scope.scaleX = zoom.floatValue
                scope.scaleY = zoom.floatValue
                scope.translationX = panOffset.value.x
                scope.translationY = panOffset.value.y
            }
            2 -> {
                val coordinates = p1 as LayoutCoordinates
                val rootView = (primary as View).rootView
                val sheetShown = secondary as MutableState<Boolean>
                val heightPx = coordinates.size.height
                // Visible once at least half of the element (or half the screen) is on screen.
                sheetShown.value = if (heightPx > 0 && coordinates.isAttached) {
                    val window = coordinates.boundsInWindow()
                    val screenHeight = rootView.height.toFloat().coerceAtLeast(1f)
                    // Clips the window bounds to the range zero to screen height. For example, an
                    // element 400 px tall with top 800 and bottom 1200 on a 1000 px screen has
                    // 1000 - 800 = 200 px visible. That meets the threshold min(200, 500), so the
                    // sheet is marked shown.
                    val visibleHeight = (min(window.bottom, screenHeight) - max(window.top, 0f))
                        .coerceAtLeast(0f)
                    visibleHeight >= min(heightPx * 0.5f, screenHeight * 0.5f)
                } else false
            }
            3 -> {
                val entry = p1 as EntryItem
                // Returns a copy whose label is read from the reference holder at call time and
                // whose values map is used as given, leaving the incoming entry unchanged.
                return entry.copy(
                    label = (primary as Ref.ObjectRef<*>).element as String,
                    values = secondary as LinkedHashMap<String, String>
                )
            }
            4 -> handleInput(p1 as String)
            5 -> invoke((p1 as Number).toInt())
            6 -> {
                val scope = p1 as LazyListScope
                val entries = primary as List<*>
                val selection = secondary as MutableIntState
                val itemContent = RowItemContent(entries, selection, 1)
                // Emits one item per entry with no keys, so items are identified by position, and
                // renders each row through the shared content that holds the selection state.
                scope.items(entries.size, null, ListItemLookup(entries, 3)) { index ->
                    itemContent(this, index)
                }
            }
            7 -> handleInput(p1 as String)
            8 -> {
                val message = p1 as ChatItem
                val replyDraft = secondary as MutableIntState
                replyDraft.intValue += 1
                (primary as (ChatItem) -> Unit).invoke(message)
            }
            9 -> {
                val context = p1 as Context
                val lifecycleOwner = primary as LifecycleOwner
                val holder = secondary as RoundVideoRecorder
                // Binds a front-facing video camera with audio to the lifecycle owner, with 480 px
                // snapshot bounds and a 1,200,000 bit rate.
                val camera = CameraView(context).apply {
                    setLifecycleOwner(lifecycleOwner)
                    mode = Mode.VIDEO
                    facing = Facing.FRONT
                    audio = Audio.ON
                    setSnapshotMaxWidth(480)
                    setSnapshotMaxHeight(480)
                    videoBitRate = 1_200_000
                }
                holder.cameraView = camera
                camera.addCameraListener(RoundVideoListener(holder, camera))
                holder.cancelled = false
                holder.recordingEnabled = true
                val attached = holder.cameraView
                // Recording starts here only if the camera is already open and not taking a video;
                // otherwise this call starts nothing.
                if (attached != null && attached.isOpened && !attached.isTakingVideo) {
                    holder.startRecording()
                }
                return camera
            }
            10 -> {
                val id = (p1 as Number).toLong()
                val errored = secondary as MutableState<Set<Long>>
                // Builds a new set so the state gets a new value; an id already present leaves the
                // set equal. A coroutine built from the same id and state is then launched on the
                // scope.
                errored.value = errored.value + id
                (primary as CoroutineScope).launch(block = RemoveErrorCoroutine(id, errored, null))
            }
            11 -> invoke((p1 as Number).toInt())
            12 -> invoke(p1 as Throwable?)
            else -> invoke(p1 as Throwable?)
        }
        return Unit
    }

    operator fun invoke(value: Int) {
        when (kind) {
            0 -> ActionRowKt.onActionSelected(
                primary as Context,
                secondary as ContentState,
                value,
            )
            5 -> {
                val lastSeenCount = primary as MutableIntState
                // A changed count updates the counter and clears the secondary state; repeating
                // the same count does nothing.
                if (value != lastSeenCount.intValue) {
                    lastSeenCount.intValue = value
                    (secondary as MutableState<Any?>).value = null
                }
            }
            else -> {
                (secondary as MutableIntState).intValue = value
                // Writes the UI state first, then persists the mode together with a derived
                // download flag, which is false only for 2. The edit block applies asynchronously,
                // and the shared formatter mode is updated last.
                val context = primary as Context
                context.applicationContext
                    .getSharedPreferences("tallarel_storage_prefs", Context.MODE_PRIVATE)
                    .edit {
                        putInt("auto_photos_mode", value)
                        putBoolean("auto_download_media", value != 2)
                    }
                PhoneFormatter.autoPhotosMode.update(value)
            }
        }
    }

    operator fun invoke(throwable: Throwable?) {
        when (kind) {
            // Kind 12 cancels the pending runnable on the view and ignores the throwable. Other
            // kinds pass the stored secondary value, not the throwable, to the error sink.
            12 -> (primary as Contexts).view.removeCallbacks(secondary as Runnable)
            else -> (primary as ErrorSink).accept(secondary)
        }
    }

    fun handleInput(value: String) {
        when (kind) {
            4 -> (primary as CoroutineScope).launch(
                block = NavigateToCurrentProfile(
                    value,
                    secondary as NavHostController,
                    null
                )
            )
            else -> {
                val context = primary as Context
                val picked = listOf(value)
                // Removing the picked emoji first moves it to the end. For example, recents a, b,
                // c with b picked become a, c, b, and once there are 32 entries the oldest drops
                // off the front.
                val remaining = recentEmojis(context)
                    .filter { it != value }
                // Recent emojis are kept distinct and capped at 32 entries.
                val nextRecents = (remaining + picked)
                    .distinct()
                    .takeLast(32)
                context.getSharedPreferences("tallarel_chat_prefs", Context.MODE_PRIVATE).edit()
                    .putString("emoji_recent_v1", nextRecents.joinToString("\u0001"))
                    .apply()
                (secondary as (String) -> Unit).invoke(value)
            }
        }
    }
}
