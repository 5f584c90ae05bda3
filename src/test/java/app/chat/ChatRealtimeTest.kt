package app.chat

import api.ChatDrafts
import app.push.action.MessageSource
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Pieces of the chat screen: realtime events of one chat, drafts kept per chat. */
@RunWith(RobolectricTestRunner::class)
class ChatRealtimeTest {
    @Test
    fun eventsOfTheOpenChatOnly() = runBlocking {
        val got = async(start = CoroutineStart.UNDISPATCHED) { ChatRealtime.events(1L, 2L, 7).first() }
        yield()
        MessageSource.events.emit(JSONObject().put("event", "message.new").put("chatId", 8).put("id", 5).put("fromUserId", 3).put("message", "other chat"))
        MessageSource.events.emit(JSONObject().put("event", "message.new").put("chatId", 7).put("id", 6).put("fromUserId", 2).put("message", "hi"))
        val event = got.await()
        assertTrue(event is ChatEvent.NewMessage)
        assertEquals("hi", (event as ChatEvent.NewMessage).message.text)
    }

    @Test
    fun draftIsKeptAndCleared() {
        ChatDrafts.put(7, 2L, "  half a thought ")
        assertEquals("half a thought", ChatDrafts.draftFor(7, 2L))
        ChatDrafts.put(7, 2L, " ")
        assertEquals("", ChatDrafts.draftFor(7, 2L))
    }
}
