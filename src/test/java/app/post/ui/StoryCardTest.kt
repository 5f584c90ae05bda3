/*
 * Renders the post story preview with native Robolectric graphics, presses its Copy action and
 * checks that a PNG was written through the MediaStore. The shadow content resolver routes the
 * write into a ByteArrayOutputStream that is registered before the content is set. The test then
 * runs the main looper until the save's toast appears, and inspects the insert and the bytes.
 */
package app.post.ui

import android.content.ContentUris
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.i18n.LocalStrings
import app.i18n.enStrings
import app.theme.AppTheme
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import testing.HostActivityRule
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

/** The post's story card is rendered and saved to the gallery as a PNG. */
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoryCardTest {
    // The save's toast runs where the card's coroutine resumes after the IO write: the main looper, as in the app.
    private val compose = createComposeRule(Dispatchers.Main)

    @get:Rule
    val rules: TestRule = RuleChain.outerRule(HostActivityRule()).around(compose)

    @Test
    fun savesTheStoryCardAsPng() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val resolver = shadowOf(app.contentResolver)
        val out = ByteArrayOutputStream()
        // The stream is tied to row 1 of the external images table, the row the single insert must
        // receive for the card's bytes to reach out.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), out)

        compose.setContent {
            AppTheme(darkTheme = false) {
                CompositionLocalProvider(LocalStrings provides enStrings) {
                    postStoryPreview("Ada", "ada", "", "Hello story", 1_700_000_000, "", 2, 3, 5, onClose = {})
                }
            }
        }
        compose.onNodeWithText("Hello story").assertExists()
        compose.onNodeWithText("Copy").performClick()
        // The PNG is written off the main thread; its toast then comes back through the main looper.
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s. Each pass runs the main looper's pending tasks and then sleeps 20
        // ms so the IO write can finish.
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals("Saved to gallery", ShadowToast.getTextOfLatestToast())
        // single also requires that exactly one MediaStore insert happened.
        val insert = resolver.insertStatements.single()
        assertEquals("image/png", insert.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        val png = out.toByteArray()
        // The first four bytes must match the start of the PNG file signature.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), png.copyOf(4))
    }
}
