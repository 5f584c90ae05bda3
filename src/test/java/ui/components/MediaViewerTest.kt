package ui.components

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import api.ApiClient
import app.i18n.Language
import app.i18n.LanguageSettings
import app.i18n.TallarelLocale
import app.ui.ViewJobs
import ir.tallarel.network.TallarelComposeActivity
import ir.tallarel.network.VideoViewActivity
import ir.tallarel.network.app.App
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StubAccount
import testing.StubPhone
import testing.ViewRun

/** In the Compose shell: the media viewer over a post's images, and its download. */
@RunWith(RobolectricTestRunner::class)
class MediaViewerTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A substring match, so the text can sit inside a longer label; true as soon as one node
     * matches.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** A post's image opens the gallery viewer on that image; download stores it in the device gallery. */
    @Test
    fun aPostsImageOpensTheViewerAndDownloadStoresIt() {
        val app = App.getInstance()
        // English is saved first, so the labels the test matches ("Download", "Full screen", "2 /
        // 2", the enStrings texts) are the ones shown.
        LanguageSettings.saveLanguage(app, Language.EN)
        StubAccount.signUp("photographer")
        val bytes = ViewRun.picture("shot.png").readBytes()
        // Both uploads run as the photographer session; each URL is asserted non-null, giving two
        // distinct image URLs for the same bytes.
        val urls = (1..2).map { runBlocking { ApiClient.uploadImage(bytes, "image/png", "shot$it.png", 0L) }!! }
        // nanoTime makes the text unique, so shows(text) matches only this post.
        val text = "two shots ${System.nanoTime()}"
        val id = ViewJobs.post(text, "postImg" to urls[0], "images[0]" to urls[0], "images[1]" to urls[1])
        // StubPhone.signUp resets and then replaces accountId, userId and accessToken on App, so
        // the post is viewed by an account other than its author; its phone goes to app.phone.
        app.phone = StubPhone.signUp("viewer").second
        // setClass pins the deep link to TallarelComposeActivity instead of resolving it through
        // intent filters.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("tallarel://post/$id")).setClass(app, TallarelComposeActivity::class.java)
        // use closes the scenario when the block ends, also when an assertion fails.
        ActivityScenario.launch<TallarelComposeActivity>(link).use {
            compose.waitUntil(15_000) { shows(text) }
            // The post's images: clickable, no text, as high as the grid draws two images (140 dp).
            val image = hasClickAction() and SemanticsMatcher("an image of two") {
                // Heights are compared in pixels: 140 dp rounded at the node's density, e.g.
                // density 2 gives 280 px.
                !it.config.contains(SemanticsProperties.Text) && it.size.height == with(it.layoutInfo.density) { 140.dp.roundToPx() }
            }
            // The unmerged tree is searched, so the image nodes are matched on their own rather
            // than merged into a clickable parent.
            compose.waitUntil(15_000) { compose.onAllNodes(image, useUnmergedTree = true).fetchSemanticsNodes().size == 2 }
            // Index 1 is the second image; the viewer opening on it is what makes the counter read
            // "2 / 2".
            compose.onAllNodes(image, useUnmergedTree = true)[1].performClick()
            compose.waitUntil(5_000) { shows("2 / 2") }
            compose.onNodeWithContentDescription("Download").performClick()
            compose.waitUntil(15_000) { shows(TallarelLocale.enStrings.copiedToGallery) }
        }
        // The device gallery (Robolectric's media store) holds the image.
        val gallery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // With no selection every stored image is returned, but only the first row is checked.
        app.contentResolver.query(gallery, arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME), null, null, null)!!.use { row ->
            assertTrue(row.moveToFirst())
            // The display name is the assertion message, so a failure shows which file was stored.
            assertTrue(row.getString(1), row.getString(1).endsWith(".png"))
            // Appending the row id to the collection URI gives that image's content URI; equal
            // bytes mean the uploaded file was stored unchanged.
            val stored = app.contentResolver.openInputStream(ContentUris.withAppendedId(gallery, row.getLong(0)))!!.use { it.readBytes() }
            assertArrayEquals(bytes, stored)
        }
    }

    /** A video post shows its player in the card; its corner button plays the video full screen. */
    @Test
    fun aVideoPostPlaysFromItsCard() {
        val app = App.getInstance()
        LanguageSettings.saveLanguage(app, Language.EN)
        StubAccount.signUp("filmer")
        val id = ViewJobs.post("my clip", "videoUrl" to "https://app.example/v/clip.mp4")
        app.phone = StubPhone.signUp("viewer").second
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("tallarel://post/$id")).setClass(app, TallarelComposeActivity::class.java)
        ActivityScenario.launch<TallarelComposeActivity>(link).use { scenario ->
            compose.waitUntil(15_000) { shows("my clip") && compose.onAllNodesWithContentDescription("Full screen").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription("Full screen").performClick()
            // onActivity runs on the main thread; nextStartedActivity hands over and removes the
            // next intent the activity started.
            scenario.onActivity { a ->
                val player = org.robolectric.Shadows.shadowOf(a).nextStartedActivity
                assertEquals(VideoViewActivity::class.java.name, player.component!!.className)
                assertTrue(player.getStringExtra("videoUrl")!!.endsWith("/v/clip.mp4"))
            }
        }
    }

    /** The Full screen button of a video post's card in the For you feed plays it in VideoViewActivity. */
    @Test
    fun aFeedCardsVideoPlaysFullScreen() {
        val app = App.getInstance()
        LanguageSettings.saveLanguage(app, Language.EN)
        StubAccount.signUp("filmer")
        ViewJobs.post("feed clip", "videoUrl" to "https://app.example/v/feed.mp4")
        app.phone = StubPhone.signUp("viewer").second
        ActivityScenario.launch<TallarelComposeActivity>(Intent(app, TallarelComposeActivity::class.java)).use { scenario ->
            compose.waitUntil(15_000) { shows("feed clip") && compose.onAllNodesWithContentDescription("Full screen").fetchSemanticsNodes().isNotEmpty() }
            // Takes the first Full screen button on screen; the suffix check below confirms it
            // played this post's video.
            compose.onAllNodesWithContentDescription("Full screen")[0].performClick()
            scenario.onActivity { a ->
                val player = org.robolectric.Shadows.shadowOf(a).nextStartedActivity
                assertEquals(VideoViewActivity::class.java.name, player?.component?.className)
                assertTrue(player.getStringExtra("videoUrl")!!.endsWith("/v/feed.mp4"))
            }
        }
    }
}
