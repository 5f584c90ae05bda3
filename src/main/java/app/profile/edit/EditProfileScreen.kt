/*
 * Renders a profile editing form and routes picked images through a media editor before showing
 * them. State lives in remembered holders that are seeded from the `App` singleton and handed to
 * `AppUpdateInfo`, `loadProfileImage` and `saveProfileSettings`, each started from a coroutine or
 * effect. Tapping the cover or the avatar records a picker type (0 avatar, 1 cover) and opens the
 * document picker. A picked Uri swaps the whole screen for `MediaEditorScreen`, and the editor's
 * result is launched with `loadProfileImage` and stored as the local avatar or cover Uri.
 * `EditField` wraps `OutlinedTextField` for every text input.
 */
package app.profile.edit

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddAPhoto
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.i18n.applyTextDirection
import app.i18n.LocalStrings
import app.image.AsyncImageView
import app.media.editor.MediaEditorScreen
import app.media.editor.MediaType
import app.theme.LocalAppColors
import app.theme.Spacing
import app.theme.fontFamily
import ui.components.TallarelAvatar
import ui.components.TallarelDivider
import ui.components.TallarelPrimaryButton
import ir.tallarel.network.app.App
import kotlinx.coroutines.launch

@Composable
fun EditProfileScreen(
    onClose: () -> Unit,
    onSaved: () -> Unit
) {
    val colors = LocalAppColors.current
    val strings = LocalStrings.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // `isLoading` starts true, so Save stays disabled until `isLoading` is cleared; the holder is
    // handed to `AppUpdateInfo` along with the fields below.
    val isLoading = remember { mutableStateOf(true) }
    val isSaving = remember { mutableStateOf(false) }
    val displayName = remember { mutableStateOf("") }
    val bio = remember { mutableStateOf("") }
    val website = remember { mutableStateOf("") }
    val location = remember { mutableStateOf("") }
    // `username` and `originalUsername` start from the same `App` value, but only `username` is
    // bound to a field, so the two can be told apart when saving.
    val username = remember { mutableStateOf(App.getInstance().username ?: "") }
    val originalUsername = remember { mutableStateOf(App.getInstance().username ?: "") }
    val avatarUrl = remember { mutableStateOf(App.getInstance().photoUrl.orEmpty()) }
    val coverUrl = remember { mutableStateOf(App.getInstance().coverUrl.orEmpty()) }
    val avatarUri = remember { mutableStateOf<Uri?>(null) }
    val coverUri = remember { mutableStateOf<Uri?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    // Picker target: 0 means avatar and any other value means cover. It must be set before
    // `picker.launch`, because the result callback only receives a Uri.
    val imagePickerType = remember { mutableStateOf(0) }
    val pendingMediaUri = remember { mutableStateOf<Uri?>(null) }
    // A cancelled pick yields null, which leaves `pendingMediaUri` empty and keeps the form on
    // screen.
    val picker =
        rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            pendingMediaUri.value = uri
        }

    // The `Unit` key runs this once when the screen enters composition, not on each recomposition.
    LaunchedEffect(Unit) {
        AppUpdateInfo(
            isLoading, displayName, bio, website, location,
            username, originalUsername, avatarUrl, coverUrl
        )
    }

    // The picker type is read into a local here, so `onDone` uses the target that was active when
    // the editor opened, even if `imagePickerType` changes later.
    pendingMediaUri.value?.let { uri ->
        val pickerType = imagePickerType.value
        MediaEditorScreen(
            uri = uri,
            type = if (pickerType == 0) MediaType.Profile else MediaType.Cover,
            onDone = { result ->
                // The edited image is uploaded at once (profile.uploadImg, 0 avatar, 1 cover).
                scope.launch { loadProfileImage(context, result, pickerType, error, displayName, bio) }
                if (pickerType == 0) {
                    // The local Uri takes precedence over the URL in the image views below.
                    // Blanking the URL drops the stored address for this image.
                    avatarUri.value = result
                    avatarUrl.value = ""
                } else {
                    coverUri.value = result
                    coverUrl.value = ""
                }
                pendingMediaUri.value = null
            },
            onClose = { pendingMediaUri.value = null }
        )
        // The early return keeps the form from being composed under the editor. Clearing
        // `pendingMediaUri` in `onDone` or `onClose` brings the form back on the next
        // recomposition.
        return
    }

    Column(Modifier.fillMaxSize().background(colors.background)) {
        Row(Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClose) { BackIconContent(colors) }
            Text(strings.title, modifier = Modifier.weight(1f), color = colors.textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge.copy(fontFamily = fontFamily))
            // Save is enabled only when nothing is loading or saving, the name is non-blank and
            // the trimmed username has at least 3 characters. For example, " ab " trims to 2
            // characters and keeps the button disabled.
            TallarelPrimaryButton(if (isSaving.value) strings.savingLabel() else strings.saveLabel, enabled = !isSaving.value && !isLoading.value && displayName.value.isNotBlank() && username.value.trim().length >= 3, onClick = { scope.launch { saveProfileSettings(strings, onSaved, isSaving, error, username, originalUsername, displayName, bio, location, website) } })
            Spacer(Modifier.padding(end = 8.dp))
        }
        TallarelDivider()
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            Box(Modifier.fillMaxWidth().height(140.dp)) {
                // The cover and its centred camera badge both set type 1 and open the picker for
                // any image MIME type. When there is no local Uri and the URL is blank, null is
                // passed to the image view.
                AsyncImageView(coverUri.value ?: coverUrl.value.takeIf { it.isNotBlank() }, null, Modifier.fillMaxSize().background(colors.surfaceSecondary).clickable(onClick = { imagePickerType.value = 1; picker.launch(arrayOf("image/*")) }), contentScale = ContentScale.Crop)
                Box(Modifier.align(Alignment.Center).size(44.dp).clip(CircleShape).background(Color.Black.copy(0.45f)).clickable(onClick = { imagePickerType.value = 1; picker.launch(arrayOf("image/*")) }), contentAlignment = Alignment.Center) {
                    Icon(Icons.Outlined.AddAPhoto, null, modifier = Modifier.size(22.dp), tint = Color.White)
                }
                // Avatar overlaps the bottom edge of the cover
                Box(Modifier.align(Alignment.BottomStart).padding(start = Spacing.lg).offset(y = 36.dp)) {
                    Box(Modifier.size(80.dp).clip(CircleShape).background(colors.background).padding(3.dp)) {
                        // The 80.dp circle with 3.dp padding leaves 74.dp, which matches the
                        // avatar and overlay sizes, so a ring of the background colour shows
                        // around the avatar.
                        TallarelAvatar(avatarUri.value?.toString() ?: avatarUrl.value, 74.dp, onClick = { imagePickerType.value = 0; picker.launch(arrayOf("image/*")) })
                        Box(Modifier.align(Alignment.Center).size(74.dp).clip(CircleShape).background(Color.Black.copy(0.32f)).clickable(onClick = { imagePickerType.value = 0; picker.launch(arrayOf("image/*")) }), contentAlignment = Alignment.Center) {
                            Icon(Icons.Outlined.AddAPhoto, null, modifier = Modifier.size(22.dp), tint = Color.White)
                        }
                    }
                }
            }
            // The 48.dp gap makes room for the avatar, which is pushed 36.dp below the 140.dp
            // cover.
            Spacer(Modifier.height(48.dp))
            Column(Modifier.padding(horizontal = Spacing.lg)) {
                // An edit that would go past 50 characters is dropped whole, so pasting 60
                // characters keeps the previous name instead of truncating it. The same rule
                // applies to the other capped fields.
                EditField(strings.nameLabel, displayName.value, rtl = strings.rtl, onValueChange = { if (it.length <= 50) displayName.value = it })
                Spacer(Modifier.height(Spacing.md))
                // Characters other than ASCII letters, digits and underscore are stripped first,
                // and the 32-character cap is checked on the filtered text. For example, "a.b c!"
                // becomes "abc". The field is always left-to-right.
                EditField(strings.usernameLabel, username.value, rtl = false, onValueChange = { text -> val s = text.filter { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' || it == '_' }; if (s.length <= 32) username.value = s })
                Text(
                    (if (strings.rtl) "\u0622\u062f\u0631\u0633 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0634\u0645\u0627: social.example/" else "Profile link: social.example/") +
                        username.value.ifBlank { "\u2026" },
                    Modifier.padding(start = 4.dp, top = 4.dp),
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelMedium
                )
                Spacer(Modifier.height(Spacing.md))
                // The third positional argument turns off `singleLine`, so the bio gets at least
                // three lines. Bio edits are capped at 160 characters.
                EditField(strings.bioLabel, bio.value, false, strings.rtl) { if (it.length <= 160) bio.value = it }
                Spacer(Modifier.height(Spacing.md))
                // Website edits are capped at 30 characters and location edits at 80.
                EditField(strings.websiteLabel, website.value, rtl = strings.rtl, onValueChange = { if (it.length <= 30) website.value = it })
                Spacer(Modifier.height(Spacing.md))
                EditField(strings.locationLabel, location.value, rtl = strings.rtl, onValueChange = { if (it.length <= 80) location.value = it })
                // The error message is shown only when it is non-null and non-blank. The `!!`
                // relies on that check.
                if (!error.value.isNullOrBlank()) {
                    Spacer(Modifier.height(Spacing.md))
                    Text(error.value!!, color = colors.error)
                }
                Spacer(Modifier.height(40.dp))
            }
        }
    }
}

/**
 * Stateless text input: the caller owns `value` and decides in `onValueChange` whether to accept
 * an edit. The text style is passed through `applyTextDirection` with the current value and the
 * `rtl` flag, so the style is recomputed as the text changes. Multi-line fields start at three
 * lines, and single-line fields start at one.
 */
@Composable
fun EditField(
    label: String,
    value: String,
    singleLine: Boolean = true,
    rtl: Boolean = false,
    onValueChange: (String) -> Unit
) {
    val colors = LocalAppColors.current
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        textStyle = applyTextDirection(
            MaterialTheme.typography.bodyLarge.copy(fontFamily = fontFamily),
            value,
            rtl
        ),
        label = { Text(label) },
        singleLine = singleLine,
        minLines = if (singleLine) 1 else 3,
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            cursorColor = colors.accent,
            focusedBorderColor = colors.accent,
            unfocusedBorderColor = colors.border,
            focusedLabelColor = colors.accent
        )
    )
}
