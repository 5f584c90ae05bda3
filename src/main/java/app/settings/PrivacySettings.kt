/*
 * Builds a privacy and security settings screen in Compose with a header, two visibility switches,
 * three rows that hand off to other security screens, and a status line. Switch states start from
 * integer flags on the App instance and stay in remembered state. Each switch change first updates
 * its state and then calls savePrivacy, which runs in a coroutine. savePrivacy writes all five
 * flags back to the app and sends the server allow flags through sendPrivacySettings. Save
 * outcomes go into a shared msg state that the screen shows below the rows. Persian labels are
 * inline literals; English ones come from literals or small private functions.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Devices
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Password
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.i18n.LocalStrings
import app.theme.LocalAppColors
import app.theme.Spacing
import ir.tallarel.network.app.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.components.TallarelDivider

@Composable
fun PrivacySettingsScreen(
    onBack: () -> Unit,
    onAppLock: () -> Unit = {},
    onActiveSessions: () -> Unit = {},
    onPassword: () -> Unit = {},
) {
    val colors = LocalAppColors.current
    val ctx = LocalContext.current
    val strings = LocalStrings.current
    val app = App.getInstance()
    val scope = rememberCoroutineScope()

    // remember reads each flag from app only on first composition, and only the value 1 counts as
    // on. logPost, hidRev and fullScr have no switch here, so savePrivacy writes back the values
    // read at that time.
    val logPost = remember { mutableStateOf(app.logPost == 1) }
    val histInfo = remember { mutableStateOf(app.histInfo == 1) }
    val freeFind = remember { mutableStateOf(app.freeFind == 1) }
    val hidRev = remember { mutableStateOf(app.hidRev == 1) }
    val fullScr = remember { mutableStateOf(app.fullScr == 1) }
    // Null hides the status line. Each save clears it first, and a save that throws sets it to
    // strFail.
    val msg = remember { mutableStateOf<String?>(null) }

    val isFa = strings.isPersian
    // strOk also marks success: the status text is compared with this exact string to pick its
    // color. Any other message, including strFail, shows in the error color.
    val strOk = if (isFa) "ذخیره شد" else stringsSaved()
    val strFail = if (isFa) "ذخیره نشد" else stringsCouldntSave()

    Column(Modifier.fillMaxSize().background(colors.background)) {
        Row(
            Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(
                    Icons.AutoMirrored.Outlined.ArrowBack,
                    null,
                    tint = colors.textPrimary,
                )
            }
            Text(
                if (isFa) "حریم خصوصی و امنیت" else stringsPrivacy(),
                color = colors.textPrimary,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
        }
        TallarelDivider()
        Column(
            Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                if (isFa) "چه چیزی برای دیگران نمایش داده شود" else stringsVisibleToOthers(),
                Modifier.padding(horizontal = Spacing.spacingLg, vertical = Spacing.spacingMd),
                color = colors.textSecondary,
                style = MaterialTheme.typography.labelMedium,
            )
            // The state is set before savePrivacy runs because savePrivacy reads every state's
            // current value. Saving first would send the old setting. For example, turning this
            // switch on stores app.histInfo = 1 and sends the profile allow flag as false.
            toggleRow(
                title = if (isFa) "اطلاعات پروفایل" else stringsProfileInfo(),
                subtitle = if (isFa) "نمایش اطلاعات فقط برای دوستان" else "Show profile info to friends only",
                checked = histInfo.value,
                onChecked = {
                    histInfo.value = it
                    savePrivacy(scope, app, strOk, msg, hidRev, fullScr, histInfo, freeFind, logPost, strFail)
                },
            )
            // freeFind is inverted when sent, like histInfo. On (friends only) sends false as the
            // server's allow flag, and off sends true.
            toggleRow(
                title = if (isFa) "دوستان / دنبال\u200cشوندگان" else "Friends / following",
                subtitle = if (isFa) "نمایش لیست دوستان فقط برای دوستان" else "Show friends list to friends only",
                checked = freeFind.value,
                onChecked = {
                    freeFind.value = it
                    savePrivacy(scope, app, strOk, msg, hidRev, fullScr, histInfo, freeFind, logPost, strFail)
                },
            )
            TallarelDivider()
            Text(
                if (isFa) "امنیت حساب" else "Account security",
                Modifier.padding(horizontal = Spacing.spacingLg, vertical = Spacing.spacingMd),
                color = colors.textSecondary,
                style = MaterialTheme.typography.labelMedium,
            )
            // The password row uses strings from LocalStrings. The other rows pick Persian or
            // English inline.
            SecurityRow(
                icon = Icons.Outlined.Password,
                title = strings.passwordTitle,
                subtitle = strings.passwordSubtitle,
                onClick = onPassword,
            )
            SecurityRow(
                icon = Icons.Outlined.Lock,
                title = if (isFa) "قفل برنامه" else "App lock",
                subtitle = if (isFa) "رمز ۴ رقمی برای باز کردن ولمورا" else "4-digit passcode to open Velmora",
                onClick = onAppLock,
            )
            SecurityRow(
                icon = Icons.Outlined.Devices,
                title = if (isFa) "دستگاه\u200cهای فعال" else "Active sessions",
                subtitle = if (isFa) "دستگاه\u200cهایی که حساب شما روی آن\u200cها باز است" else "Devices signed in to your account",
                onClick = onActiveSessions,
            )
            // Copying into a local val lets the null check smart-cast for the Text below. Blank
            // messages are skipped as well as null.
            val m = msg.value
            if (m != null && !m.isBlank()) {
                // The repost color is used only when the message equals strOk. Everything else
                // uses the error color.
                Text(
                    m,
                    Modifier.padding(Spacing.spacingLg),
                    color = if (m == strOk) colors.repost else colors.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Adds trailing space so the last row or the status line can scroll clear of the
            // bottom edge.
            Spacer(Modifier.height(40.dp))
        }
    }
}

/**
 * Draws one tappable navigation row: a leading icon, a title over a subtitle, and a trailing
 * chevron. The whole row area calls onClick. The padding is applied after clickable, so it is
 * inside the touch target.
 */
