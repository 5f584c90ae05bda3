/*
 * Renders the growth-advice card body: a header row, an optional loading hint and a numbered list
 * of tips, all read from state holders the caller owns. The header has an icon, a title in Persian
 * or English, an "AI" badge and either a refresh button or a small spinner. The refresh button
 * does not fetch anything itself. It launches a coroutine on the caller's scope that bumps
 * refreshTick, and work keyed on that counter is expected to set isRefreshing, tips and
 * activeSource. Because every value is read through MutableState, any change to these holders
 * redraws the card.
 */
package insights

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import app.i18n.LocalStrings
import ir.tallarel.network.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.theme.ExtendedColors

@Composable
private fun AdviceContent(
    isPersian: Boolean,
    insights: ExtendedColors,
    activeSource: MutableState<String>,
    isRefreshing: MutableState<Boolean>,
    onRefresh: CoroutineScope,
    refreshTick: MutableIntState,
    tips: MutableState<List<TipItem>>,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            painterResource(R.drawable.ic_tallarel_ai),
            null,
            Modifier.size(22.dp),
            Color.Unspecified,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            if (isPersian) "پیشنهاد برای رشد" else "Growth advice",
            Modifier.weight(1f),
            insights.textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall,
        )
        // The badge appears only when the source string is exactly "ai"; any other value,
        // including empty, hides it.
        if (activeSource.value == "ai") {
            Text(
                if (isPersian) "هوش مصنوعی" else "AI",
                Modifier
                    .clip(RoundedCornerShape(50))
                    .background(insights.accent.copy(alpha = 0.12f))
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                insights.accent,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // While refreshing, the spinner takes the button's place, so this button cannot start a
        // second refresh until isRefreshing returns to false.
        if (isRefreshing.value) {
            Spacer(Modifier.width(8.dp))
            CircularProgressIndicator(Modifier.size(16.dp), insights.accent, strokeWidth = 2.dp)
        } else {
            IconButton(
                onClick = { onRefresh.launch { refreshTick.intValue++ } },
                modifier = Modifier.size(36.dp),
            ) {
                RefreshIconContent(insights)
            }
        }
    }
    // The hint shows only while a refresh is running and the current source is not "ai". For
    // example, it shows when isRefreshing is true and the source is still empty, and it is hidden
    // once an AI result has arrived.
    if (isRefreshing.value && activeSource.value != "ai") {
        Spacer(Modifier.height(6.dp))
        Text(
            if (isPersian) "در حال بررسی حساب شما و ترندهای نیمبلی…"
            else "Looking at your account and Nimbly's trends…",
            color = insights.textSecondary,
            style = MaterialTheme.typography.labelMedium,
        )
    }
    Spacer(Modifier.height(10.dp))
    // Each tip is drawn in list order, and the list index decides its number. An empty list draws
    // nothing below the spacer.
    tips.value.forEachIndexed { index, tip ->
        Row(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 7.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                Modifier
                    .size(26.dp)
                    .clip(CircleShape)
                    .background(insights.surfaceSecondary),
                contentAlignment = Alignment.Center,
            ) {
                // Numbering starts at 1 (index 0 shows formatNumber(1)), formatted through the
                // current locale strings.
                Text(
                    LocalStrings.current.formatNumber(index + 1),
                    color = insights.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                // The title line is skipped when it is empty or whitespace only; the body line
                // below is always drawn, even if it is blank.
                if (!tip.title.isBlank()) {
                    Text(
                        tip.title,
                        color = insights.textPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            textDirection = TextDirection.Content,
                        ),
                    )
                }
                Text(
                    tip.body,
                    color = insights.textSecondary,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        textDirection = TextDirection.Content,
                    ),
                )
            }
        }
    }
}
