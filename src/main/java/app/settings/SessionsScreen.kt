/*
 * Shows the account's active sessions on a settings screen and lets the user end one other session
 * or every session except the current one. SessionsScreen holds loading, error and session-list
 * state, fills it once through loadSessions, and renders a spinner, an error message or a list
 * split into the current device and other devices. Header and SessionItem draw the list rows, and
 * formatDeviceName supplies the device label to both the rows and the confirmation dialog.
 * Confirmed removals first trim the shown list, then run the server call in the screen's coroutine
 * scope.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Computer
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import api.ApiClient
import ui.components.confirmDialog
import ui.components.TallarelDivider
import datetime.formatTimestamp
import app.i18n.LocalAppLocale
import app.i18n.LanguageSettings.getCurrentLanguage
import kotlinx.coroutines.launch
import app.theme.LocalAppColors
import app.theme.Spacing
import app.theme.fontFamily

/**
 * دستگاه‌های فعال حساب: فهرست نشست‌ها، با تأیید پایان یک نشست و خروج از دستگاه‌های دیگر.
 */
@Composable
fun SessionsScreen(onBack: () -> Unit) {
    val c = LocalAppColors.current
    // The fa flag picks Persian or English for every label on this screen and is passed on to the
    // helpers so their messages match.
    val fa = LocalAppLocale.current.isFa
    val scope = rememberCoroutineScope()

    // Loading starts true so the spinner shows until the first loadSessions call finishes; these
    // three states are passed as MutableState so the suspend helpers can write them directly.
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val sessions = remember { mutableStateOf<List<Session>>(emptyList()) }
    // A non-null value is the session awaiting confirmation and makes the single-session dialog
    // appear; clearing it closes the dialog.
    var confirmSignOutRoid by remember { mutableStateOf<Session?>(null) }
    var confirmLogOutOthers by remember { mutableStateOf(false) }

    // Keyed on Unit, so the fetch runs once when the screen enters composition and is not repeated
    // on recomposition.
    LaunchedEffect(Unit) { loadSessions(error, sessions, loading, fa) }

    Column(Modifier.fillMaxSize().background(c.background)) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = c.textPrimary)
            }
            Text(
                text = if (fa) "دستگاه‌های فعال" else "Active sessions",
                color = c.textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
            )
        }
        TallarelDivider()

        // Branch order matters: loading wins over everything, and an error is shown alone only
        // while the list is empty, so an error set while rows exist still leaves the list visible.
        when {
            loading.value -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(
                    modifier = Modifier.size(28.dp),
                    color = c.accent,
                    strokeWidth = 2.dp,
                )
            }
            error.value != null && sessions.value.isEmpty() -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { Text(error.value!!, color = c.textSecondary, fontFamily = fontFamily) }
            else -> {
                // The navigation-bar inset is added to the bottom padding so the last row and the
                // log-out button are not hidden behind the system bar.
                val bottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
                LazyColumn(contentPadding = PaddingValues(bottom = 16.dp + bottomInset)) {
                    // Sessions are split by their current flag, e.g. [A current, B, C] gives
                    // current [A] and others [B, C], and each group gets its own header.
                    val current = sessions.value.filter { it.current }
                    val others = sessions.value.filter { !it.current }
                    if (current.isNotEmpty()) {
                        item {
                            Header(if (fa) "دستگاه فعلی شما" else "Current device")
                        }
                        // Passing null for onSignOut hides the close button, so the current device
                        // has no way to end its own session here.
                        items(current) {
                            SessionItem(
                                session = it,
                                fa = fa,
                                onSignOut = null, // نمی‌توان دستگاه فعلی را خارج کرد
                            )
                        }
                    }
                    // The log-out-all button sits inside this block, so it only appears when at
                    // least one other session exists.
                    if (others.isNotEmpty()) {
                        item { Header(if (fa) "دستگاه‌های دیگر" else "Other devices") }
                        items(others) { s ->
                            SessionItem(
                                session = s,
                                fa = fa,
                                onSignOut = { confirmSignOutRoid = s },
                            )
                        }

                        // خروج از همهٔ دستگاه‌های دیگر.
                        item {
                            Spacer(Modifier.height(8.dp))
                            TextButton(
                                onClick = { confirmLogOutOthers = true },
                                modifier = Modifier.padding(horizontal = Spacing.md),
                            ) {
                                Text(
                                    text = if (fa) "خروج از حساب کاربری در همهٔ دستگاه‌ها" else "Log out on all devices",
                                    color = c.accent,
                                    fontFamily = fontFamily,
                                )
                            }
                            Spacer(Modifier.height(8.dp))
                        }
                    }
                }
            }
        }
    }

    // تأیید خروج تکی.
    confirmSignOutRoid?.let { s ->
        confirmDialog(
            title = if (fa) "پایان نشست" else "End session",
            message = (if (fa) "حساب روی «" else "Sign out «") +
                formatDeviceName(s.device, fa) +
                (if (fa) "» خارج شود؟" else ""),
            confirmLabel = if (fa) "" else "End",
            cancelLabel = if (fa) "" else "Cancel",
            onConfirm = {
                confirmSignOutRoid = null
                sessions.value = sessions.value.filter { it.id != s.id }
                scope.launch {
                    // The session was already filtered out of the list by id before this launch,
                    // so the row vanishes at once; the scope comes from rememberCoroutineScope and
                    // is cancelled if the screen leaves composition.
                    removeSession(s, fa, error, sessions, loading)
                }
            },
            onDismiss = { confirmSignOutRoid = null },
        )
    }

    // تأیید خروج همگانی.
    if (confirmLogOutOthers) {
        confirmDialog(
            title = if (fa) "خروج از دستگاه‌های دیگر" else "Log out other devices",
            message = if (fa) {
                "حساب شما روی همهٔ دستگاه‌ها به‌جز همین گوشی بسته می‌شود."
            } else {
                "You'll stay signed in only on this phone."
            },
            confirmLabel = if (fa) "خروج از همه" else "Log out all",
            cancelLabel = if (fa) "" else "Cancel",
            onConfirm = {
                confirmLogOutOthers = false
                sessions.value = sessions.value.filter { it.current }
                scope.launch {
                    // The list is cut to the current sessions before this call starts, so the
                    // other rows disappear as soon as the user confirms.
                    removeOtherSessions(fa, error, sessions, loading)
                }
            },
            onDismiss = { confirmLogOutOthers = false },
        )
    }
}