@Composable
internal fun SecurityRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
) {
    val c = LocalAppColors.current
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = Spacing.spacingLg, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(22.dp), tint = c.textPrimary)
        Spacer(Modifier.width(16.dp))
        // weight(1f) gives the text column all width left after the icon and spacer. This keeps
        // the chevron at the row's end even with short titles.
        Column(Modifier.weight(1f)) {
            Text(title, color = c.textPrimary, style = MaterialTheme.typography.bodyLarge)
            Text(subtitle, color = c.textSecondary, style = MaterialTheme.typography.bodySmall)
        }
        Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, null, tint = c.textSecondary)
    }
}

/**
 * Stores the privacy toggles on [app] and reports the outcome through [msg].
 */
private fun savePrivacy(
    scope: CoroutineScope,
    app: App,
    strOk: String,
    msg: MutableState<String?>,
    hidRev: MutableState<Boolean>,
    fullScr: MutableState<Boolean>,
    histInfo: MutableState<Boolean>,
    freeFind: MutableState<Boolean>,
    logPost: MutableState<Boolean>,
    strFail: String,
) {
    // The coroutine runs in the screen's remembered scope, which Compose cancels when the screen
    // leaves composition. Clearing msg first hides the previous result while this save runs.
    scope.launch {
        msg.value = null
        // Any exception from the flag writes or from sendPrivacySettings becomes strFail through
        // onFailure. Values already written to app before the failure stay written.
        runCatching {
            // Booleans go back as 1 or 0, matching the == 1 test used when the screen reads them.
            // All five flags are written on every change, not just the one that moved.
            app.logPost = if (logPost.value) 1 else 0
            app.histInfo = if (histInfo.value) 1 else 0
            app.freeFind = if (freeFind.value) 1 else 0
            app.hidRev = if (hidRev.value) 1 else 0
            app.fullScr = if (fullScr.value) 1 else 0
            // The two switches shown go to the server as its allow flags (on, friends only, sends 0);
            // the flags this screen doesn't show are sent back as the app holds them.
            sendPrivacySettings(
                app, strOk, msg, mutableStateOf(app.allowShowMyGallery == 1), mutableStateOf(app.allowShowMyGifts == 1),
                mutableStateOf(!freeFind.value), mutableStateOf(!histInfo.value), mutableStateOf(app.allowVideoCalls == 1), strFail,
            )
        }.onFailure { msg.value = strFail }
    }
}

/**
 * These return fixed English text for when strings.isPersian is false. strOk and strFail come from
 * the first two, so the success test depends on these values staying distinct.
 */
private fun stringsSaved(): String = "Saved"

private fun stringsCouldntSave(): String = "Couldn't save"

private fun stringsPrivacy(): String = "Privacy & security"

private fun stringsVisibleToOthers(): String = "What others can see"

private fun stringsProfileInfo(): String = "Profile info"
