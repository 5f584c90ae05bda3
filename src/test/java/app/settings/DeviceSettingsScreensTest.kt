/*
 * Exercises the device settings: notification kinds saved to the server, the language and text
 * size chosen from the settings hub, and clearing cached files by kind. Each test shows a
 * composable through the compose half of screenRule(), then waits with await for the effect on the
 * server, on the app or on disk. The hub helper records the font scale the theme hands down, so
 * the text size test can compare it before and after a change. The shared text size step is put
 * back in a finally block.
 */
package app.settings

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.platform.LocalDensity
import api.ApiClient
import app.i18n.TallarelLocale
import app.theme.TextSizeOptions
import auth.await
import auth.screenRule
import auth.show
import ir.tallarel.network.app.App
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StubAccount
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DeviceSettingsScreensTest {
    private val rules = screenRule()

    @get:Rule
    val rule: TestRule = rules.first
    private val compose = rules.second

    /**
     * Unlike the account tests, this matches substrings, so a label inside a longer text also
     * counts.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Reads the account's pushOff bitmask straight from the server.
     */
    private fun pushOff(): Int = runBlocking {
        ApiClient.callApi("https://app.example/api/v2/method/account.getNotifyPrefs", emptyMap()).getInt("pushOff")
    }

    /** Turning likes off is saved on the server as the likes bit; turning everything off sets 0x400. */
    @Test
    fun notificationKindsAreSavedToTheAccount() {
        StubAccount.signUp("notify")
        compose.show { NotificationSettingsScreen(onBack = {}) }
        compose.await { shown("Likes") }
        compose.onAllNodesWithText("Likes").filterToOne(hasClickAction()).performClick()
        // Turning likes off alone gives pushOff 2.
        compose.await { pushOff() == 2 }
        compose.onAllNodesWithText("All notifications").filterToOne(hasClickAction()).performClick()
        // Turning all notifications off adds 0x400 and keeps the likes bit, so 0x400 + 2 = 0x402;
        // the Likes row is then hidden.
        compose.await { pushOff() == 0x402 }
        assertFalse(shown("Likes"))
    }

    /** The text scale the theme gives the hub (AppTheme's font scale). */
    private var fontScale = 0f

    /**
     * Each composition pass stores the current font scale, so fontScale follows the latest pass;
     * all 13 callbacks of settingsScreen are no-ops.
     */
    private fun hub() = compose.show {
        fontScale = LocalDensity.current.fontScale
        settingsScreen({}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {})
    }

    /**
     * Scrolls the row into view before clicking, so rows lower in the hub can be reached.
     */
    private fun openRow(title: String) = compose.onAllNodesWithText(title).filterToOne(hasClickAction()).performScrollTo().performClick()

    /** The hub's language dialog switches the strings to Persian, for the View screens too. */
    @Test
    fun theHubSwitchesTheLanguage() {
        hub()
        // Rows are found by the English strings and success is judged by a Persian one, so the
        // check fails if the string table does not switch.
        openRow(TallarelLocale.enStrings.language)
        compose.onAllNodesWithText(TallarelLocale.enStrings.persianLabel).filterToOne(hasClickAction()).performClick()
        compose.await { shown(TallarelLocale.faStrings.settingsLabel) }
        assertEquals("fa", App.getInstance().getLanguage())
    }

    /** The size chosen in the hub's text size dialog is saved, and the theme scales the screen's text by it. */
    @Test
    fun theHubSetsTheTextSize() {
        hub()
        // The scale from the first composition is the base that the new size multiplies.
        val before = fontScale
        try {
            openRow("Text size")
            // Sets the slider straight to step 3 through its SetProgress action instead of
            // dragging it.
            compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(3f) }
            compose.onAllNodesWithText("Done").filterToOne(hasClickAction()).performClick()
            // With step 3 the theme's scale must become before × scales[3]; the step is also saved
            // under text_size_step in tallarel_display.
            compose.await { fontScale == before * TextSizeOptions.scales[3] }
            assertEquals(3, App.getInstance().getSharedPreferences("tallarel_display", 0).getInt("text_size_step", 1))
        } finally {
            // stepState is shared by every test, so it goes back to step 1 even when an assertion
            // fails.
            TextSizeOptions.stepState.intValue = 1
        }
    }

    /** The scan sorts cached files by kind; clearing photos removes the old photo and keeps the video. */
    @Test
    fun clearingPhotosRemovesOnlyCachedPhotos() {
        val cache = compose.activity.cacheDir
        val old = System.currentTimeMillis() - 3_600_000L
        // The photo file is 3 + 4000 = 4003 bytes and the video 9000; both are dated one hour back
        // (3,600,000 ms).
        val photo = File(cache, "a.jpg").apply { writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte()) + ByteArray(4000)); setLastModified(old) }
        val video = File(cache, "b.mp4").apply { writeBytes(ByteArray(9000)); setLastModified(old) }
        compose.show { StorageSettingsScreen(onBack = {}) }
        // The scan has finished once both kinds are listed and no … placeholder is left.
        compose.await { shown("Photos") && shown("Videos") && !shown("…") }
        // Deselect videos, so only photos are cleared.
        compose.onAllNodesWithText("Videos").filterToOne(hasClickAction()).performClick()
        // With videos deselected only the photo's 4003 bytes are counted, shown as 4 KB.
        compose.await { shown("Clear 4 KB") }
        // The trailing space after Clear matches only the size button; its click action is run
        // directly.
        compose.onAllNodesWithText("Clear ", substring = true).filterToOne(hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        compose.await { shown("Free 4 KB?") }
        // The confirm dialog's exact Clear button deletes the photo, and the video must survive.
        compose.onAllNodesWithText("Clear").filterToOne(hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        compose.await { !photo.exists() }
        assertTrue(video.exists())
    }
}
