/*
 * Renders the side navigation drawer and the row layout used for its entries. Follower and
 * following counts start from values cached in the "tallarel_offline_cache" preferences, and
 * updateFollowCounts runs once on first composition to refresh them. Both counts, colors, strings
 * and the navigation callbacks go to DrawerSheetContent, which draws the sheet body. Text and
 * background colors switch to fixed light-mode values when the theme background is bright.
 */
package ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.i18n.LocalStrings
import app.theme.LocalAppColors
import app.theme.Spacing
import ir.tallarel.network.app.App

@Composable
fun TallarelDrawer(
    onProfile: () -> Unit,
    onBookmarks: () -> Unit,
    onPremium: () -> Unit,
    onSettings: () -> Unit,
    onFollowers: () -> Unit,
    onFollowing: () -> Unit,
    onClose: () -> Unit,
) {
    val colors = LocalAppColors.current
    // Luminance runs from 0 to 1, so a background above the midpoint, such as white at 1.0, counts
    // as a light theme.
    val isLightTheme = colors.background.luminance() > 0.5f
    val drawerContentColor = if (isLightTheme) Color(0xFF0F1419) else colors.textPrimary
    val drawerSecondaryColor = if (isLightTheme) Color(0xFF536471) else colors.textSecondary
    val messages = LocalStrings.current
    val appContext = App.getInstance()
    // Remembered, so preferences are read once while the drawer stays composed rather than on each
    // recomposition; mode 0 is Context.MODE_PRIVATE, and 0 is used when nothing is stored.
    val followingCount = remember {
        mutableIntStateOf(
            App
                .getInstance()
                .getSharedPreferences(
                    "tallarel_offline_cache",
                    0,
                ).getInt("following_count", 0),
        )
    }
    val followersCount = remember {
        mutableIntStateOf(
            App
                .getInstance()
                .getSharedPreferences(
                    "tallarel_offline_cache",
                    0,
                ).getInt("followers_count", 0),
        )
    }
    // Keyed on Unit, so the refresh starts once when the drawer enters composition and is
    // cancelled if it leaves.
    LaunchedEffect(Unit) {
        updateFollowCounts(appContext, followingCount, followersCount)
    }
    // Zero tonal elevation keeps the sheet exactly the chosen container color, with no elevation
    // tint.
    ModalDrawerSheet(
        modifier = Modifier.width(304.dp).fillMaxHeight(),
        drawerContainerColor = if (isLightTheme) Color.White else colors.background,
        drawerTonalElevation = 0.dp,
        content = {
            with(DrawerSheetContent(messages, drawerContentColor, onClose, onProfile, onBookmarks, onPremium, onSettings, appContext, drawerSecondaryColor, isLightTheme, onFollowing, onFollowers, followingCount, followersCount)) { Content() }
        },
    )
}

/**
 * Full-width clickable row with a 24 dp icon, a 20 dp gap, then a bold label, both in the same
 * tint; the icon has no content description because the label already names the entry.
 */
@Composable
fun DrawerRow(
    iconRes: Int,
    label: String,
    tint: Color,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = Spacing.spacingLg, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = tint,
        )
        Spacer(modifier = Modifier.width(20.dp))
        Text(
            text = label,
            color = tint,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge,
        )
    }
}
