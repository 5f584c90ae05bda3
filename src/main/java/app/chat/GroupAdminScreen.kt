/*
 * Renders an admin screen for one group chat. On entry, and each time the member search text
 * changes, it loads the chat's info and a filtered member list into local Compose state. It then
 * shows editable title and bio fields, a photo picker with a crop step, and a tappable member
 * list. Saves run as ApiClient calls in the composable's coroutine scope; a shared saving flag
 * blocks repeated saves, and saveError holds the text of the last failure. When chat info reports
 * the role "admin", tapping a member replaces the whole screen with MemberAccessPage, where
 * FlagRow switches edit that member's role and permission bits; for any other role, the tap opens
 * the member's profile.
 */
package app.chat

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import api.ApiClient
import app.i18n.AppSettings
import app.i18n.LocalAppSettings
import app.media.photoCropDialog
import app.theme.LocalAppColors
import app.theme.ComponentSizes
import app.theme.Spacing
import ui.components.ErrorState
import ui.components.FullScreenLoading
import ui.components.TallarelAvatar
import ui.components.TallarelDivider
import ui.components.TallarelPrimaryButton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// One labelled switch that toggles a single bit of the admin flags.
@Composable
fun FlagRow(label: String, flags: Int, flag: Int, onChange: (Int) -> Unit) {
    val colors = LocalAppColors.current
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = colors.textPrimary, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
        // The switch is on only when every bit of flag is set in flags. Turning it on ORs the bit
        // in, and turning it off ANDs with the inverse, so the other bits stay as they are; for
        // example, flags 5 with flag 4 shows on, and switching it off gives 5 and not 4, which is
        // 1.
        Switch(checked = (flags and flag) == flag, onCheckedChange = { checked ->
            onChange(if (checked) flags or flag else flags and flag.inv())
        })
    }
}

/**
 * Holds all screen state in remembered values. loadMembers fills that state, so every reload,
 * retry and save reads and writes the same holders. While selectedMember is set, the access page
 * is composed instead of the main layout.
 */
