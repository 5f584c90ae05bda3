/*
 * Drives CaptureActivity with the View stack, first on its own and then as the gallery composer
 * opens it, through recording and the preview to a posted gallery item. The long test chains three
 * ActivityScenario screens (gallery, camera and preview), reads each started intent through
 * shadowOf and launches the next screen from it. Because each screen runs in its own scenario,
 * results are fed back by hand with receiveResult. StandInCamera supplies the recorded clip, built
 * by mp4() as a minimal file, and ShadowMediaMetadataRetriever is told the take's duration, size
 * and one frame. The main looper is idled between steps so timers, playback and replies run.
 */
package app.ui

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import ir.tallarel.network.CaptureActivity
import ir.tallarel.network.CapturePreviewActivity
import ir.tallarel.network.NewGalleryItemActivity
import ir.tallarel.network.R
import ir.tallarel.network.app.App
import com.otaliastudios.cameraview.StandInCamera
import org.junit.Assert.assertTrue
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import testing.ViewRun
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.StubAccount

/** Recording a video on CaptureActivity. */
@RunWith(RobolectricTestRunner::class)
class ViewCaptureJobTest {
    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    /** The capture screen, as the composer opens it: the time menu sets the recording limit; close leaves. */
    @Test
    fun timeMenuSetsTheLimitAndCloseLeaves() {
        StubAccount.signUp("capture")
        // Both permissions are granted up front so the screen opens the camera without asking.
        shadowOf(context).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
        ActivityScenario.launch<CaptureActivity>(Intent(context, CaptureActivity::class.java)).use { scenario ->
            shadowOf(Looper.getMainLooper()).idle()
            scenario.onActivity { a ->
                assertEquals(View.VISIBLE, a.captureButton.visibility)
                a.timeMenuButton.performClick()
                assertEquals(true, a.isMenuOpen)
                a.findViewById<View>(ir.tallarel.network.R.id.fab_time_normal_video)!!.performClick()
                // The normal video option sets a 60,000 ms limit and closes the menu.
                assertEquals(60000, a.maxDuration)
                assertEquals(false, a.isMenuOpen)
                a.closeButton.performClick()
                assertEquals(true, a.isFinishing)
            }
        }
    }

    /** An MP4 of [ms] milliseconds with no tracks: the ftyp box and a movie header, as a muxer writes them. */
    private fun mp4(ms: Int): ByteArray = java.nio.ByteBuffer.allocate(136).apply {
        // A 20-byte ftyp box: size, type, major brand, minor version 0x200 and one compatible
        // brand.
        putInt(20); put("ftypisom".toByteArray()); putInt(0x200); put("isom".toByteArray())
        // The moov box holds only the movie header: its own 8-byte header plus mvhd's 108 bytes
        // gives 116.
        putInt(116); put("moov".toByteArray())
        // The mvhd version, flags, creation and modification times are all 0, followed by a
        // timescale of 1000, so the duration field is in milliseconds and mp4(15000) is 15 s.
        putInt(108); put("mvhd".toByteArray()); putInt(0); putInt(0); putInt(0); putInt(1000); putInt(ms)
        // Rate 1.0 and volume 1.0 in fixed point, then 10 reserved bytes are skipped and stay
        // zero.
        putInt(0x10000); putShort(0x100); position(position() + 10)
        // The unity transformation matrix, written as nine ints.
        intArrayOf(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000).forEach { putInt(it) }
        // 24 predefined zero bytes are followed by next track id 1, which ends at byte 20 + 116 =
        // 136.
        position(position() + 24); putInt(1)
    }.array()

