/*
 * Sends a support message through the API, appending the text of an optional attachment read from
 * a content Uri. It then clears sendingState and shows a success or error message, and calls
 * onSent only on success.
 */
package app.settings

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import api.ApiClient
import api.UriFileReader
import app.i18n.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.components.showMessage

suspend fun sendMessageCoroutine(
    context: Context,
    resources: AppSettings,
    message: String,
    onSent: () -> Unit,
    attachmentState: MutableState<Uri?>,
    sendingState: MutableState<Boolean>,
    endpoint: String,
) {
    val attachmentUri = attachmentState.value
    val attachment = attachmentUri?.let {
        // The read runs on Dispatchers.IO, which keeps file access off the calling thread.
        withContext(Dispatchers.IO) { UriFileReader(context, it, 0L).read() }
    }
    // If an attachment was chosen but reads back null or blank, the function stops before any
    // network call, so the message is never sent without it.
    if (attachmentUri != null && attachment.isNullOrBlank()) {
        sendingState.value = false
        showMessage(resources.defaultError)
        return
    }
    // The attachment text follows a blank line. For example, message "Hi" with attachment "log"
    // gives "Hi\n\nlog".
    val fullText = if (!attachment.isNullOrBlank()) "$message\n\n$attachment" else message
    val result = runCatching { ApiClient.sendSupportTicket(endpoint, fullText) }.getOrNull()
    sendingState.value = false
    // Here a missing error flag defaults to false, so any parsed response without the flag counts
    // as success.
    if (result != null && !result.optBoolean("error", false)) {
        showMessage(
            if (resources.isPersian) "پیام شما ثبت شد" else "Your message was sent",
        )
        onSent()
    } else {
        val description = result?.optString("error_description").orEmpty()
        // The server's description is shown as it is when present. Otherwise, including when the
        // request threw, the default error text is shown.
        showMessage(description.ifBlank { resources.defaultError })
    }
}