@Composable
fun GroupAdminScreen(chatId: Int, onBack: () -> Unit, onOpenPermissions: () -> Unit, onOpenProfile: (Long) -> Unit) {
    val colors = LocalAppColors.current
    val settings = LocalAppSettings.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts true, so the first composition shows the spinner before the effect has run;
    // loadMembers sets it back to false.
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val saveError = remember { mutableStateOf<String?>(null) }
    val saving = remember { mutableStateOf(false) }
    // The draft holders are overwritten by each load, except that a blank server title or photo
    // keeps the current value.
    val draftTitle = remember { mutableStateOf("") }
    val draftBio = remember { mutableStateOf("") }
    val draftPhotoUrl = remember { mutableStateOf("") }
    val draftInviteCode = remember { mutableStateOf("") }
    // Starts at 1 and is replaced only when chat info carries a chatType value.
    val chatType = remember { mutableIntStateOf(1) }
    val members = remember { mutableStateOf(listOf<GroupMember>()) }
    // Holds the role string from chat info. Only the exact value "admin" shows the permissions
    // button and the invite code, and lets a tap on a member open the access page.
    val draftRole = remember { mutableStateOf("") }
    // This value is a key of the LaunchedEffect below, so each edit to the search field starts a
    // new load and cancels the one still running.
    val query = remember { mutableStateOf("") }
    val selectedMember = remember { mutableStateOf<GroupMember?>(null) }

    // Loads the chat info and its member list; failures of either request are treated as missing data.
    suspend fun loadGroup() {
        loadMembers(chatId, chatType, members, query, loading, error, draftTitle, draftBio, draftPhotoUrl, draftInviteCode, draftRole, settings)
    }

    // Reruns whenever the query text changes, and the previous run is cancelled. Each run also
    // refetches chat info, so the invite code is reset from the server; after the first load the
    // title and bio drafts are kept as typed, and the spinner shows only for the first load.
    LaunchedEffect(chatId, query.value) {
        // Counts as a first load only when nothing has been loaded yet, meaning the title is blank
        // and the member list is empty.
        val firstLoad = draftTitle.value.isBlank() && members.value.isEmpty()
        if (firstLoad) loading.value = true
        error.value = null
        // The drafts are captured before loadGroup because loadMembers overwrites them from the
        // server response.
        val title = draftTitle.value
        val bio = draftBio.value
        loadGroup()
        if (!firstLoad) {
            draftTitle.value = title
            draftBio.value = bio
        }
    }
    // A non-null Uri opens the crop dialog, and resetting it to null closes that dialog.
    val selectedPhoto = remember { mutableStateOf<Uri?>(null) }
    // A pick is ignored while a save is running. A cancelled pick delivers null, which leaves the
    // dialog closed.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (!saving.value) selectedPhoto.value = uri
    }
    // The crop callback receives the saving, saveError and draftPhotoUrl holders, so a photo
    // upload shares the same busy flag and error line as the other saves.
    selectedPhoto.value?.let { uri ->
        photoCropDialog(
            uri,
            ChatImageCropCallback(selectedPhoto, scope, saving, saveError, settings, context, chatId, draftPhotoUrl),
            { selectedPhoto.value = null },
        )
    }
    // Returning early means the main layout is not composed while a member is selected; the back
    // action clears the selection and brings the layout back.
    selectedMember.value?.let { member ->
        MemberAccessPage(member = member, saving = saving.value, onBack = { selectedMember.value = null }, onSave = { role, flags ->
            scope.launch {
                saving.value = true
                saveError.value = null
                try {
                    // On success the page closes and the group reloads, so the changed role is
                    // shown. On failure the page stays open and the generic error is set.
                    ApiClient.setChatMember(chatId, member.userId, role, flags)
                    selectedMember.value = null
                    loadGroup()
                } catch (_: Throwable) {
                    saveError.value = settings.genericError
                }
                // saving is cleared after both the success and the failure path, which enables the
                // save buttons again.
                saving.value = false
            }
        })
        return
    }
    Column(Modifier.fillMaxSize().background(colors.background).imePadding().navigationBarsPadding()) {
        Row(Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = colors.textPrimary) }
            Text(settings.groupTitle, color = colors.textPrimary, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
            // Enabled only when no save or load is running and the trimmed title is not empty. The
            // call sends the trimmed title and bio and does not reload the group afterwards.
            TallarelPrimaryButton(text = settings.saveLabel, enabled = !saving.value && !loading.value && draftTitle.value.trim().isNotEmpty(), onClick = {
                scope.launch {
                    saving.value = true
                    saveError.value = null
                    try {
                        ApiClient.setChatProfile(chatId, draftTitle.value.trim(), draftBio.value.trim())
                    } catch (_: Throwable) {
                        saveError.value = settings.genericError
                    }
                    saving.value = false
                }
            })
            Spacer(Modifier.width(8.dp))
        }
        TallarelDivider()
        // The full-screen error appears only when nothing was ever loaded. After a successful
        // earlier load, an error shows as an inline line above the list instead.
        when {
            loading.value -> FullScreenLoading()
            error.value != null && draftTitle.value.isBlank() && members.value.isEmpty() -> ErrorState(message = error.value!!, onRetry = {
                scope.launch {
                    // Setting loading before the call brings the spinner back; loadMembers clears
                    // it when it finishes.
                    loading.value = true
                    error.value = null
                    loadGroup()
                }
            })
            else -> LazyColumn(Modifier.fillMaxSize()) {
                // A single header item holds the controls, so they scroll together with the member
                // rows.
                item {
                    if (draftRole.value == "admin") {
                        Button(onClick = onOpenPermissions, modifier = Modifier.fillMaxWidth().padding(Spacing.spacingLg), shape = RoundedCornerShape(ComponentSizes.cornerRadius), colors = ButtonDefaults.outlinedButtonColors())
                        { Text(settings.groupBannedWords, modifier = Modifier.fillMaxWidth()) }
                    }
                    Button(onClick = { photoPicker.launch(arrayOf("image/*")) }, modifier = Modifier.padding(horizontal = Spacing.spacingLg)) {
                        Text("انتخاب عکس گروه")
                    }
                    Row(Modifier.fillMaxWidth().padding(Spacing.spacingLg), verticalAlignment = Alignment.CenterVertically) {
                        TallarelAvatar(draftPhotoUrl.value, 72.dp)
                        OutlinedTextField(value = draftTitle.value, onValueChange = { draftTitle.value = it }, label = { Text(settings.profileTitle) }, singleLine = true, modifier=Modifier.weight(1f).padding(start=12.dp))
                    }
                    OutlinedTextField(value=draftBio.value, onValueChange={draftBio.value=it}, label={Text(settings.groupBanner)}, modifier=Modifier.fillMaxWidth().padding(horizontal=Spacing.spacingLg))
                    // The invite code is shown only to admins and only when the server sent a
                    // non-blank value.
                    if (draftRole.value == "admin" && draftInviteCode.value.isNotBlank()) {
                        Text(draftInviteCode.value, color = colors.textSecondary, modifier = Modifier.fillMaxWidth().padding(Spacing.spacingLg))
                    }
                    if (error.value != null) Text(error.value!!, color = colors.textSecondary, modifier=Modifier.fillMaxWidth().padding(horizontal=Spacing.spacingLg))
                    if (saveError.value != null) Text(saveError.value!!, color = colors.textSecondary, modifier=Modifier.fillMaxWidth().padding(horizontal=Spacing.spacingLg))
                    // This is the search field. Each change restarts the load, and the server
                    // receives the trimmed text as its query.
                    OutlinedTextField(value = query.value, onValueChange = { query.value = it }, singleLine = true, modifier = Modifier.fillMaxWidth().padding(Spacing.spacingLg))
                }
                items(members.value) { member: GroupMember ->
                    Row(Modifier.fillMaxWidth().clickable {
                        // Admins open the access editor for the tapped member; everyone else is
                        // sent to that member's profile by user id.
                        if (draftRole.value == "admin") selectedMember.value = member else onOpenProfile(member.userId)
                    }.padding(horizontal = Spacing.spacingLg, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        TallarelAvatar(member.photo, 40.dp)
                        Spacer(Modifier.width(12.dp))
                        Text(member.name, color = colors.textPrimary)
                    }
                }
            }
        }
    }
}

