package app.media.editor

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.i18n.Language
import app.i18n.LanguageSettings
import app.i18n.TallarelLocale
import app.theme.AppTheme
import com.google.android.exoplayer2.ExoPlayer
import ir.tallarel.network.app.App
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.util.DataSource
import testing.HostActivityRule
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.Future

/** The video editor reads a clip, estimates the export size per quality and exports through the transcoder. */
@RunWith(RobolectricTestRunner::class)
class VideoEditorTest {
    val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(HostActivityRule()).around(compose)

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** A clip of [bytes] bytes, [durationMs] long, 1920x1080 stored rotated by 90 degrees, with a frame per tenth. */
    private fun makeClip(name: String, bytes: Long, durationMs: Long): Uri {
        val file = File(context.cacheDir, name)
        RandomAccessFile(file, "rw").use { it.setLength(bytes) }
        val uri = Uri.fromFile(file)
        val source = DataSource.toDataSource(context, uri)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs.toString())
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90")
        for (i in 0 until 10) {
            val t = ((i + 0.5) * (1000L * durationMs) / 10).toLong()
            ShadowMediaMetadataRetriever.addScaledFrame(source, t, 160, 160, Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888))
        }
        return uri
    }

    @Test
    fun loaderReadsDurationSizeAndThumbnails() {
        val uri = makeClip("clip.mp4", 3_000_000L, 12_000L)
        val total = mutableLongStateOf(0L)
        val width = mutableIntStateOf(0)
        val height = mutableIntStateOf(0)
        val start = mutableLongStateOf(-1L)
        val end = mutableLongStateOf(0L)
        val size = mutableLongStateOf(0L)
        val thumbs = mutableStateOf(emptyList<ImageBitmap>())
        val error = mutableStateOf<String?>(null)
        // A 5 s limit: the trim end starts there.
        runBlocking { MediaExportCoroutine(context, uri, 5000L, false, total, width, height, start, end, size, thumbs, error) }
        assertNull(error.value)
        assertEquals(12_000L, total.longValue)
        // Rotated by 90: published as 1080x1920.
        assertEquals(1080, width.intValue)
        assertEquals(1920, height.intValue)
        assertEquals(0L, start.longValue)
        assertEquals(5000L, end.longValue)
        assertEquals(3_000_000L, size.longValue)
        assertEquals(10, thumbs.value.size)

        // No limit: the whole clip.
        runBlocking { MediaExportCoroutine(context, uri, 0L, false, total, width, height, start, end, size, thumbs, error) }
        assertEquals(12_000L, end.longValue)

        // An unreadable source gives the message in the chosen language.
        val missing = Uri.fromFile(File(context.cacheDir, "none.mp4"))
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(context, missing), IllegalArgumentException("bad"))
        runBlocking { MediaExportCoroutine(context, missing, 0L, false, total, width, height, start, end, size, thumbs, error) }
        assertEquals("Couldn't open this video", error.value)
    }

    /** What the transcoder was asked for, read back from its log (the last run's lines). */
    private fun transcoderLog(tag: String) = ShadowLog.getLogsForTag(tag).last().msg

    private fun awaitIdle(busy: androidx.compose.runtime.MutableState<Boolean>) {
        val deadline = System.currentTimeMillis() + 10_000
        while (busy.value && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun exportTrimsAndScalesByQuality() {
        val uri = makeClip("export.mp4", 2_000_000L, 10_000L)
        // One 1920x1080 H.264 track (Robolectric's extractor holds one track at a time).
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, uri), MediaFormat.createVideoFormat("video/avc", 1920, 1080).apply {
            setInteger(MediaFormat.KEY_FRAME_RATE, 30)
            setLong(MediaFormat.KEY_DURATION, 10_000_000L)
        }, ByteArray(64))
        val player = ExoPlayer.Builder(context).build()
        player.playWhenReady = true
        val busy = mutableStateOf(false)
        val progress = mutableFloatStateOf(0.5f)
        val error = mutableStateOf<String?>("old")
        val total = mutableLongStateOf(10_000L)
        val trimEnd = mutableLongStateOf(8_000L)
        val trimStart = mutableLongStateOf(1_000L)
        val quality = mutableStateOf(Quality.Medium)
        val future = mutableStateOf<Future<*>?>(null)
        var result: Uri? = null
        fun export(noChange: Boolean) = ExportAction(noChange, { result = it }, uri, player, context, busy, progress, error, total, trimEnd, trimStart,
            quality, mutableIntStateOf(1080), mutableIntStateOf(1920), mutableLongStateOf(2_000_000L), mutableStateOf(false), false, future)()

        // Untouched clip: the source itself comes back, nothing is transcoded.
        export(true)
        assertEquals(uri, result)
        assertFalse(busy.value)
        assertNull(future.value)

        // Trimmed to 1..8 s at Medium: busy, progress reset, player paused, the job kept.
        result = null
        export(false)
        assertTrue(busy.value)
        assertEquals(0f, progress.floatValue)
        assertNull(error.value)
        assertFalse(player.playWhenReady)
        assertNotNull(future.value)
        // A second tap while busy does nothing.
        val first = future.value
        export(false)
        assertTrue(first === future.value)
        awaitIdle(busy)
        // 1 s cut from the start and 2 s from the end; 1920x1080 scaled to 852x480 (as the transcoder rounds it) at 1 Mbps, 30 fps.
        assertTrue(transcoderLog("TrimDataSource"), transcoderLog("TrimDataSource").contains("trimStart=1000000 trimEnd=2000000 trimDuration=7000000"))
        val medium = ShadowLog.getLogsForTag("Tracks").map { it.msg }.last { it.contains("videoFormat") }
        for (part in listOf("width=852", "height=480", "bitrate=1000000", "frame-rate=30")) assertTrue(medium, medium.contains(part))
        // MediaCodec isn't there under Robolectric: the transcode fails and the editor offers to send unchanged.
        assertFalse(busy.value)
        assertEquals("Couldn't process the video; you can send it unchanged.", error.value)
        assertNull(result)

        // Original, end untouched: no end cut; the source size is kept and the bitrate comes from
        // the source (2,000,000 bytes over 10 s = 1.6 Mbps).
        quality.value = Quality.Original
        trimEnd.longValue = 9_900L
        export(false)
        awaitIdle(busy)
        assertTrue(transcoderLog("TrimDataSource"), transcoderLog("TrimDataSource").contains("trimStart=1000000 trimEnd=0"))
        val original = ShadowLog.getLogsForTag("Tracks").map { it.msg }.last { it.contains("videoFormat") }
        for (part in listOf("width=1920", "height=1080", "bitrate=1600000")) assertTrue(original, original.contains(part))
        player.release()
    }

    @Test
    fun qualityDecidesTheEstimateAndTheSizeLimit() {
        LanguageSettings.saveLanguage(App.getInstance(), Language.EN)
        // 60 MB over 20 s: over the 50 MB limit at original quality.
        val uri = makeClip("big.mp4", 60L * 1024 * 1024, 20_000L)
        var done: Uri? = null
        compose.mainClock.autoAdvance = false
        compose.setContent {
            AppTheme { TallarelLocale.ProvideLocale { VideoEditorScreen(uri, { done = it }, {}) } }
        }
        fun await(text: String) {
            val deadline = System.currentTimeMillis() + 10_000
            while (compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()) {
                check(System.currentTimeMillis() < deadline) { "no \"$text\"" }
                compose.mainClock.advanceTimeBy(100)
                Thread.sleep(10)
            }
        }
        await("0:20  •  ~60.0 MB")
        compose.onNodeWithText("Over 50 MB", substring = true).assertExists()

        // Medium: 1 Mbps video + 128 kbps audio for 20 s = 2,820,000 bytes.
        compose.onNodeWithText("Medium").performClick()
        await("0:20  •  ~2.7 MB")
        assertTrue(compose.onAllNodesWithText("Over 50 MB", substring = true).fetchSemanticsNodes().isEmpty())

        // Low: 600 kbps + 128 kbps for 20 s = 1,820,000 bytes.
        compose.onNodeWithText("Low").performClick()
        await("0:20  •  ~1.7 MB")

        // Back to the original, untouched clip is over the limit: nothing is handed back.
        compose.onNodeWithText("Original").performClick()
        await("~60.0 MB")
        assertNull(done)
    }
}
