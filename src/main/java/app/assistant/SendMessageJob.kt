/*
 * Sends the stored conversation context to the assistant API, then turns the response into an
 * assistant message appended to history. Success replaces the stored context with the returned
 * one. Failure adds an error message and may switch the assistant off. isSending is cleared only
 * after a minimum display time has passed.
 */
package app.assistant

import android.content.Context
import androidx.compose.runtime.MutableState
import api.ApiClient
import api.AssistantStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.json.JSONObject

internal class SendMessageJob(
    private val context: Context,
    private val isFarsi: Boolean,
    private val apiKey: String,
    private val sessionId: String,
    private val contextState: MutableState<JSONObject>,
    private val isSending: MutableState<Boolean>,
    private val history: MutableState<List<AiMessage>>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val startTime = System.currentTimeMillis()
        // Any exception from the call is caught and treated like a missing response, which sends
        // control to the error branch.
        val responseJSON: JSONObject? = try {
            val contextJson = contextState.value.toString()
            ApiClient.askAssistant(apiKey, contextJson, sessionId)
        } catch (e: Throwable) {
            null
        }
        // Keep the loading indicator visible for at least 450 ms
        val residual = 450L - (System.currentTimeMillis() - startTime)
        // For example, a call that took 300 ms waits another 150 ms, while one that took 500 ms
        // gives a negative residual and does not wait.
        if (residual > 0) {
            delay(residual)
        }
        isSending.value = false

        // A response counts as success when it has no true error flag, or when it carries a reply
        // despite the flag.
        if (responseJSON != null && (!responseJSON.optBoolean("error", false) || responseJSON.has("reply"))) {
            // A missing ctx resets the context to an empty object, and a missing reply shows an
            // ellipsis placeholder.
            val newContext = responseJSON.optJSONObject("ctx")
                ?: JSONObject()
            contextState.value = newContext
            val assistantRawJson = responseJSON.optJSONObject("reply") ?: JSONObject().put("text", "\u2026")
            val current = this.history.getMessages()
            val assistantMessage = AiMessage(
                generateMessageId(), false, assistantRawJson.optString("text"), assistantRawJson,
                false, "", "", true, 0,
            )
            history.value = current + assistantMessage
        } else {
            // The disabled flag is written both to the shared status and to preferences, so it
            // outlasts this process.
            if (responseJSON != null && responseJSON.optInt("assistantDisabled", 0) == 1) {
                AssistantStatus.enabled.value = false
                context.applicationContext.getSharedPreferences("tallarel_assistant", 0).edit()
                    .putBoolean(AssistantStatus.prefKey(), false).apply()
            }
            // A server description is shown unless it is blank or the literal network; in those
            // cases a fixed fallback chosen by isFarsi is used.
            val description = responseJSON?.optString("error_description")
                ?.takeIf { !it.isBlank() && it != "network" }
            val messageText = description
                ?: if (isFarsi) "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f. \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f." else "Couldn't connect. Check your internet."
            val current = this.history.getMessages()
            val assistantRawJson = JSONObject().put("text", messageText)
            val assistantMessage = AiMessage(
                generateMessageId(), false, messageText, assistantRawJson,
                true, apiKey, sessionId, false, 0,
            )
            history.value = current + assistantMessage
        }
    }
}
