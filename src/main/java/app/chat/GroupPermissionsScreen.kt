/*
 * Shows a group chat's posting-rule switch, with a hint and status text that depend on the user's
 * role. When the screen opens, a keyed effect loads the chat and fills the shared state holders
 * for loading, the switch value and whether info changes are allowed. Until loading ends, only the
 * header and a loading indicator appear. Toggling the switch writes the new value at once, sets a
 * pending flag that disables the switch, and launches an update in the remembered scope. That
 * update receives the same switch, pending and message holders.
 */
package app.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.i18n.TallarelLocale
import api.ApiClient
import androidx.compose.runtime.MutableState
import app.theme.LocalAppColors
import app.theme.Spacing
import kotlinx.coroutines.launch
import ui.components.FullScreenLoading
import ui.components.TallarelDivider

@Composable
fun GroupPermissionsScreen(
    chatId: Int,
    onBack: () -> Unit
) {
    val colors = LocalAppColors.current
    val strings = TallarelLocale.getLocalStrings().current
    val typography = MaterialTheme.typography

    // This scope is tied to the composition, so launched updates are cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    // These holders survive recomposition. The switch value and the info permission read true
    // until the load replaces them.
    val isLoading = remember { mutableStateOf(true) }
    val canPost = remember { mutableStateOf(true) }
    val changeInfoAllowed = remember { mutableStateOf(true) }
    val permissionMessage = remember { mutableStateOf<String?>(null) }
    // While this is true, the switch is disabled, so a second toggle cannot start while an update
    // is running.
    val pendingCanPost = remember { mutableStateOf(false) }

    // The load runs once per chatId. A new chatId cancels the running load and starts another.
    LaunchedEffect(chatId) {
        GroupPermissionsScreenLaunchedEffect(
            chatId = chatId,
            isLoading = isLoading,
            changeInfoAllowed = changeInfoAllowed,
            canPost = canPost
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onBack) {
                // The helper's result is a composable lambda, which is invoked right away as the
                // button's content.
                GroupPermissionsNavIcon(colors)()
            }
            Text(
                text = strings.title,
                style = typography.titleLarge,
                color = colors.textPrimary
            )
        }
        TallarelDivider()

        // While loading is true, only the header, the divider and the loading indicator are drawn.
        if (isLoading.value) {
            FullScreenLoading()
            // Returning from the Column lambda skips everything below, so no switch is shown
            // before the real value is known.
            return@Column
        }

        Text(
            strings.description,
            style = typography.labelLarge,
            color = colors.textSecondary,
            modifier = Modifier.padding(horizontal = Spacing.screenPadding, vertical = Spacing.sectionPadding)
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.screenPadding, vertical = Spacing.itemPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 12.dp)
            ) {
                Text(
                    strings.permissionName,
                    style = typography.bodyLarge,
                    color = colors.textPrimary,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    text = if (canPost.value) {
                        strings.enabledDescription
                    } else {
                        strings.description
                    },
                    style = typography.bodyMedium,
                    color = colors.textSecondary
                )
            }

            Switch(
                checked = canPost.value,
                onCheckedChange = { postable ->
                    // The flag is stored, saving is set and the old message is cleared before the
                    // update is launched in scope.
                    canPost.value = postable
                    pendingCanPost.value = true
                    permissionMessage.value = null
                    scope.launch {
                        // This call gets the mutable holders themselves, so it can write the
                        // switch, pending flag and message directly.
                        fetchWhoCanPostSuspend(postable, strings, chatId, pendingCanPost, canPost, permissionMessage)
                    }
                },
                enabled = !pendingCanPost.value,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = colors.buttonOnAccent,
                    checkedTrackColor = colors.accent,
                    uncheckedThumbColor = colors.textSecondary,
                    uncheckedTrackColor = colors.surfaceSecondary
                )
            )
        }

        TallarelDivider()

        // The hint appears only after the load has found a role other than owner or admin.
        if (!changeInfoAllowed.value) {
            Text(
                strings.hint,
                style = typography.bodyMedium,
                color = colors.textSecondary,
                modifier = Modifier.padding(horizontal = Spacing.screenPadding, vertical = Spacing.sectionPadding)
            )
        }

        // A null message hides this text. A message equal to strings.expectedValue gets the accent
        // colour, and any other message gets the error colour.
        permissionMessage.value?.let { message ->
            Text(
                text = message,
                color = if (message == strings.expectedValue) colors.accent else colors.error,
                modifier = Modifier.padding(horizontal = Spacing.screenPadding)
            )
        }
    }
}

/**
 * Loads the chat's posting rule and the user's role. The toggle follows the same reading as the
 * update ("admins" on), and only a recognised value moves it. Changing info is allowed for owners
 * and admins. A failed load keeps the defaults; loading ends either way.
 */
private suspend fun GroupPermissionsScreenLaunchedEffect(
    chatId: Int,
    isLoading: MutableState<Boolean>,
    changeInfoAllowed: MutableState<Boolean>,
    canPost: MutableState<Boolean>,
) {
    // runCatching turns a thrown failure into null, so a network exception takes the same path as
    // a reply with error set to true.
    val o = runCatching { ApiClient.getChat(chatId) }.getOrNull()
    if (o != null && !o.optBoolean("error", false)) {
        // Fields are read from a nested "chat" object when one exists, otherwise from the reply's
        // top level.
        val chat = o.optJSONObject("chat") ?: o
        val whoCanPost = chat.optString("whoCanPost")
        // For example, "admins" gives true and "members" gives false. A missing field yields an
        // empty string from optString, which leaves the current value unchanged.
        if (whoCanPost == "admins" || whoCanPost == "members") canPost.value = whoCanPost == "admins"
        val role = chat.optString("role")
        // A role of "member" or a missing role gives false, which later shows the hint.
        changeInfoAllowed.value = role == "owner" || role == "admin"
    }
    // This runs whether the load succeeded or not, so the screen never stays stuck on the loading
    // indicator.
    isLoading.value = false
}
