package app.feed

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollAction
import api.ApiClient
import app.theme.AppTheme
import app.i18n.LocalStrings
import app.i18n.enStrings
import androidx.compose.runtime.CompositionLocalProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.HostActivityRule
import testing.StubAccount
import testing.StubBackend

/** The feed and its likes through the screen: the feed lists the server's posts, pages on, and a like counts. */
@RunWith(RobolectricTestRunner::class)
class FeedScreenTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: TestRule = RuleChain.outerRule(HostActivityRule()).around(compose)

    @Test
    fun showsPostsPagesAndLikes() {
        val writer = StubAccount.signUp("writer")
        val stamp = writer.getLong("accountId")
        val ids = (0 until 25).map { n -> runBlocking { ApiClient.createPost("feed post $stamp-$n", 0L) }.getLong("itemId") }
        StubAccount.signUp("reader")

        compose.setContent {
            AppTheme(darkTheme = false) {
                CompositionLocalProvider(LocalStrings provides enStrings) {
                    FeedScreen(onOpenPost = {}, onOpenProfile = {}, onCompose = {}, onOpenDrawer = {})
                }
            }
        }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("feed post $stamp-24").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("feed post $stamp-24").assertIsDisplayed()

        // Scrolling down the list loads the next page, which holds the oldest posts.
        compose.onAllNodes(hasScrollAction()).onLast().performScrollToNode(hasText("feed post $stamp-15"))
        compose.waitUntil(10_000) {
            runCatching { compose.onAllNodes(hasScrollAction()).onLast().performScrollToNode(hasText("feed post $stamp-0")) }.isSuccess
        }

        // Like the newest post: the count shows 1 and the server has it.
        compose.onAllNodes(hasScrollAction()).onLast().performScrollToNode(hasText("feed post $stamp-24"))
        compose.onAllNodes(hasContentDescription("Like")).onFirst().performClick()
        compose.waitUntil(10_000) { runBlocking { ApiClient.getItem(ids.last()) }?.likeCount == 1 }
        compose.onAllNodes(hasContentDescription("Like") and hasText("1")).onFirst().assertIsDisplayed()
        assertTrue(runBlocking { ApiClient.getItem(ids.last()) }!!.liked)
        // A second tap takes it back.
        compose.onAllNodes(hasContentDescription("Like")).onFirst().performClick()
        compose.waitUntil(10_000) { runBlocking { ApiClient.getItem(ids.last()) }?.likeCount == 0 }
        assertEquals(false, runBlocking { ApiClient.getItem(ids.last()) }!!.liked)
    }

    /** The top bar's Vitrin icon opens the sheet, which loads the backend's Vitrin page with the account's headers. */
    @Test
    fun theVitrinIconOpensTheVitrinPage() {
        val me = StubAccount.signUp("vitrin")
        showFeed()
        compose.onNode(hasContentDescription("\u0648\u06cc\u062a\u0631\u06cc\u0646")).performClick()
        compose.waitForIdle()
        fun web(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        val page = shadowOf(web(ShadowDialog.getLatestDialog().window!!.decorView)!!)
        assertTrue(page.lastLoadedUrl, page.lastLoadedUrl.startsWith(StubBackend.url() + "/vitrin?theme="))
        assertEquals(me.getLong("accountId").toString(), page.lastAdditionalHttpHeaders["X-Account-Id"])
    }

    private fun showFeed() = compose.setContent {
        AppTheme(darkTheme = false) {
            CompositionLocalProvider(LocalStrings provides enStrings) {
                FeedScreen(onOpenPost = {}, onOpenProfile = {}, onCompose = {}, onOpenDrawer = {})
            }
        }
    }

    /** Posts four rows as a writer and books an ad on the stand-in's ad desk; then a reader signs in. */
    private fun rowsAndAnAd(stamp: Long, ad: String) {
        StubAccount.signUp("writer")
        (0 until 4).forEach { runBlocking { ApiClient.createPost("row $stamp-$it", 0L) } }
        java.net.URL(testing.StubBackend.url() + "/admin/ad?everyN=3&title=" + java.net.URLEncoder.encode(ad, "UTF-8")).readText()
        StubAccount.signUp("reader")
    }

    /** The server's ads (ads.get) are woven into the feed as sponsored posts. */
    @Test
    fun adsAreWovenIntoTheFeed() {
        val stamp = System.nanoTime()
        rowsAndAnAd(stamp, "Tea sale $stamp")
        val ads = runBlocking { ApiClient.getAds() }
        assertTrue(ads.any { it.title == "Tea sale $stamp" })
        showFeed()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("row $stamp-3").fetchSemanticsNodes().isNotEmpty() }
        // The first slot (after the second post) holds the first ad the server gave.
        compose.onAllNodes(hasScrollAction()).onLast().performScrollToNode(hasText(ads.first().title))
        compose.onAllNodesWithText(ads.first().title).onFirst().assertIsDisplayed()
    }

    /** With hideAds set no ad shows, though the server has some. */
    @Test
    fun hideAdsKeepsAdsOutOfTheFeed() {
        val stamp = System.nanoTime()
        rowsAndAnAd(stamp, "Hidden sale $stamp")
        val ads = runBlocking { ApiClient.getAds() }
        assertTrue(ads.isNotEmpty())
        ir.tallarel.network.app.App.getInstance().hideAds = 1
        try {
            showFeed()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("row $stamp-3").fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasScrollAction()).onLast().performScrollToNode(hasText("row $stamp-0"))
            for (ad in ads) assertTrue(compose.onAllNodesWithText(ad.title).fetchSemanticsNodes().isEmpty())
        } finally {
            ir.tallarel.network.app.App.getInstance().hideAds = 0
        }
    }

    /** Cards on screen for a second are reported as seen (items.impressions, batched) and the server counts the reader's views. */
    @Test
    fun cardsOnScreenAreReportedAsSeen() {
        StubAccount.signUp("writer")
        val stamp = System.nanoTime()
        val ids = (0 until 2).map { runBlocking { ApiClient.createPost("seen $stamp-$it", 0L) }.getLong("itemId") }
        StubAccount.signUp("reader")
        showFeed()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("seen $stamp-0").fetchSemanticsNodes().isNotEmpty() }
        compose.waitUntil(15_000) { ids.all { runBlocking { ApiClient.getItem(it) }?.viewCount == 1 } }
    }
}