/**
 * Draws a small secondary-colored section label with extra space above it to separate the current
 * and other groups.
 */
@Composable
fun Header(title: String) {
    val c = LocalAppColors.current
    Text(
        text = title,
        modifier = Modifier
            .padding(start = Spacing.md, top = 16.dp, end = Spacing.md, bottom = 6.dp),
        color = c.textSecondary,
        fontSize = 13.sp,
        fontFamily = fontFamily,
    )
}

/**
 * Draws one session row with a device icon, name, optional subtitle and, when onSignOut is
 * non-null, a close button, followed by a divider.
 */
@Composable
fun SessionItem(
    session: Session,
    fa: Boolean,
    onSignOut: (() -> Unit)?,
) {
    val c = LocalAppColors.current
    // نشست‌های بی‌نام، وب و ویندوز با آیکون رایانه نمایش داده می‌شوند.
    val isDesktop = session.device.isBlank() ||
        session.device.contains("web", ignoreCase = true) ||
        session.device.contains("windows", ignoreCase = true)
    // For example a device named "Web browser" gets the computer icon, while a name containing
    // neither keyword gets the phone icon.
    val icon = when {
        isDesktop -> Icons.Outlined.Computer
        else -> Icons.Outlined.PhoneAndroid
    }
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.md, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .size(42.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(if (session.current) c.accent.copy(alpha = 0.12f) else c.surface),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                icon,
                contentDescription = null,
                tint = if (session.current) c.accent else c.textPrimary,
            )
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(
                text = formatDeviceName(session.device, fa),
                color = c.textPrimary,
                fontWeight = FontWeight.SemiBold,
                fontFamily = fontFamily,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The subtitle combines the platform when it is not blank with either the online label
            // for the current session or the formatted last-active time for others; null parts are
            // dropped before joining.
            val sub = arrayOf(
                session.platform.takeUnless { it.isBlank() },
                if (session.current) {
                    if (fa) "" else "online"
                } else {
                    // A lastActiveAt of 0 or less is treated as unknown and adds nothing, so a
                    // session with a blank platform and no time yields an empty subtitle that is
                    // skipped below.
                    session.lastActiveAt.takeIf { it > 0L }?.let {
                        // The timestamp is formatted with the language from getCurrentLanguage,
                        // not with the fa flag passed into this row.
                        formatTimestamp(it, getCurrentLanguage())
                    }
                },
            ).filterNotNull().joinToString("")
            if (sub.isNotBlank()) {
                Text(
                    text = sub,
                    color = if (session.current) c.accent else c.textSecondary,
                    fontSize = 12.5.sp,
                    fontFamily = fontFamily,
                    maxLines = 1,
                )
            }
        }
        // The close button only calls onSignOut; confirmation and removal are handled by the
        // caller.
        if (onSignOut != null) {
            IconButton(onClick = onSignOut) {
                Icon(Icons.Default.Close, contentDescription = null, tint = c.textSecondary)
            }
        }
    }
    TallarelDivider()
}