    /**
     * From the gallery composer's capture button: record until the 15 s limit, the preview plays the take and
     * shares it, next hands it back to the composer (result 100), which shows it and posts it to the gallery.
     */
    @Test
    @Config(shadows = [StandInCamera::class], instrumentedPackages = ["com.otaliastudios.cameraview.CameraView"])
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the composer shows the take's thumbnail
    fun recordPreviewNextReturnsTheVideoToTheComposer() {
        val account = StubAccount.signUp("recorder")
        shadowOf(context).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
        StandInCamera.clip = File(context.cacheDir, "filmed.mp4").apply { writeBytes(mp4(15000)) }
        // The take is expected at src_video.mp4 in the app's temp dir, and the metadata shadow is
        // keyed on that path.
        val take = File(App.getInstance().tempDir, "src_video.mp4")
        val source = DataSource.toDataSource(take.path)
        // The shadow reports a 15,000 ms, 16×9 video and a frame at 7,500,000 µs (mid-way) for the
        // composer's thumbnail.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "16")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "9")
        ShadowMediaMetadataRetriever.addFrame(source, 7_500_000L, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888))
        val main = shadowOf(Looper.getMainLooper())
        ActivityScenario.launch<NewGalleryItemActivity>(Intent(context, NewGalleryItemActivity::class.java)).use { gallery ->
            var editor: GalleryEditorFragment? = null
            var capture: Intent? = null
            gallery.onActivity { editor = it.currentFragment as GalleryEditorFragment }
            main.idle()
            // Opening the composer's sheet and tapping its capture video button must start
            // CaptureActivity for a result.
            ViewRun.tap(editor!!.openSheetButton)
            ViewRun.tap(editor!!.sheetDialog!!.findViewById(R.id.capture_video_button))
            gallery.onActivity { capture = shadowOf(it).nextStartedActivityForResult.intent }
            assertEquals(CaptureActivity::class.java.name, capture!!.component!!.className)
            ActivityScenario.launchActivityForResult<CaptureActivity>(capture).use { camera ->
                var preview: Intent? = null
                main.idle()
                camera.onActivity { a ->
                    a.captureButton.performClick()
                    main.idle()
                    // While recording, the progress bar shows and the close button is hidden.
                    assertTrue(a.cameraView.isTakingVideo)
                    assertEquals(View.VISIBLE, a.progressBar.visibility)
                    assertEquals(View.GONE, a.closeButton.visibility)
                }
                // Sixteen simulated seconds pass the 15 s limit, so recording stops at 15,000 ms,
                // close comes back and the preview is started.
                main.idleFor(Duration.ofSeconds(16))
                camera.onActivity { a ->
                    assertEquals(15000, a.elapsedTime)
                    assertEquals(View.VISIBLE, a.closeButton.visibility)
                    preview = shadowOf(a).nextStartedActivityForResult.intent
                }
                assertEquals(CapturePreviewActivity::class.java.name, preview!!.component!!.className)
                // The take has the clip's length of 136 bytes.
                assertEquals(136L, take.length())
                ActivityScenario.launchActivityForResult<CapturePreviewActivity>(preview).use { player ->
                    ViewRun.await { var ready = false; player.onActivity { ready = it.player.playbackState >= 3 }; ready }
                    player.onActivity { a ->
                        assertEquals(null, a.player.playerError)
                        assertEquals(View.GONE, a.progressBar.visibility)
                        assertEquals(take.path, a.player.currentMediaItem!!.localConfiguration!!.uri.toString())
                        assertEquals(View.VISIBLE, a.nextButton.visibility)
                        assertTrue(shadowOf(a).clickMenuItem(R.id.action_share))
                        val share = shadowOf(a).nextStartedActivity
                        assertEquals(Intent.ACTION_SEND, share.action)
                        assertEquals("video/*", share.type)
                        ViewRun.tap(a.nextButton)
                    }
                    // Next finishes the preview with result 100.
                    assertEquals(100, player.result.resultCode)
                }
                // The preview's result is handed to the camera by hand, and the camera then
                // finishes with 100 too.
                camera.onActivity { shadowOf(it).receiveResult(preview, 100, Intent()) }
                assertEquals(100, camera.result.resultCode)
            }
            // The camera's result reaches the composer the same way; the composer then holds the
            // take, with its play icon shown.
            gallery.onActivity { shadowOf(it).receiveResult(capture, 100, Intent()) }
            main.idle()
            assertEquals(take.path, editor!!.mediaPath)
            assertEquals(1, editor!!.mediaType)
            assertEquals(View.VISIBLE, editor!!.playIcon.visibility)
            gallery.onActivity { assertTrue(shadowOf(it).clickMenuItem(R.id.action_post)) }
            // Posting is asynchronous, so the server is polled until the profile's gallery has one
            // item, whose video URL must end in .mp4.
            ViewRun.await { ViewRun.call(account, "gallery.get", "profileId" to account.getLong("accountId").toString())
                .optJSONArray("items")?.length() == 1 }
            val stored = ViewRun.call(account, "gallery.get", "profileId" to account.getLong("accountId").toString())
                .getJSONArray("items").getJSONObject(0)
            assertTrue(stored.toString(), stored.getString("videoUrl").endsWith(".mp4"))
        }
    }
}
