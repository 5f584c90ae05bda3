/*
 * Shows a bottom sheet listing report reasons in the app's language; a tap on a reason sends a
 * report whose reason code is that row's index. The request runs in a coroutine scope tied to this
 * composable, then a success or failure message is shown and the sheet is dismissed.
 */
package ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import api.ApiClient
import app.i18n.LocalStrings
import app.theme.LocalAppColors
import kotlinx.coroutines.launch

/**
 * Bottom sheet that reports item [itemId] of type [itemType] (0 post, 1 profile) with the reason
 * the user taps (reports.new), then closes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportSheet(itemId: Long, itemType: Int, onDismiss: () -> Unit) {
    val colors = LocalAppColors.current
    val strings = LocalStrings.current
    val scope = rememberCoroutineScope()
    // Both lists keep the same order, so a given index names the same reason in either language.
    val reasons = if (strings.isPersian) {
        listOf("\u0647\u0631\u0632\u0646\u0627\u0645\u0647", "\u0622\u0632\u0627\u0631 \u0648 \u0627\u0630\u06cc\u062a", "\u0645\u062d\u062a\u0648\u0627\u06cc \u0646\u0627\u0645\u0646\u0627\u0633\u0628", "\u062c\u0639\u0644 \u0647\u0648\u06cc\u062a")
    } else {
        listOf("Spam", "Harassment", "Inappropriate content", "Impersonation")
    }
    ModalSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
            Text(strings.report, color = colors.textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
            reasons.forEachIndexed { index, reason ->
                Text(
                    reason,
                    color = colors.textPrimary,
                    modifier = Modifier.fillMaxWidth().clickable {
                        // The sheet stays open until the request has finished and the message has
                        // been shown.
                        scope.launch {
                            // The description is always empty here; a thrown error becomes null,
                            // which counts as a failure below.
                            val o = runCatching { ApiClient.reportItem(itemType, index, itemId, "") }.getOrNull()
                            // Success needs an "error" field equal to false; a missing field
                            // counts as an error because the default is true. So {"error":false}
                            // shows the sent message, while {} or a null result shows the failed
                            // one.
                            showMessage(if (o != null && !o.optBoolean("error", true)) strings.requestSentMessage else strings.requestFailedMessage)
                            // Runs after either outcome, so the sheet closes whether the report
                            // was sent or not.
                            onDismiss()
                        }
                    }.padding(vertical = 14.dp),
                )
            }
        }
    }
}
