/*
 * Builds the navigation drawer's body: a scrolling column with a profile header (avatar, theme
 * icon, name, handle, follow counts) above a list of menu rows. The class only holds colors,
 * labels from AppSettings, the App user fields, two follow-count states and one callback per
 * destination, and Content reads them while composing. Every clickable item first calls
 * onNavigateHome and then its own callback, so that order holds for each destination.
 */
package ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import api.BrandingState
import api.Premium
import app.i18n.AppSettings
import app.theme.Spacing
import ir.tallarel.network.R
import ir.tallarel.network.app.App

class DrawerSheetContent(
    val profile: AppSettings,
    val contentColor: Color,
    val onNavigateHome: () -> Unit,
    val onOpenProfile: () -> Unit,
    val onBookmarks: () -> Unit,
    val onPremium: () -> Unit,
    val onSettings: () -> Unit,
    val app: App,
    val secondaryColor: Color,
    val isDrawerOpen: Boolean,
    val onFollowing: () -> Unit,
    val onFollowers: () -> Unit,
    val followingCount: MutableIntState,
    val followersCount: MutableIntState) {
    /**
     * Declared on ColumnScope, so it must be called from inside a Column; it emits one scrolling
     * Column into that parent.
     */
    @Composable
    fun ColumnScope.Content() {
        // Zero horizontal padding lets the divider and menu rows span the full width, while the
        // header column below adds its own spacingLg inset.
        Column(modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(start = 0.dp, top = Spacing.spacing24, end = 0.dp, bottom = Spacing.spacingXl), verticalArrangement = Arrangement.Top) {
                // Profile header
                Column(modifier = Modifier.padding(horizontal = Spacing.spacingLg), verticalArrangement = Arrangement.Top) {
                    val context = LocalContext.current
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        TallarelAvatar(url = app.photoUrl, size = 56.dp, onClick = { onNavigateHome(); onOpenProfile() })
                        // The weight(1f) spacer takes all free width, pushing the theme icon to
                        // the row's end.
                        Spacer(modifier = Modifier.weight(1f))
                        // The icon shows the dark-mode outline when isDrawerOpen is true and the
                        // light-mode outline when it is false; profile.theme serves as its
                        // accessibility description.
                        IconButton(onClick = { isDrawerOpen }, content = { Icon(painter = painterResource(if (isDrawerOpen) R.drawable.ic_twitter_dark_mode_outline else R.drawable.ic_twitter_light_mode_outline), contentDescription = profile.theme, tint = contentColor, modifier = Modifier.size(22.dp)) })
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    // The verified badge shows for any positive accountVerified, such as 1 or 2,
                    // but not for 0 or a negative value.
                    VerifiedName(name = resolveDisplayName(app.fullname, app.username), verified = app.accountVerified > 0, modifier = Modifier.clickable(onClick = { onNavigateHome(); onOpenProfile() }), style = MaterialTheme.typography.headlineMedium, nameColor = contentColor)
                    // A null username still renders, as a lone "@".
                    Text(text = "@${app.username ?: ""}", color = secondaryColor)
                    Spacer(modifier = Modifier.height(14.dp))
                    Row {
                        // Reading intValue here subscribes this composition to the state, so
                        // updating followingCount or followersCount redraws the numbers; the
                        // number and its label both open the same list.
                        Text(text = "${followingCount.intValue}", modifier = Modifier.clickable(onClick = { onNavigateHome(); onFollowing() }), color = contentColor, fontWeight = FontWeight.Bold)
                        Text(text = " ${profile.followingLabel}", modifier = Modifier.clickable(onClick = { onNavigateHome(); onFollowing() }), color = secondaryColor)
                        Spacer(modifier = Modifier.width(14.dp))
                        Text(text = "${followersCount.intValue}", modifier = Modifier.clickable(onClick = { onNavigateHome(); onFollowers() }), color = contentColor, fontWeight = FontWeight.Bold)
                        Text(text = " ${profile.followersLabel}", modifier = Modifier.clickable(onClick = { onNavigateHome(); onFollowers() }), color = secondaryColor)
                    }
                }
            Spacer(modifier = Modifier.height(16.dp))
                TallarelDivider()
                // Menu items
                Spacer(modifier = Modifier.height(4.dp))
                // Menu rows keep a fixed order: profile, bookmarks, the optional premium row, then
                // settings.
                DrawerRow(iconRes = R.drawable.ic_x_person, label = profile.profileLabel, onClick = { onNavigateHome(); onOpenProfile() }, tint = contentColor)
                DrawerRow(iconRes = R.drawable.ic_x_bookmark, label = profile.bookmarksLabel, onClick = { onNavigateHome(); onBookmarks() }, tint = contentColor)
                // The premium row appears when either the branding flag is set or the user is
                // premium; it is left out only when both are false.
                if (BrandingState.premiumVisible.value || Premium.isPremium()) {
                    DrawerRow(iconRes = R.drawable.ic_tallarel_premium_24_new, label = profile.premiumLabel, onClick = { onNavigateHome(); onPremium() }, tint = contentColor  )
                }
                DrawerRow(iconRes = R.drawable.ic_x_settings, label = profile.settingsLabel, onClick = { onNavigateHome(); onSettings() }, tint = contentColor  )
            }
    }
}
