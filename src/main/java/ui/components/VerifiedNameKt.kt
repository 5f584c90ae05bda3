package ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.i18n.LocalStrings
import app.theme.LocalAppColors
import ir.tallarel.network.R

/**
 * Renders a display name with an optional verified badge and an optional
 * supporter badge. The supporter badge is clickable.
 *
 * @param name Display name shown inside the [Text].
 * @param verified Whether to render the verified badge.
 * @param modifier Modifier applied to the wrapping [Row].
 * @param style Text style for the name; defaults to `MaterialTheme.typography.headlineMedium`.
 * @param maxLines Maximum lines for the name; defaults to 1.
 * @param supporterBadge Whether to render the supporter badge.
 * @param nameColor Color for the name; defaults to `colors.textPrimary`.
 * @param fontWeight Weight applied to the name; defaults to `FontWeight.Bold`.
 */
@Composable
fun VerifiedName(
    name: String,
    verified: Boolean,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.headlineMedium,
    maxLines: Int = 1,
    supporterBadge: Boolean = false,
    nameColor: Color? = null,
    fontWeight: FontWeight? = FontWeight.Bold,
) {

    val colors = LocalAppColors.current
    val strings = LocalStrings.current

    // The toast host may be absent from the composition; a failed lookup yields null.
    val toastHost = runCatching { LocalToast.current }.getOrNull()
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // weight(1f, fill = false) lets a long name shrink and ellipsize so the badges after it
        // stay visible, while a short name keeps its natural width.
        Text(
            text = uiTitleText(name),
            style = style.uiTitle(),
            maxLines = maxLines,
            overflow = TextOverflow.Ellipsis,
            fontWeight = fontWeight,
            color = nameColor ?: colors.textPrimary,
            modifier = Modifier.weight(1f, fill = false)
        )
        if (verified) {
            // Each badge brings its own 4dp gap, so with both shown the spacing is even.
            Spacer(Modifier.width(4.dp))
            Icon(
                painter = painterResource(id = R.drawable.ic_x_verified),
                contentDescription = "Verified",
                modifier = Modifier.size(18.dp),
                tint = colors.accent
            )
        }
        if (supporterBadge) {
            Spacer(Modifier.width(4.dp))
            // A background luminance below 0.3 counts as dark; pure black has luminance 0, so the
            // badge gets the light grey tint.
            val isDark = colors.background.luminance() < 0.3f
            val bodyColor = if (isDark) Color(0xFFE7E9EA) else Color(0xFF000000)
            val description = if (strings.isPersian) "حامی لومورا" else "Lumora supporter"
            // Keyed on toastHost and strings, so the handler is rebuilt only when either changes
            // and is kept across other recompositions.
            val onTap = remember(toastHost, strings) { supporterBadgeTapHandler(toastHost, strings) }
            // indication = null removes the press ripple while the badge still reacts to taps.
            Icon(
                painter = painterResource(id = R.drawable.tno_pr),
                contentDescription = description,
                modifier = Modifier
                    .size(24.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onTap
                    ),
                tint = bodyColor
            )
        }
    }
}

/**
 * Returns the trimmed [name], else the trimmed [username], else a default;
 * empty values and the literal "null" are skipped.
 */
internal fun resolveDisplayName(name: String?, username: String?): String {
    val n = name?.trim().orEmpty()
    // The literal "null" is rejected, so a name of " null " trims to "null" and falls through to
    // the username.
    if (n.isNotEmpty() && n != "null") return n
    val u = username?.trim().orEmpty()
    if (u.isNotEmpty() && u != "null") return u
    // Only reached when both inputs are null, blank or "null" after trimming.
    return "Lumora"
}
