package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.i18n.LocalAppLocale
import app.theme.LocalAppColors
import app.theme.Spacing
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ui.components.TallarelDivider

/**
 * Notification preferences (route notification_settings): which push types are shown, as the
 * bits of NotifyPrefs.pushOff that PushNotifier checks (0x400 turns every typed push off), and a
 * pause until a time (pauseUntil, in seconds). Each change is saved to the server by
 * SaveNotifyPrefsJob.
 */
@Composable
fun NotificationSettingsScreen(onBack: () -> Unit) {
    val colors = LocalAppColors.current
    val fa = LocalAppLocale.current.isFa
    val scope = rememberCoroutineScope()
    val pushOff = remember { mutableIntStateOf(0) }
    val pauseUntil = remember { mutableLongStateOf(0L) }
    val saving = remember { arrayOfNulls<Job>(1) }
    LaunchedEffect(Unit) { loadNotifySettings(pushOff, pauseUntil) }

    fun save() {
        // A newer change cancels the pending save during its delay, so only the last one is sent.
        saving[0]?.cancel()
        saving[0] = scope.launch { SaveNotifyPrefsJob(fa, pushOff.intValue, pauseUntil.longValue).execute() }
    }

    Column(Modifier.fillMaxSize().background(colors.background)) {
        Row(
            Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { NotificationBackIcon(colors) }
            Text(
                if (fa) "اعلان‌ها" else "Notifications",
                color = colors.textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
            )
        }
        TallarelDivider()
        Column(Modifier.verticalScroll(rememberScrollState())) {
            val allOn = pushOff.intValue and 0x400 == 0
            toggleRow(if (fa) "همهٔ اعلان‌ها" else "All notifications", "", allOn) {
                pushOff.intValue = pushOff.intValue xor 0x400
                save()
            }
            if (allOn) {
                listOf(
                    1 to (if (fa) "پیام‌ها" else "Messages"),
                    2 to (if (fa) "پسندها" else "Likes"),
                    4 to (if (fa) "پاسخ‌ها" else "Replies"),
                    16 to (if (fa) "دنبال‌کننده‌های جدید" else "New followers"),
                    40 to (if (fa) "سایر" else "Other"),
                ).forEach { (bits, title) ->
                    toggleRow(title, "", pushOff.intValue and bits == 0) { on ->
                        pushOff.intValue = if (on) pushOff.intValue and bits.inv() else pushOff.intValue or bits
                        save()
                    }
                }
            }
            TallarelDivider()
            Text(
                if (fa) "توقف موقت" else "Pause",
                color = colors.textSecondary,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.padding(horizontal = Spacing.spacingLg, vertical = 12.dp),
            )
            val now = System.currentTimeMillis() / 1000
            Row(Modifier.padding(horizontal = Spacing.spacingLg)) {
                listOf(0 to (if (fa) "خاموش" else "Off"), 1 to "1h", 8 to "8h", 24 to "24h").forEach { (hours, label) ->
                    val selected = if (hours == 0) pauseUntil.longValue <= now
                    else pauseUntil.longValue > now && (pauseUntil.longValue - now + 3599) / 3600 == hours.toLong()
                    FilterChip(
                        selected = selected,
                        onClick = {
                            pauseUntil.longValue = if (hours == 0) 0L else now + hours * 3600L
                            save()
                        },
                        label = { Text(label) },
                        modifier = Modifier.padding(end = 8.dp),
                    )
                }
            }
        }
    }
}