/**
 * Edits one member's role and permission bits in local state and hands both to onSave. The
 * caller's saving value disables the save button while a request is running.
 */
@Composable
fun MemberAccessPage(member: GroupMember, saving: Boolean, onBack: () -> Unit, onSave: (String, Int) -> Unit) {
    val settings = LocalAppSettings.current
    val colors = LocalAppColors.current
    // The remember is keyed on userId, so opening a different member resets the drafts. Any role
    // other than "admin" is treated as "member".
    val role = remember(member.userId) { mutableStateOf(if (member.role == "admin") "admin" else "member") }
    // A member without flags starts with the first permission bit set.
    val flags = remember(member.userId) { mutableIntStateOf(if (member.flags == 0) 1 else member.flags) }
    Column(Modifier.fillMaxSize().background(colors.background).navigationBarsPadding()) {
        Row(Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = colors.textPrimary) }
            Text(if (settings.isPersian) "\u062f\u0633\u062a\u0631\u0633\u06cc\u200c\u0647\u0627" else "Permissions", color = colors.textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
        }
        TallarelDivider()
        Column(Modifier.fillMaxSize().padding(Spacing.spacingLg)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TallarelAvatar(member.photo, 56.dp)
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(member.name, color = colors.textPrimary, fontWeight = FontWeight.SemiBold)
                    if (member.username.isNotBlank()) {
                        Text("@" + member.username, color = colors.textSecondary, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
            Spacer(Modifier.height(20.dp))
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(if (role.value == "admin") settings.roleAdmin else settings.roleMember, color = colors.textPrimary, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                Switch(checked = role.value == "admin", onCheckedChange = { role.value = if (it) "admin" else "member" })
            }
            // The flag switches appear only for the admin role, but onSave always receives the
            // current flags value, whichever role is chosen.
            if (role.value == "admin") {
                Spacer(Modifier.height(8.dp))
                val isPersian = settings.isPersian
                // Each row owns one bit: 1, 2, 4 and 8. With all four on, the value is 15; a
                // member loaded with 0 starts at 1.
                FlagRow(if (isPersian) "\u0627\u0631\u0633\u0627\u0644 \u067e\u06cc\u0627\u0645" else "Send messages", flags.intValue, 1) { flags.intValue = it }
                FlagRow(if (isPersian) "\u0648\u06cc\u0631\u0627\u06cc\u0634 \u0648 \u062d\u0630\u0641 \u067e\u06cc\u0627\u0645" else "Edit and delete messages", flags.intValue, 2) { flags.intValue = it }
                FlagRow(if (isPersian) "\u062d\u0630\u0641 \u0627\u0639\u0636\u0627" else "Remove members", flags.intValue, 4) { flags.intValue = it }
                FlagRow(if (isPersian) "\u0648\u06cc\u0631\u0627\u06cc\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a" else "Edit info", flags.intValue, 8) { flags.intValue = it }
            }
            Spacer(Modifier.weight(1f))
            // Passes the role string and the flag integer exactly as they are shown on this page.
            TallarelPrimaryButton(text = settings.saveLabel, modifier = Modifier.fillMaxWidth(), enabled = !saving, onClick = { onSave(role.value, flags.intValue) })
        }
    }
}

// Loads the chat info and its member list; failures of either request are treated as missing data.
suspend fun loadMembers(
    chatId: Int,
    chatType: MutableIntState,
    members: MutableState<List<GroupMember>>,
    query: MutableState<String>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    draftTitle: MutableState<String>,
    draftBio: MutableState<String>,
    draftPhotoUrl: MutableState<String>,
    draftInviteCode: MutableState<String>,
    draftRole: MutableState<String>,
    settings: AppSettings,
) {
    // runCatching turns any failure of either request other than cancellation into null, so
    // loadMembers only throws on cancellation.
    val chatInfo = runCatching { ApiClient.getChat(chatId) }.onFailure { if (it is CancellationException) throw it }.getOrNull()
    // Sends the chat id and the trimmed query text as string parameters.
    val data = runCatching {
        ApiClient.callApi("https://chat.example/api/v2/method/conversations.members", mapOf("chatId" to chatId.toString(), "q" to query.value.trim()))
    }.onFailure { if (it is CancellationException) throw it }.getOrNull()
    // Members are applied only when chat info succeeded. If chat info is fine but the members
    // request fails, the current list is kept and the generic error is set.
    if (chatInfo != null && !chatInfo.optBoolean("error", false)) {
        // A blank title or photo keeps the value already there. Bio, invite code and role are
        // replaced even when they come back empty.
        draftTitle.value = chatInfo.optString("title").ifBlank { draftTitle.value }
        draftBio.value = chatInfo.optString("bio")
        draftPhotoUrl.value = chatInfo.optString("photoUrl").ifBlank { draftPhotoUrl.value }
        draftInviteCode.value = chatInfo.optString("inviteCode")
        // If the response has no chatType, the current value is kept.
        chatType.intValue = chatInfo.optInt("chatType", chatType.intValue)
        draftRole.value = chatInfo.optString("role")
        // Reads the list from "items" and falls back to "members"; if neither is present, no rows
        // are built.
        val arr0 = data?.let { it.optJSONArray("items") ?: it.optJSONArray("members") }
        val items = mutableListOf<GroupMember>()
        if (arr0 != null) {
            for (i in 0 until arr0.length()) {
                // Entries that are not objects, and members marked banned, are skipped.
                val item = arr0.optJSONObject(i) ?: continue
                if (item.optBoolean("banned", false)) continue
                val username = item.optString("username").trim()
                val name = item.optString("fullname").trim()
                // The id comes from "userId", then "id", then 0. The display name uses fullname,
                // then username, then the default name; for example, a blank fullname with
                // username "ana" shows "ana". Missing admin flags become 0.
                items.add(GroupMember(item.optLong("userId", item.optLong("id", 0L)), name.ifBlank { username }.ifBlank { settings.defaultName }, username, item.optString("photoUrl"), item.optString("role"), item.optInt("adminFlags", 0)))
            }
        }
        if (data != null) members.value = items
        error.value = if (data != null) null else settings.genericError
    } else {
        // Members stay as they were. Either a non-blank error_description from the server or the
        // generic error is shown; when the request failed, chatInfo is null and the generic error
        // is used.
        error.value = (chatInfo?.optString("error_description") ?: "").ifBlank { settings.genericError }
    }
    // Reached on every path that does not throw; a cancelled load exits above and leaves loading
    // as it was.
    loading.value = false
}
