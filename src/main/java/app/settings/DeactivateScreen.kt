/*
 * Renders a settings page that asks for confirmation before calling AccountHelper.deactivate, and
 * shows the request's progress and result. Three remembered state values drive it: confirming
 * shows the dialog, running locks the button and draws a scrim with a spinner, and error holds the
 * last failure message. Control flows from the button to the dialog and then to a coroutine in the
 * composition's scope. That coroutine sets running, clears error, awaits the call and resets
 * running in every case. Every visible string is chosen between Persian and English by the fa
 * flag.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.account.AccountHelper
import app.i18n.LocalStrings
import kotlinx.coroutines.launch
import app.theme.LocalAppColors
import app.theme.Spacing
import ui.components.confirmDialog
import ui.components.TallarelDivider
import ui.components.TallarelPrimaryButton

/**
 * Deactivate account.
 *
 * Two-step flow: a destructive warning + "Deactivate account" button, then a
 * confirm dialog. While the request runs a progress overlay is shown and any
 * error is displayed under the warning text.
 */
@Composable
fun DeactivateScreen(
    onBack: () -> Unit,
) {
    val C = LocalAppColors.current
    val S = LocalStrings.current
    // fa picks the Persian literal in every if/else text below, and any other language gets the
    // English one.
    val fa = S.isPersian
    // The context is captured during composition because the deactivate call runs later inside a
    // coroutine started from a click callback, where LocalContext cannot be read.
    val context = LocalContext.current
    // The scope is tied to this composable, so leaving the screen cancels a deactivate coroutine
    // that is still running.
    val scope = rememberCoroutineScope()

    // confirming only controls whether the dialog is shown: the button sets it, and both dialog
    // callbacks clear it.
    var confirming by remember { mutableStateOf(false) }
    // running is true only from the start of the coroutine until its finally block, and while it
    // is true it disables the button, shows the overlay and disables the dialog's confirm action.
    var running by remember { mutableStateOf(false) }
    // error starts null and is reset at the start of each attempt, so a message from an earlier
    // failure disappears once a retry begins.
    var error by remember { mutableStateOf<String?>(null) }

    // Box draws its children in declaration order, so the overlay and dialog declared after this
    // Column appear above the page.
    Box(modifier = Modifier.fillMaxSize().background(C.background)) {
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
            Row(
                modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(
                    onClick = onBack,
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                        tint = C.textPrimary,
                    )
                }
                Text(
                    text = if (fa) "غیرفعال‌سازی حساب" else "Deactivate account",
                    color = C.textPrimary,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                )
            }
            TallarelDivider()

            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.spacingXl),
                verticalArrangement = Arrangement.Top,
            ) {
                // Destructive warning panel.
                Box(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(C.error.copy(alpha = 0.08f)).padding(Spacing.spacingLg),
                ) {
                    Column {
                        Text(
                            text = if (fa) "این کار برگشت‌پذیر نیست" else "This can't be undone",
                            color = C.error,
                            style = MaterialTheme.typography.headlineMedium,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                        Text(
                            text = if (fa) "حساب، پست‌ها و پیام‌های شما حذف می‌شوند." else "Your account, posts, and messages will be removed.",
                            color = C.textPrimary,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(20.dp))

                Text(
                    text = if (fa) "این کار دائمی است. پست‌ها، پیام‌ها و داده‌های شخصی شما حذف می‌شوند." else "This is permanent. Your posts, messages, and personal data will be deleted.",
                    color = C.textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )

                // Copying the delegated state into a local lets the null check smart-cast err to
                // String.
                val err = error
                // A null or blank message renders nothing, so a Throwable thrown without a message
                // leaves no text under the warning.
                if (err != null && err.isNotBlank()) {
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(text = err, color = C.error, style = MaterialTheme.typography.bodyMedium)
                }

                Spacer(modifier = Modifier.height(28.dp))

                // The click only opens the dialog, and the request starts from onConfirm. While
                // running, the label becomes an ellipsis and the button is disabled, so the dialog
                // cannot be reopened mid-request.
                TallarelPrimaryButton(
                    text = if (running) "…" else if (fa) "غیرفعال‌سازی حساب" else "Deactivate account",
                    onClick = { confirming = true },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !running,
                )
            }
        }

        // The scrim fills the outer Box over the page content for as long as running is true.
        if (running) {
            Box(
                modifier = Modifier.fillMaxSize().background(C.overlay),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = C.accent)
            }
        }

        if (confirming) {
            // Shown only while confirming is true; confirming is cleared before the coroutine
            // launches, so the dialog closes as the request starts.
            confirmDialog(
                title = if (fa) "غیرفعال‌سازی حساب" else "Deactivate account",
                message = if (fa) "حساب برای همیشه غیرفعال شود؟" else "Deactivate this account forever?",
                confirmLabel = if (fa) "بله" else "Yes",
                cancelLabel = if (fa) "خیر" else "No",
                onConfirm = {
                    confirming = false
                    scope.launch {
                        // running is set before the call suspends, so the overlay and disabled
                        // state appear for the whole request.
                        running = true
                        error = null
                        try {
                            // On a normal return the coroutine only resets running, and this
                            // screen itself shows no other change.
                            AccountHelper.deactivate(context)
                        } catch (t: Throwable) {
                            // Every failure type lands here, and its message, possibly null,
                            // becomes the text shown under the warning.
                            error = t.message
                        } finally {
                            // finally resets running on success, failure or cancellation, so the
                            // overlay always clears and the button re-enables.
                            running = false
                        }
                    }
                },
                onDismiss = { confirming = false },
                confirmEnabled = !running,
            )
        }
    }
}
