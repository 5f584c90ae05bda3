/*
 * Draws the two-stage body of a sheet for starting a chat or a loop, with all state held in
 * MutableState holders the caller owns. Stage 0 picks the kind with two cards, and its button only
 * moves the stage to 1. Stage 1 shows a round photo picker, title and description fields, an error
 * line and a submit button. That button launches ChatLoader in the caller's scope, giving it the
 * form state and a callback that turns a ChatItem into a payload with newChatPayload before
 * handing it to onComplete. Because the state lives with the caller, resetting the form between
 * openings is the caller's job.
 */
package app.chat

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddAPhoto
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import app.image.AsyncImageView
import app.navigation.payloadField
import app.theme.ExtendedColors
import app.theme.Spacing
import auth.MediaPickerLauncher
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import ui.components.TallarelPrimaryButton

@Composable
internal fun ColumnScope.CreateConversationSheetContent(
    scope: CoroutineScope,
    backgroundColor: Color,
    strings: AppSettings,
    colors: ExtendedColors,
    textFieldColors: TextFieldColors,
    stage: MutableIntState,
    kind: MutableIntState,
    imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    imageUri: MutableState<Uri?>,
    titleState: MutableState<String>,
    descriptionState: MutableState<String>,
    errorState: MutableState<String?>,
    submittingState: MutableState<Boolean>,
    onComplete: (String) -> Unit,
    onDismiss: () -> Unit,
    context: Context,
) {
    Column(
        Modifier.fillMaxWidth()
            .background(backgroundColor)
            .padding(horizontal = Spacing.spacingLg)
            .padding(bottom = Spacing.spacingXl),
        verticalArrangement = Arrangement.Top,
    ) {
        // Stage 0 shows the generic heading. Any other stage shows createLoop only when kind is
        // KIND_LOOP, so an unset kind of 0 falls back to createChat.
        Text(
            if (stage.intValue == 0) strings.newConversation else if (kind.intValue == KIND_LOOP) strings.createLoop else strings.createChat,
            color = colors.textPrimary,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(Spacing.spacingMd))

        // Only 0 is tested, so any nonzero stage value shows the form.
        if (stage.intValue == 0) {
            Row {
                // Each card's selected flag compares kind to its own constant, so a kind outside 1
                // and 2 leaves both cards unselected.
                KindCard(
                    label = strings.chat,
                    selected = kind.intValue == KIND_CHAT,
                    icon = { CreateConversationIcon(colors, kind) },
                    modifier = Modifier.weight(1f),
                    onClick = { kind.intValue = KIND_CHAT },
                )
                Spacer(Modifier.width(10.dp))
                KindCard(
                    label = strings.loop,
                    selected = kind.intValue == KIND_LOOP,
                    icon = { ConversationIconContent(colors, kind) },
                    modifier = Modifier.weight(1f),
                    onClick = { kind.intValue = KIND_LOOP },
                )
            }
            Spacer(Modifier.height(Spacing.spacingLg))
            // This button submits nothing. It only advances the stage and keeps the chosen kind,
            // which then picks the form's heading and button text.
            TallarelPrimaryButton(
                text = if (kind.intValue == KIND_LOOP) strings.createLoop else strings.createChat,
                modifier = Modifier.fillMaxWidth(),
                onClick = { stage.intValue = 1 },
            )
        } else {
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The whole 96 dp circle is the tap target for the photo picker. Its contents show
                // the picked image cropped to the circle, or an add-photo icon while no image is
                // set.
                Box(
                    modifier = Modifier.size(96.dp).clip(
                        CircleShape
                    ).background(colors.surfaceSecondary).clickable(
                        onClick = MediaPickerLauncher(
                            imagePickerLauncher as ManagedActivityResultLauncher<Any, Any?>,
                            0
                        )
                    ),
                    contentAlignment = Alignment.Center,
                ) {
                    // Reading the state into a local lets the null check smart-cast uri for the
                    // image call.
                    val uri = imageUri.value
                    if (uri != null) AsyncImageView(
                        model = uri,
                        contentDescription = strings.conversationPhoto,
                        modifier = Modifier.fillMaxWidth().height(96.dp),
                        contentScale = ContentScale.Crop,
                    )
                    else Icon(
                        Icons.Outlined.AddAPhoto,
                        contentDescription = strings.conversationPhoto,
                        tint = colors.accent,
                    )
                }
            }
            Spacer(Modifier.height(Spacing.spacingMd))
            // A title edit also clears errorState, so an old failure message disappears as soon as
            // the user edits. Description edits leave the error in place.
            OutlinedTextField(
                value = titleState.value,
                onValueChange = { value: String ->
                    titleState.value = value
                    errorState.value = null
                },
                modifier = Modifier.fillMaxWidth(),
                label = { FieldLabel(strings, i = 2) },
                singleLine = true,
                colors = textFieldColors,
            )
            Spacer(Modifier.height(Spacing.spacingSm))
            OutlinedTextField(
                value = descriptionState.value,
                onValueChange = { descriptionState.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { FieldLabel(strings, i = 3) },
                minLines = 2,
                colors = textFieldColors,
            )
            // A null, empty or whitespace-only error shows nothing. When this branch runs the
            // value is non-null, which is what the later !! relies on.
            if (!errorState.value.isNullOrBlank()) {
                Spacer(Modifier.height(8.dp))
                Text(
                    errorState.value!!,
                    color = colors.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Spacer(Modifier.height(Spacing.spacingLg))
            // The button is enabled only when nothing is submitting and the trimmed title is
            // non-empty. For example, a title of "   " trims to "" and keeps it disabled. While
            // submitting, the label becomes "…". ChatLoader(...) builds a value that is then
            // invoked with the launched coroutine's own scope as this.
            TallarelPrimaryButton(
                text = if (submittingState.value) "…" else if (kind.intValue == KIND_LOOP) strings.createLoop else strings.createChat,
                modifier = Modifier.fillMaxWidth(),
                enabled = !submittingState.value && titleState.value.trim().isNotEmpty(),
                onClick = { scope.launch { ChatLoader(
                    strings,
                    { item -> onComplete(newChatPayload(item)) },
                    onDismiss,
                    submittingState,
                    errorState,
                    kind,
                    titleState,
                    imageUri,
                    context,
                    descriptionState,
                )(this) } },
            )
        }
    }
}

/**
 * The kind codes start at 1, so a kind holder left at 0 matches neither card.
 */
private const val KIND_CHAT = 1
private const val KIND_LOOP = 2

/**
 * The messages tab's click payload ("__chat__" then the fields joined with "__") for a chat just
 * created: no peer, the creator's role and the new invite code.
 */
internal fun newChatPayload(item: ChatItem): String =
    "__chat__${item.id}__0__0__${payloadField(item.title)}____${payloadField(item.photoUrl)}__0__0__false__${item.chatType}__${item.role}__${item.inviteCode}"

/** The form's field labels: 2 the title, 3 the description. */
@Composable
private fun FieldLabel(strings: AppSettings, i: Int) {
    // Only 2 picks the title label; every other value, not just 3, gives the bio label.
    Text(if (i == 2) strings.titleLabel else strings.bioLabel)
}
