package app.settings

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.i18n.LocalStrings
import app.theme.LocalAppColors
import app.theme.Spacing
import kotlinx.coroutines.launch
import ui.components.TallarelDivider
import ui.components.TallarelPrimaryButton
import ui.components.TallarelTextButton

/**
 * Route "contact": a message to support with an optional attached file (sent as a link in the
 * text, see [sendMessageCoroutine]); leaves the screen once the ticket is taken.
 */
@Composable
fun ContactScreen(onBack: () -> Unit) {
    val colors = LocalAppColors.current
    val strings = LocalStrings.current
    val fa = strings.isPersian
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val message = remember { mutableStateOf("") }
    val attachment = remember { mutableStateOf<Uri?>(null) }
    val sending = remember { mutableStateOf(false) }
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { attachment.value = it }

    Column(Modifier.fillMaxSize().background(colors.background).imePadding()) {
        Row(
            Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { BackArrowIcon(colors)() }
            Text(
                if (fa) "تماس با ما" else "Contact us",
                color = colors.textPrimary,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
        }
        TallarelDivider()
        Column(Modifier.verticalScroll(rememberScrollState()).padding(Spacing.spacingLg)) {
            OutlinedTextField(
                value = message.value,
                onValueChange = { message.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (fa) "پیام شما" else "Your message") },
                minLines = 5,
            )
            Spacer(Modifier.height(8.dp))
            TallarelTextButton(
                if (attachment.value != null) (if (fa) "فایل پیوست شد" else "File attached")
                else (if (fa) "پیوست فایل" else "Attach a file"),
                !sending.value,
            ) { pick.launch("*/*") }
            Spacer(Modifier.height(16.dp))
            TallarelPrimaryButton(
                if (sending.value) "…" else if (fa) "ارسال" else "Send",
                Modifier.fillMaxWidth(),
                !sending.value && message.value.isNotBlank(),
            ) {
                sending.value = true
                scope.launch {
                    sendMessageCoroutine(
                        context, strings, message.value.trim(), onBack, attachment, sending,
                        "https://app.example/api/v2/method/support.ticket",
                    )
                }
            }
        }
    }
}
