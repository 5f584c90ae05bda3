/*
 * Bundles ten deferred actions behind one zero-argument function that holds seven untyped slots
 * plus a mode. Mode 0 assembles and returns an audio transcoding chain. Modes 1 through 8 and the
 * else branch cast the slots and pass them, mostly in slot order, to a screen helper or to a
 * coroutine started through w8.d0_2.q0. What each slot means depends on the mode, so the caller
 * must supply the types the chosen branch casts to, or invoke throws ClassCastException.
 */
package app.actions

import android.content.Context
import android.media.MediaFormat
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.core.content.ContextCompat
import api.StickerPack
import auth.PhoneBindScreens
import app.assistant.ResultCacheUpdater
import app.bookmarks.BookmarkToggleCoroutine
import app.chat.ChatController
import app.chat.ChatMessage
import app.chat.ChatScreen
import app.chat.DialogRow
import app.chat.FormatSource
import app.chat.ForwardMessageAction
import app.chat.JoinGroupSuspend
import app.chat.RegenerateInviteAction
import app.feed.ChatItem
import app.settings.AppLockScreens
import app.i18n.AppSettings
import java.io.File
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.q_2
import kotlinx.coroutines.CoroutineScope
import media.audio.AudioEngine
import media.codec.Decoder
import media.codec.DecoderTimer
import media.codec.Encoder
import media.codecs.CodecProvider
import media.common.TrackType
import media.pipeline.Reader
import media.pipeline.Writer
import media.resample.AudioResampler
import media.sink.DataSink
import media.source.DataSource
import app.audio2.AudioStretcher
import media.time.TimeInterpolator
import models.MediaSaver
import ui.components.ChatInfoMap

/**
 * Several deferred actions in one class; [mode] selects the one that runs.
 * Mode 0 builds the audio pipeline, every other mode runs [perform] and returns [Unit].
 */
