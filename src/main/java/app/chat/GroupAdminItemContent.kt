/*
 * Renders the editable header of a group-admin screen as one lazy-list item. It shows an avatar
 * with a photo-picker badge, an optional member count, name and description fields, the invite
 * link with copy and reset buttons, a row that opens management, a secondary text field and a
 * status line. Every value shown lives in a MutableState handle passed in by the caller. Text
 * edits and reset results are written straight back to those handles, and recomposition then
 * redraws the item. The busy flag and the shared message state tie the two link buttons together:
 * a reset disables both until it finishes, and both report through the same message line.
 */
package app.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.AddAPhoto
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import api.ApiClient
import ui.components.TallarelAvatar
import ui.components.TallarelDivider
import ui.components.TallarelOutlineButton
import app.theme.ExtendedColors
import app.theme.Spacing
import app.i18n.AppSettings
import app.i18n.applyTextDirection

/**
 * Holds no state of its own. Each MutableState belongs to the caller, is read during composition
 * and is written by the callbacks here, so the caller sees every change. position is only used as
 * the argument to ApiClient.resetJoinCode.
 */
internal class GroupAdminItemContent(
    private val group: AppSettings,
    private val colors: ExtendedColors,
    private val onClick: () -> Unit,
    private val avatarUrl: MutableState<String?>,
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val filterMode: MutableIntState,
    private val members: MutableState<List<*>>,
    private val nameField: MutableState<String>,
    private val descriptionField: MutableState<String>,
    private val joinCode: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val context: Context,
    private val errorMessage: MutableState<String?>,
    private val scope: CoroutineScope,
    private val position: Int,
    private val secondaryField: MutableState<String>,
) {

    /**
     * Lays out every section top to bottom in one Column padded by spacingLg, and reuses that same
     * value as the horizontal padding of the fields and rows inside it, so their insets add to the
     * Column's own padding.
     */
    @Composable
    operator fun invoke(receiverScope: LazyItemScope) {
        val horizontalPadding = Spacing.spacingLg
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontalPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Aligning the Box content to BottomEnd places the 28dp badge over the lower end
            // corner of the 84dp avatar, so the two overlap instead of stacking.
            Box(contentAlignment = Alignment.BottomEnd) {
                TallarelAvatar(url = avatarUrl.value, size = 84.dp)
                // Tapping the badge launches the picker with the image MIME filter. The picked Uri
                // goes to whatever callback the launcher was registered with, and the avatar above
                // keeps showing avatarUrl.
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(colors.primary)
                        .clickable { imagePickerLauncher.launch("image/*") },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Outlined.AddAPhoto,
                        contentDescription = group.addPhotoDescription,
                        modifier = Modifier.size(16.dp),
                        tint = colors.onPrimary,
                    )
                }
            }

            // The count appears only when filterMode is 1 or 2 and the list is non-empty. The flag
            // passed to membersCountText is true only for mode 2. For example, mode 2 with 5
            // members calls membersCountText(5, true), while mode 0 shows nothing even when
            // members exist.
            if (filterMode.intValue == 1 || filterMode.intValue == 2) {
                if (members.value.isNotEmpty()) {
                    androidx.compose.foundation.layout.Spacer(Modifier.height(Spacing.spacingSm))
                    Text(
                        text = group.membersCountText(members.value.size, filterMode.intValue == 2),
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }

            // The text style is rebuilt from the field's current text and group.isRtl on every
            // recomposition, so the style applyTextDirection returns can follow what the user
            // types.
            OutlinedTextField(
                value = nameField.value,
                onValueChange = { nameField.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = horizontalPadding),
                textStyle = applyTextDirection(MaterialTheme.typography.bodyLarge, nameField.value, group.isRtl),
                label = { Text(group.groupNameLabel) },
                singleLine = true,
            )
            androidx.compose.foundation.layout.Spacer(Modifier.height(Spacing.spacingSm))
            // Uses the same styling rule as the name field, but is not single-line and always
            // reserves room for at least two lines.
            OutlinedTextField(
                value = descriptionField.value,
                onValueChange = { descriptionField.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = horizontalPadding),
                textStyle = applyTextDirection(MaterialTheme.typography.bodyLarge, descriptionField.value, group.isRtl),
                label = { Text(group.groupDescriptionLabel) },
                minLines = 2,
            )

            androidx.compose.foundation.layout.Spacer(Modifier.height(horizontalPadding))
            Text(
                text = group.inviteLinkTitle,
                modifier = Modifier.padding(horizontal = horizontalPadding),
                color = colors.textPrimary,
                style = MaterialTheme.typography.titleMedium,
            )
            // The link line is hidden while the join code is blank, and a code made only of spaces
            // counts as blank.
            if (!joinCode.value.isBlank()) {
                Text(
                    text = "https://app.example/join/" + joinCode.value,
                    modifier = Modifier.padding(horizontal = horizontalPadding, vertical = Spacing.spacingXs),
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = horizontalPadding, vertical = Spacing.spacingSm),
            ) {
                // Enabled only with a non-blank code and no reset in progress. It copies the same
                // base join URL plus code that is displayed above, as plain text labelled with
                // copyLinkLabel, then reuses the message line to confirm.
                TallarelOutlineButton(
                    text = group.copyLinkLabel,
                    modifier = Modifier.weight(1f),
                    enabled = !joinCode.value.isBlank() && !busy.value,
                    onClick = {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(
                            ClipData.newPlainText(group.copyLinkLabel, "https://app.example/join/" + joinCode.value)
                        )
                        errorMessage.value = group.linkCopiedMessage
                    },
                )
                androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
                // Setting busy before launching disables both buttons while the request runs.
                // Clearing the message removes any earlier confirmation or error, so a stale one
                // is not shown next to the new result.
                TallarelOutlineButton(
                    text = group.resetLinkLabel,
                    modifier = Modifier.weight(1f),
                    enabled = !busy.value,
                    onClick = {
                        busy.value = true
                        errorMessage.value = null
                        scope.launch {
                            // On a non-null code, the link and the message update together. On
                            // null, the old code stays, no message is shown and only busy is
                            // cleared afterwards.
                            ApiClient.resetJoinCode(position)?.let {
                                joinCode.value = it
                                errorMessage.value = group.linkResetMessage
                            }
                            busy.value = false
                        }
                    },
                )
            }

            TallarelDivider()
            // The whole row is the click target for onClick, so the title, subtitle and arrow all
            // trigger it. The arrow is given no content description.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onClick)
                    .padding(horizontal = horizontalPadding, vertical = Spacing.spacingMd),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = group.manageTitle, color = colors.textPrimary, fontWeight = FontWeight.SemiBold)
                    Text(text = group.manageSubtitle, color = colors.textSecondary, style = MaterialTheme.typography.bodyMedium)
                }
                Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, null, tint = colors.textSecondary)
            }

            TallarelDivider()
            Text(
                text = group.secondaryFieldTitle,
                modifier = Modifier.padding(horizontal = horizontalPadding, vertical = Spacing.spacingMd),
                color = colors.textPrimary,
                style = MaterialTheme.typography.titleMedium,
            )

            // Shows a placeholder rather than a floating label, so the hint text is visible only
            // while the field is empty.
            OutlinedTextField(
                value = secondaryField.value,
                onValueChange = { secondaryField.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = horizontalPadding),
                textStyle = applyTextDirection(MaterialTheme.typography.bodyLarge, secondaryField.value, group.isRtl),
                placeholder = { Text(group.secondaryFieldHint) },
                singleLine = true,
            )

            // Nothing is drawn while the message is null, which is the state the reset button sets
            // before each request. For example, after a copy the message equals linkCopiedMessage
            // and is drawn in primary. Any text equal by value to neither message takes the error
            // color.
            errorMessage.value?.let { message ->
                // Known confirmation messages use the primary color, anything else is an error
                val messageColor = if (message == group.linkCopiedMessage || message == group.linkResetMessage) {
                    colors.primary
                } else {
                    colors.error
                }
                Text(
                    text = message,
                    modifier = Modifier.padding(horizontal = horizontalPadding, vertical = Spacing.spacingXs),
                    color = messageColor,
                )
            }
        }
    }
}