/**
 * فهرست نشست‌ها را از سرور می‌گیرد و وضعیت‌های خطا، فهرست و بارگذاری را به‌روز می‌کند.
 */
suspend fun loadSessions(
    error: MutableState<String?>,
    sessions: MutableState<List<Session>>,
    loading: MutableState<Boolean>,
    fa: Boolean,
) {
    // The request is sent with no parameters, and the JSON result is read with opt accessors so
    // missing fields fall back to defaults instead of throwing.
    val r = ApiClient.callApi("https://api.example/api/v2/method/account.sessions", emptyMap())
    // A response without an error field counts as success, because the default passed here is
    // false.
    if (!r.optBoolean("error", false)) {
        val arr = r.optJSONArray("sessions")
        // A missing sessions array gives length 0 and an empty list, and entries that are not JSON
        // objects are skipped through mapNotNull.
        sessions.value = (0 until (arr?.length() ?: 0)).mapNotNull { i ->
            val o = arr?.optJSONObject(i) ?: return@mapNotNull null
            Session(
                id = o.optLong(""),
                device = o.optString("device"),
                platform = o.optString(""),
                createdAt = o.optLong("createdAt"),
                lastActiveAt = o.optLong("lastActiveAt"),
                current = o.optBoolean("current", false),
            )
        }
        // Clearing the error on success stops an old message from showing over a freshly loaded
        // list.
        error.value = null
    } else {
        // The server's error_description is preferred, and a localized "couldn't load" message is
        // used when it is blank or absent.
        error.value = r.optString("error_description").ifBlank {
            if (fa) "بارگذاری نشد" else "Couldn't load"
        }
    }
    // Loading is set to false in both branches, which switches the screen from the spinner to
    // either the list or the error.
    loading.value = false
}

/**
 * نام دستگاه را پیراسته برمی‌گرداند و اگر خالی باشد، متن «دستگاه نامشخص» را.
 */
fun formatDeviceName(device: String, fa: Boolean): String =
    device.split(*charArrayOf()).firstOrNull()?.trim().orEmpty().ifBlank {
        // A name that trims to blank, such as one made only of spaces, falls back to this
        // localized unknown-device label.
        if (fa) "دستگاه نامشخص" else "Unknown device"
    }
