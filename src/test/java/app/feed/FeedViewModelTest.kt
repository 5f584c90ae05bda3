/*
 * Exercises FeedViewModel end to end through ApiClient, after StubBackend.use() runs before each
 * test. Accounts are created over the API and their session is written into the App singleton. The
 * view model is then driven, and its uiState is polled. waitFor runs queued main-looper work
 * before each check on the state, while eventually polls the server side directly. The single test
 * depends on call order: posts are created as one account, the feed is read as another, and a
 * third account posts while the reader's session is swapped out and then back in.
 */
package app.feed

import api.ApiClient
import ir.tallarel.network.app.App
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.StubBackend

/** The home feed's model against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class FeedViewModelTest {
    private fun call(name: String, vararg params: Pair<String, String>): JSONObject =
        runBlocking { ApiClient.callApi("https://app.example/api/v2/method/$name", mapOf(*params)) }

    /**
     * Clears accountId before signing up, then stores the returned account id (also as userId) and
     * the token in App, so later ApiClient calls in the test act as this account. A response
     * without an "error" field counts as a failure, with its JSON as the message.
     */
    private fun signUp(username: String): JSONObject {
        val app = App.getInstance()
        app.accountId = 0L
        val o = call("account.signUp", "username" to username, "fullname" to username, "password" to "secret123")
        assertFalse(o.toString(), o.optBoolean("error", true))
        app.accountId = o.getLong("accountId")
        app.userId = app.accountId
        app.accessToken = o.getString("accessToken")
        return o
    }

    /**
     * Takes the new post's id from "itemId", falling back to "item.id", and to 0 when neither is
     * present.
     */
    private fun post(text: String): Long =
        runBlocking { ApiClient.createPost(text, 0L) }.let { it.optLong("itemId", it.optJSONObject("item")?.optLong("id") ?: 0L) }

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 s, running main-looper work before each
     * check so posted state updates land first.
     */
    private fun waitFor(vm: FeedViewModel, what: String, cond: (FeedState) -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (cond(vm.uiState.value)) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what: ${vm.uiState.value}")
    }

    /** The view model's flags flip before the request answers: wait up to 5 s for the server's side. */
    private fun eventually(cond: () -> Boolean): Boolean {
        repeat(200) { if (cond()) return true; Thread.sleep(25) }
        return cond()
    }

    @Before
    fun backend() {
        StubBackend.use()
    }

    @Test
    fun loadsPagesLikesBookmarksAndShowsNewPosts() {
        // The last eight digits of nanoTime keep usernames distinct between runs.
        val stamp = System.nanoTime().toString().takeLast(8)
        signUp("writer$stamp")
        repeat(25) { post("post $it") }
        signUp("reader$stamp")

        // The reader is the current session here, so the feed is loaded as the reader: the
        // writer's 25 posts fill a 20-post first page and leave a cursor for the other 5.
        val vm = FeedViewModel(false)
        vm.loadIfEmpty()
        waitFor(vm, "first page") { !it.isLoading && it.posts.isNotEmpty() }
        assertEquals(20, vm.uiState.value.posts.size)
        assertTrue(vm.uiState.value.nextCursor > 0L)

        vm.loadNextPage()
        waitFor(vm, "second page") { !it.isLoadingMore && it.posts.size > 20 }
        val ids = vm.uiState.value.posts.map { it.id }
        // Comparing with distinct() fails if the second page repeats any post from the first.
        assertEquals(ids.distinct(), ids)
        assertTrue(vm.uiState.value.posts.map { it.text }.containsAll((0 until 25).map { "post $it" }))

        val first = vm.uiState.value.posts.first()
        vm.toggleLike(first)
        waitFor(vm, "like") { first.id in it.likedIds && it.likeCounts[first.id] == 1 }
        assertTrue(eventually { runBlocking { ApiClient.getItem(first.id) }!!.liked })

        vm.toggleBookmark(first)
        waitFor(vm, "bookmark") { first.id in it.likePending }
        assertTrue(eventually { runBlocking { ApiClient.getFavorites(0) }.any { it.id == first.id } })

        // Someone else posts: the check puts it in the pill, a tap puts it on top.
        val reader = App.getInstance().let { Triple(it.accountId, it.userId, it.accessToken) }
        // The reader's session, saved just above, is replaced by this sign-up and restored once
        // the fresh post exists.
        signUp("other$stamp")
        val fresh = post("fresh news")
        App.getInstance().apply { accountId = reader.first; userId = reader.second; accessToken = reader.third }
        vm.checkNewPosts()
        waitFor(vm, "new posts pill") { it.newPosts.any { p -> p.id == fresh } }
        vm.showNewPosts()
        // This is checked without waiting, so showNewPosts must update uiState synchronously.
        assertEquals(fresh, vm.uiState.value.posts.first().id)
        assertTrue(vm.uiState.value.newPosts.isEmpty())
    }
}
