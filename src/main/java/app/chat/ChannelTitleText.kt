package app.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import app.i18n.AppSettings
import app.theme.ExtendedColors

@Composable
private fun ChannelTitleText(
    colors: ExtendedColors,
    settings: AppSettings,
    pendingSettings: Long,
    enabled: Boolean,
    state: MutableIntState,
    bottomPadding: MutableIntState
) {
    val title = when {
        enabled && state.intValue == 2 -> if (settings.isPersian) "حذف کانال" else "Delete channel"
        enabled -> settings.deleteChatTitle
        pendingSettings > 0L -> settings.deleteChatTitle
        bottomPadding.intValue > 0 -> settings.leaveChatTitle
        else -> settings.deleteChatTitle
    }

    Text(
        text = title,
        color = colors.textPrimary
    )
}