@Suppress("UNCHECKED_CAST")
class DeferredAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?,
    val seventh: Any?,
    val mode: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Only mode 0 returns a value. Every other mode runs perform and returns Unit.
     */
    override fun invoke(): Any? {
        when (mode) {
            // Builds the audio chain in order: Reader for the audio track, Decoder for its format,
            // DecoderTimer with the interpolator, AudioEngine with the stretcher, resampler and
            // output format, Encoder with the codec provider, and Writer into the sink.
            0 -> {
                val source = first as DataSource
                val request = TrackType.AUDIO
                val sampleTimestampsUs = Reader(source, request)
                // If getTrackFormat returns null for audio, the !! on the next line throws before
                // any further stage is built.
                val trackIndex = source.getTrackFormat(request)
                val sharedPipeline = q_2.f0(sampleTimestampsUs, Decoder(trackIndex!!))
                val target = second as TimeInterpolator
                val cropped = sharedPipeline.then(DecoderTimer(request, target))
                val rotation = third as AudioStretcher
                val deinterlaced = fourth as AudioResampler
                val audioFormat = fifth as MediaFormat
                val reverse = cropped.then(AudioEngine(rotation, deinterlaced, audioFormat))
                val sourceProfile = sixth as CodecProvider
                val littleEndian = reverse.then(Encoder(sourceProfile, request))
                val processedSegments = seventh as DataSink
                return littleEndian.then(Writer(processedSegments, request))
            }
            else -> {
                perform()
                return Unit
            }
        }
    }

    fun perform() {
        when (mode) {
            1 -> {
                ResultCacheUpdater.update(first as Context, second as CoroutineScope, third as MutableState<Any?>, fourth as MutableState<Any?>, fifth as MutableState<Any?>, sixth as MutableState<Any?>, seventh as () -> Unit)
            }
            2 -> {
                PhoneBindScreens.submit(first as AppSettings, second as CoroutineScope, third as MutableState<Any?>, fourth as MutableState<Any?>, fifth as MutableState<Any?>, sixth as () -> Unit, seventh as MutableState<Any?>)
            }
            3 -> {
                val scope = first as CoroutineScope
                // The same scope is used both to launch the coroutine and as an argument inside
                // BookmarkToggleCoroutine.
                w8.d0_2.q0(scope, null, 0, BookmarkToggleCoroutine(second as ChatItem, scope, third as MutableState<Any?>, fourth as MutableState<Any?>, fifth as MutableState<Any?>, sixth as MutableState<Any?>, seventh as MutableState<Any?>, null), 3)
            }
            // Only a non-null pack with custom set changes the stored packs. In that case the file
            // path is added to the matching pack's stickers and the list is saved. The file is
            // deleted when u8.m_2.T1 returns true for the path and "/", and then JoinGroupSuspend
            // is launched.
            4 -> {
                val upload = first as StickerPack?
                if (upload != null) {
                    val context = second as Context
                    val filePath = third as String
                    val scope = fourth as CoroutineScope
                    if (upload.custom) {
                        val packId = upload.id
                        val packs = w8.d0_2.r0(context)
                        // Only the pack whose id matches is copied with a new sticker list, and
                        // the others are kept as they are. If nothing matches, the same packs are
                        // written back.
                        val packsF = packs.map { p ->
                            if (p.id == packId) {
                                p.copy(stickers = a8.x_2.Q1(p.stickers, filePath))
                            } else {
                                p
                            }
                        }
                        w8.d0_2.T0(context, packsF)
                        if (u8.m_2.T1(filePath, "/", false)) {
                            // runCatching keeps an exception from the delete from stopping the
                            // launch below.
                            runCatching {
                                File(filePath).delete()
                            }
                        }
                        w8.d0_2.q0(scope, null, 0, JoinGroupSuspend(upload, filePath, null), 3)
                    }
                }
                (fifth as MutableState<Any?>).value = null
                // This runs for null and non-custom packs too: the upload state is cleared and the
                // pack view is reopened with the current selection.
                val context = second as Context
                val selection = sixth as MutableState<String?>
                FormatSource.openPack(context, selection, seventh as MutableState<Any?>, selection.value)
            }
            5 -> {
                w8.d0_2.q0(first as CoroutineScope, null, 0, ForwardMessageAction(second as ChatMessage, third as AppSettings, fourth as MutableState<Any?>, fifth as DialogRow, sixth as MutableState<Any?>, seventh as MutableState<Any?>, null), 3)
            }
            6 -> {
                ChatScreen.submit(first as ChatController, second as CoroutineScope, third as MutableState<Any?>, fourth as MutableState<Any?>, fifth as MutableState<Any?>, sixth as MutableState<Any?>, seventh as MutableState<Any?>)
            }
            7 -> {
                val refreshing = second as MutableState<Boolean>
                // The flag is only read here, never set, so it prevents a second launch only while
                // other code holds it true.
                if (!refreshing.value) {
                    w8.d0_2.q0(first as CoroutineScope, null, 0, RegenerateInviteAction(third as (String, Int, Int) -> Unit, fourth as ChatInfoMap, refreshing, fifth as MutableState<Any?>, sixth as String, seventh as String, null), 3)
                }
            }
            8 -> {
                val ctx = first as Context
                // The check below applies only to API levels 23 through 28, and 0 is the value of
                // PackageManager.PERMISSION_GRANTED. When the permission is missing, only the
                // permission request is launched and nothing is saved on this call.
                val sdk = Build.VERSION.SDK_INT
                // Below Android 10 writing to shared storage needs the legacy permission.
                if (sdk in 23..28 && ContextCompat.checkSelfPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    (second as ManagedActivityResultLauncher<String, *>).launch("android.permission.WRITE_EXTERNAL_STORAGE")
                } else {
                    MediaSaver.save(ctx, fourth as MutableState<Any?>, fifth as MutableState<Any?>, sixth as MutableState<Any?>, seventh as AppSettings, third as CoroutineScope)
                }
            }
            else -> {
                // The string from the first slot is passed last, after every other argument.
                AppLockScreens.handleInput(second as CoroutineScope, third as MutableState<Any?>, fourth as MutableState<Any?>, fifth as l8.e<*, *, *>, sixth as HapticFeedback, seventh as Animatable<Float, AnimationVector1D>, first as String)
            }
        }
    }
}
