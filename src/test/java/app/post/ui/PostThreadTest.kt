/*
 * Calls the post thread's loading and action functions directly, without UI, against the stub
 * backend selected before each test. Sign-up writes the new account's id and token into App, so
 * later ApiClient calls act as that user. historyLoader is handed separate mutable states, and the
 * test reads back what it wrote into them: the focused item, the error, the direct replies and the
 * ancestor chain.
 */
package app.post.ui

import androidx.compose.runtime.mutableStateOf
import api.ApiClient
import app.feed.FeedItem
import app.i18n.enStrings
import ir.tallarel.network.app.App
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StubBackend

/** Open a post with its thread, like a reply, bookmark a reply. */
@RunWith(RobolectricTestRunner::class)
class PostThreadTest {
    /**
     * Signs up through the raw API call and copies accountId, userId and accessToken from the
     * reply into App. optBoolean with the default true treats a reply without an error field as a
     * failure.
     */
    private fun signUp(username: String) {
        val app = App.getInstance()
        app.accountId = 0L
        val o = runBlocking {
            ApiClient.callApi("https://app.example/api/v2/method/account.signUp",
                mapOf("username" to username, "fullname" to username, "password" to "secret123"))
        }
        assertFalse(o.toString(), o.optBoolean("error", true))
        app.accountId = o.getLong("accountId")
        app.userId = app.accountId
        app.accessToken = o.getString("accessToken")
    }

    private fun post(text: String, replyTo: Long = 0L): Long =
        runBlocking { ApiClient.createPost(text, replyTo) }.let { o: JSONObject -> o.getLong("itemId") }

    @Before
    fun backend() {
        StubBackend.use()
    }

    @Test
    fun opensAReplyWithItsAncestorsAndLikesAndBookmarksIt() {
        // The last eight digits of nanoTime keep the username distinct across runs, for example
        // thread12345678.
        signUp("thread" + System.nanoTime().toString().takeLast(8))
        val root = post("root post")
        val reply = post("first reply", root)
        val nested = post("nested reply", reply)

        val item = mutableStateOf<FeedItem?>(null)
        val error = mutableStateOf<String?>("old error")
        val thread = mutableStateOf<List<FeedItem>>(emptyList())
        val focusCreatedAt = mutableStateOf(0L)
        val nextOffset = mutableStateOf(-1L)
        val ancestors = mutableStateOf<List<FeedItem>>(emptyList())
        // Loading the nested reply puts root first and then reply in ancestors and clears the
        // earlier error to null. The thread stays empty, since nothing replies to the nested post.
        runBlocking { historyLoader(nested, enStrings, item, error, thread, focusCreatedAt, nextOffset, ancestors) }
        assertEquals(nested, item.value!!.id)
        assertNull(error.value)
        assertEquals(listOf(root, reply), ancestors.value.map { it.id })
        assertTrue(thread.value.isEmpty())

        // Loading root lists only its direct reply; the nested reply, one level deeper, is absent,
        // and root has no ancestors.
        runBlocking { historyLoader(root, enStrings, item, error, thread, focusCreatedAt, nextOffset, ancestors) }
        assertEquals(listOf(reply), thread.value.map { it.id })
        assertTrue(ancestors.value.isEmpty())

        // A local stand-in gives way to the fetched list; shown items keep their place.
        val standIn = FeedItem().apply { id = -1L; text = "sending" }
        // The old list holds reply and a local entry with id -1, and the fetched list holds reply
        // and 99. The result, reply then 99, drops the local entry and keeps reply in first place.
        val merged = mergeReplies(listOf(thread.value[0], standIn), listOf(thread.value[0], FeedItem().apply { id = 99L }))
        assertEquals(listOf(reply, 99L), merged.map { it.id })

        val replyState = mutableStateOf<FeedItem?>(thread.value[0])
        // ReplyLikeJob updates the state it is given: liked becomes true, the count goes from 0 to
        // 1, and the server records the like too.
        runBlocking { ReplyLikeJob(replyState) }
        assertTrue(replyState.value!!.liked)
        assertEquals(1, replyState.value!!.likeCount)
        assertTrue(runBlocking { ApiClient.getItem(reply) }!!.liked)

        runBlocking { ReplyToggleJob(replyState) }
        assertTrue(runBlocking { ApiClient.getFavorites(0) }.any { it.id == reply })

        // An id the backend does not know leaves item null and sets the not-found message.
        runBlocking { historyLoader(123456789L, enStrings, item, error, thread, focusCreatedAt, nextOffset, ancestors) }
        assertNull(item.value)
        assertEquals(enStrings.notFoundMessage, error.value)
    }
}
