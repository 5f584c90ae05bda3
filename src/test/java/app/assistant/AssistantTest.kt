package app.assistant

import androidx.compose.runtime.mutableStateOf
import api.AssistantStatus
import ir.tallarel.network.app.App
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StubAccount

@RunWith(RobolectricTestRunner::class)
class AssistantTest {
    @Test
    fun askingAddsTheReplyAndTheHistoryIsKept() = runBlocking {
        StubAccount.signUp("asker")
        val app = App.getInstance()
        AssistantStatus.refresh(app)
        assertTrue(AssistantStatus.assistantEnabledFlow.value)

        assistantContext.value = JSONObject()
        val messages = mutableStateOf<List<AiMessage>>(emptyList())
        val typing = mutableStateOf(false)
        val input = mutableStateOf("hello world")
        val suggestions = mutableStateOf(true)
        sendMessage(this, typing, messages, input, app, false, suggestions, input.value)
        assertEquals("", input.value)
        for (i in 0 until 100) { if (!typing.value) break; delay(50) }
        assertFalse(typing.value)
        assertEquals(2, messages.value.size)
        assertTrue(messages.value[0].user)
        val reply = messages.value[1]
        assertFalse(reply.user)
        assertFalse(reply.error)
        assertTrue(reply.text, reply.text.contains("hello world"))
        assertEquals(1, assistantContext.value.optInt("turns"))

        SaveChatLambda(app, messages, assistantContext, null).invokeSuspend(Unit)
        val back = loadAssistantHistory(app)
        assertEquals(messages.value.map { it.text }, back.map { it.text })
        assertEquals(1, assistantContext.value.optInt("turns"))
    }
}
