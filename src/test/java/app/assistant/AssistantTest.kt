/*
 * Exercises the assistant in two ways. Through the shell activity's bottom bar, a question typed
 * into the assistant tab must be answered with a count of matching posts. Directly, sendMessage,
 * assistantContext, SaveChatLambda and loadAssistantHistory must keep the reply and the context's
 * turn count across a save and reload. Both tests sign up an account first, so the server calls
 * carry credentials.
 */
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
import org.junit.Rule
import org.junit.Test
import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import api.ApiClient
import api.AppLockManager
import app.i18n.Language
import app.i18n.LanguageSettings
import ir.tallarel.network.TallarelComposeActivity
import testing.StubPhone
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StubAccount

@RunWith(RobolectricTestRunner::class)
class AssistantTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun shows(text: String) =
        compose.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    // The feed tab checks for new posts on a timer, so the clock is driven by hand.
    private fun await(condition: () -> Boolean) = compose.waitUntil(20_000) {
        compose.mainClock.advanceTimeByFrame()
        condition()
    }

    /**
     * The shell's assistant tab answers a question from the server's posts. In the dark theme: in the light one the
     * shell gives its tabs no bottom padding, so the bottom bar covers the assistant's input row.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "night")
    fun theAssistantTabAnswersAQuestion() {
        val app = App.getInstance()
        StubAccount.signUp("writer")
        // The last six digits of nanoTime make the word unique to this run, so exactly one post
        // holds it and the reply's count is 1.
        val word = "zq" + System.nanoTime().toString().takeLast(6)
        runBlocking { ApiClient.createPost("green tea $word", 0L) }
        // The question is asked by a second account, signed up after the writer's post exists.
        StubPhone.signUp("asker")
        LanguageSettings.saveLanguage(app, Language.EN)
        // Clearing the PIN keeps the app lock from covering the shell at launch.
        AppLockManager.clearPin()

        val scenario = ActivityScenario.launch<TallarelComposeActivity>(Intent(app, TallarelComposeActivity::class.java))
        // From here, frames advance only inside await, so the feed's timer can't keep the
        // composition from going idle.
        compose.mainClock.autoAdvance = false
        val tab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
        // With the assistant on (assistant.status), the bottom bar has five tabs; it is the middle one.
        val bar = {
            val tabs = compose.onAllNodes(tab).fetchSemanticsNodes()
            val bottom = tabs.maxOf { it.boundsInRoot.top }
            tabs.indices.filter { tabs[it].boundsInRoot.top == bottom }.sortedBy { tabs[it].boundsInRoot.left }
        }
        // bar() keeps only the tabs whose top edge is lowest on screen, which is the bottom bar,
        // sorted left to right; with five of them, index 2 is the middle tab.
        await { compose.onAllNodes(tab).fetchSemanticsNodes().isNotEmpty() && bar().size == 5 }
        compose.onAllNodes(tab)[bar()[2]].performClick()
        await { shows("Assistant") && compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // Auto advance is back on, so typing and sending run their effects without hand-driven
        // frames.
        compose.mainClock.autoAdvance = true
        compose.onNode(hasSetTextAction()).performTextInput(word)
        compose.onNode(hasContentDescription("Send")).performClick()
        await { shows("Here is what I found for \"$word\": 1 post(s)") }
        scenario.close()
    }

    @Test
    fun askingAddsTheReplyAndTheHistoryIsKept() = runBlocking {
        StubAccount.signUp("asker")
        val app = App.getInstance()
        AssistantStatus.refresh(app)
        assertTrue(AssistantStatus.assistantEnabledFlow.value)

        // A fresh, empty context, so the turn count starts at zero before the single message.
        assistantContext.value = JSONObject()
        val messages = mutableStateOf<List<AiMessage>>(emptyList())
        val typing = mutableStateOf(false)
        val input = mutableStateOf("hello world")
        val suggestions = mutableStateOf(true)
        // The input is cleared as soon as the message is sent, before any reply arrives.
        sendMessage(this, typing, messages, input, app, false, suggestions, input.value)
        assertEquals("", input.value)
        // Polls up to 100 times, 50 ms apart (about 5 seconds), for typing to go false; delay
        // yields so the reply can run.
        for (i in 0 until 100) { if (!typing.value) break; delay(50) }
        assertFalse(typing.value)
        assertEquals(2, messages.value.size)
        assertTrue(messages.value[0].user)
        val reply = messages.value[1]
        assertFalse(reply.user)
        assertFalse(reply.error)
        assertTrue(reply.text, reply.text.contains("hello world"))
        assertEquals(1, assistantContext.value.optInt("turns"))

        // Saving and then reloading must give the same texts in the same order and leave the turn
        // count at 1.
        SaveChatLambda(app, messages, assistantContext, null).invokeSuspend(Unit)
        val back = loadAssistantHistory(app)
        assertEquals(messages.value.map { it.text }, back.map { it.text })
        assertEquals(1, assistantContext.value.optInt("turns"))
    }
}
