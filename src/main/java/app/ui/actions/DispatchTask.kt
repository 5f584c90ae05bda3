/*
 * Implements a zero-argument callback whose behavior is picked by an integer kind, so one class
 * serves many UI actions: a GL strip draw, opening or sharing links, toggling likes, flags,
 * countdowns and playback speed, opening dialogs, sticker packs and setting groups, and handling
 * certificate lists. The three constructor slots carry whatever each branch needs and are cast
 * only inside that branch. Several branches change Compose state first and then launch a coroutine
 * on the supplied scope, so the UI shows the new value before the async work runs. Kind 21 and the
 * fallback branch return a value, and every other kind returns Unit.
 */
package app.ui.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.opengl.GLES20
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.assistant.AiMessage
import app.assistant.FetchSettingsCoroutine
import app.buffer.SampleBuffer
import app.buffer.VertexSampleBuffer
import app.chat.AnimateToZeroTask
import app.chat.ChatMessage
import app.chat.DialogRow
import app.chat.SetPlaybackSpeed
import app.compose.post.isChecked
import app.feed.LikesViewModel
import app.feed.ScrollToTopEffect
import app.gl.GlErrors
import app.i18n.AppSettings
import app.model.FeedItem
import model.UserProfile
import app.notifications.ui.Notification2
import app.profile.UpdateProfileToggle
import app.settings.SettingGroup
import app.settings.SettingItem
import api.MediaDownloader
import api.StickerPack
import g9.a_2
import g9.g_2
import g9.n_2
import h6.l0_2
import ir.tallarel.network.app.App
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.google.android.exoplayer2.ExoPlayer

/**
 * The meaning of first, second and third depends entirely on kind. A mismatched argument only
 * fails with ClassCastException when invoke runs, not when the task is built. Any kind other than
 * 0 to 21 goes to the fallback branch.
 */
class DispatchTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val renderer = first as ChatNotifier
                val buffer = second as SampleBuffer
                val matrix = third as FloatArray
                renderer.beginDraw(buffer, matrix)
                val vertexBuffer = buffer as VertexSampleBuffer
                GlErrors.check("glDrawArrays start")
                // The vertex count is the buffer limit divided by the coordinates per vertex. For
                // example, a limit of 8 with 2 coordinates per vertex draws 4 vertices, which is
                // one quad as a strip. The cast above fails if beginDraw was given a non-vertex
                // buffer.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexBuffer.vertices.limit() / vertexBuffer.coordsPerVertex)
                GlErrors.check("glDrawArrays end")
                renderer.endDraw(buffer)
            }

            1 -> {
                val context = second as Context
                val item = third as FeedItem
                // Any failure when starting the activity is swallowed, such as having no app to
                // handle the URI. A null url becomes an empty string instead of throwing.
                runCatching {
                    val url = item.url.orEmpty()
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }

            2 -> {
                val item = first as FeedItem
                val directId = item.directId
                // A directId of 0 or below counts as absent and runs the fallback instead.
                if (directId > 0) (second as (Long) -> Unit).invoke(directId) else (third as () -> Unit).invoke()
            }

            3 -> {
                val onDismiss = second as () -> Unit
                val link = third as String
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, link)
                }
                (first as Context).startActivity(Intent.createChooser(shareIntent, null))
                // Dismissal runs only after the chooser starts, so a failing startActivity skips
                // it.
                onDismiss.invoke()
            }

            4 -> {
                val likes = first as MutableMap<Long?, Boolean>
                val item = second as FeedItem
                val scope = third as CoroutineScope
                val liked = likes[item.id]
                // A local override wins over the item's own flag. With no override and isLiked
                // true, the first tap stores false and the next tap stores true.
                likes[item.id] = !(liked ?: item.isLiked())
                // The map is updated before the coroutine starts, so the toggle shows even while
                // the launched work is pending.
                scope.launch(block = FetchSettingsCoroutine(item, null))
            }

            // An errored message runs the second callback, and any other message runs the third.
            5 -> ((if ((first as AiMessage).error) second else third) as () -> Unit).invoke()
            6 -> (first as (String, String) -> Unit).invoke(second as String, third as String)
            7 -> {
                val timerHandle = second as MutableState<Any?>
                // The pending timer handle is cleared on every tick, whether the countdown ends
                // here or not.
                timerHandle.value = null
                val countdownState = third as MutableIntState
                // The countdown only fires at 0. From 3 it goes to 2, 1 and 0, and the callback
                // runs on the fourth call.
                if (countdownState.intValue == 0) {
                    (first as () -> Unit).invoke()
                } else {
                    countdownState.intValue -= 1
                }
            }

            8 -> {
                val pressState = second as MutableState<Boolean>
                // The flag is inverted from what isChecked reports. The list and timer are reset
                // only when the new reading is checked.
                pressState.value = !isChecked(pressState)
                if (isChecked(pressState)) {
                    (first as SnapshotStateList<Any?>).clear()
                    val timerHandle = third as MutableState<Any?>
                    timerHandle.value = null
                }
            }

            9 -> {
                val viewModel = first as LikesViewModel
                val scope = second as CoroutineScope
                val listState = third as LazyListState
                // Like changes are applied before the scroll-to-top is launched.
                viewModel.applyLikeChanges()
                scope.launch(block = ScrollToTopEffect(listState, null))
            }

            10 -> {
                val pack = first as StickerPack
                // Only packs marked mine are opened, so other packs leave the state unchanged.
                if (pack.mine) {
                    val openedPack = third as MutableState<String?>
                    val packName = second as String
                    openedPack.value = packName
                }
            }

            11 -> {
                val animationState = second as MutableState<Boolean>
                // The flag is lowered before the animation starts, not after it ends.
                animationState.value = false
                (first as CoroutineScope).launch(block = AnimateToZeroTask(third as Animatable<*, *>, null))
            }

            12 -> {
                val openedPack = third as MutableState<String?>
                // The opened pack is closed before the save starts.
                openedPack.value = null
                MediaDownloader.startSave(first as Context, second as String, null, null)
            }

            // Setting the selected message and clearing the string state happen together in one
            // click.
            13 -> {
                (second as MutableState<ChatMessage?>).value = first as ChatMessage
                (third as MutableState<String?>).value = null
            }

            14 -> {
                val tabState = first as (String, Int) -> Unit
                val packState = second as MutableState<String>
                // The int state is read only for the "admin" pack, and every other pack passes 0.
                tabState.invoke(packState.value, if (packState.value == "admin") (third as MutableIntState).intValue else 0)
            }

            15 -> {
                // Opens the current user's own "Saved Messages" dialog
                val selected = (third as MutableState<List<Any?>>).value.firstOrNull {
                    (it as DialogRow).type == 0 && it.peerId > 0L && it.peerId == App.session().userId
                } as DialogRow?
                val callback = first as (DialogRow) -> Unit
                val context = second as AppSettings
                // The row keeps the id of a matching existing row, or 0 if none matches, and puts
                // the session user id in the next three fields. The title is chosen by isPersian.
                val userId = App.session().userId
                callback.invoke(
                    DialogRow(
                        selected?.id ?: 0,
                        userId,
                        userId,
                        userId,
                        if (context.isPersian) "\u067e\u06cc\u0627\u0645\u200c\u0647\u0627\u06cc \u0630\u062e\u06cc\u0631\u0647\u200c\u0634\u062f\u0647" else "Saved Messages",
                        "",
                        0,
                        null,
                        null,
                        null,
                        0,
                        null
                    )
                )
            }

            16 -> {
                val speedState = second as MutableFloatState
                // The float is compared exactly, so the speed cycles 1.0 to 1.5 to 2.0 and back to
                // 1.0. Any other value, such as 0.75, resets to 1.0.
                speedState.floatValue = when (speedState.floatValue) {
                    1.0f -> 1.5f
                    1.5f -> 2.0f
                    else -> 1.0f
                }
                (first as CoroutineScope).launch(block = SetPlaybackSpeed(third as ExoPlayer, speedState, null))
            }

            17 -> {
                val actions = first as Notification2
                when {
                    // A positive target id takes priority. The sender is used only if it is
                    // positive and not hidden, and if neither applies, nothing happens.
                    actions.targetId > 0L -> (second as (Long) -> Unit).invoke(actions.targetId)
                    !actions.senderHidden && actions.senderId > 0L -> (third as (Long) -> Unit).invoke(actions.senderId)
                }
            }

            18 -> {
                val resolvedState = second as MutableState<Boolean>
                // The state is flipped first, and the new value goes to the coroutine together
                // with the state it may need to update.
                val nextValue = !resolvedState.value
                resolvedState.value = nextValue
                (first as CoroutineScope).launch(block = UpdateProfileToggle(third as UserProfile, nextValue, resolvedState, null))
            }

            19 -> {
                val context = second as Context
                val link = third as String
                runCatching {
                    // FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an
                    // Activity, and failures are swallowed as in kind 1.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }

            20 -> {
                val allItems = first as List<Any?>
                val selectedGroup = second as SettingGroup
                val openedGroup = third as MutableState<String?>
                val groupItems = allItems.filter { (it as SettingItem).group == selectedGroup.id }
                // A group holding exactly one item that has no switch and has a click handler runs
                // that handler directly. Every other group, including empty ones, is opened by id.
                if (groupItems.size == 1 && !(groupItems[0] as SettingItem).switchEnabled && (groupItems[0] as SettingItem).onClick != null) {
                    ((groupItems[0] as SettingItem).onClick)?.invoke()
                } else {
                    openedGroup.value = selectedGroup.id
                }
            }

            21 -> {
                // Cleans the peer chain when a cleaner is set, then narrows it to X509 certificates
                val pinner = first as g_2
                val peerCertificates = second as List<Certificate>
                val hostname = third as String
                // Each element is cast to X509Certificate, so any other certificate type throws
                // ClassCastException.
                return (pinner.b?.q(hostname, peerCertificates) ?: peerCertificates).map { it as X509Certificate }
            }

            else -> {
                val pinner = first as g_2
                val handshake = second as n_2
                val address = third as a_2
                // Unlike kind 21, b is asserted non-null here, so a null b throws
                // NullPointerException.
                return pinner.b!!.q(address.i.d, handshake.a())
            }
        }
        // Only the branches that return early produce a value other than Unit.
        return Unit
    }
}
