/*
 * Builds a 56 dp profile top bar with a back button, the display name with its verified flag and
 * post count, and a menu button. It picks an avatar URL from the profile, and falls back to the
 * app's own photo only when showSelf is true. When a URL is found, the avatar is drawn tiny,
 * blurred and darkened behind the row, and all foreground content turns white. Otherwise the bar
 * uses theme.surface and theme.textPrimary. The only state it writes is menuVisible, which the
 * more button sets to true.
 */
package app.profile.edit

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import app.theme.ExtendedColors
import coil.compose.AsyncImage
import coil.request.ImageRequest
import ir.tallarel.network.app.App
import model.UserProfile
import ui.components.VerifiedName
import ui.components.resolveDisplayName

@Composable
fun AnimatedVisibilityScope.ProfileHeaderContent(profile: UserProfile, showSelf: Boolean, theme: ExtendedColors, context: Context, onBackClick: () -> Unit, settings: AppSettings, menuVisible: MutableState<Boolean>) {
    val profileAvatar = profile.avatarUrl
    val ownAvatar = if (showSelf) {
        App.getInstance().photoUrl
    } else {
        null
    }
    // Array order sets priority: the profile avatar beats the app photo, and the first entry that
    // is non-blank and not the literal text "null" is kept. For example, avatarUrl "" with
    // showSelf true and photoUrl "a.jpg" yields "a.jpg".
    val array = arrayOf(profileAvatar, ownAvatar)
    var avatarUrl: String? = null
    for (candidate in array) {
        if (!candidate.isNullOrBlank() && candidate != "null") {
            avatarUrl = candidate
            break
        }
    }
    val lightContent = avatarUrl != null
    val contentColor = if (lightContent) Color.White else theme.textPrimary
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(theme.surface),
    ) {
        if (avatarUrl != null) {
            // Keyed on the URL, so the request is rebuilt only when the chosen avatar changes. A
            // 48 by 16 decode is enough because the 18 dp blur removes detail and Crop stretches
            // the image over the bar.
            val imageRequest = remember(avatarUrl) {
                ImageRequest.Builder(context)
                    .data(avatarUrl)
                    .size(48, 16)
                    .crossfade(true)
                    .build()
            }
            AsyncImage(
                model = imageRequest,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .blur(18.dp),
                contentScale = ContentScale.Crop,
                filterQuality = FilterQuality.Low,
            )
            // The 42% black scrim keeps the white text readable over any avatar colours.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.42f)),
            )
        }
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBackClick) {
                ArrowBackIconContent(contentColor)
            }
            // Weight 1 gives the name column all the width left between the two icon buttons.
            Column(modifier = Modifier.weight(1f)) {
                VerifiedName(
                    name = resolveDisplayName(profile.fullName, profile.username),
                    verified = profile.verify > 0,
                    nameColor = contentColor,
                    style = MaterialTheme.typography.titleMedium,
                )
                var countText = profile.postsCount.toString()
                if (settings.persianDigits) {
                    val builder = StringBuilder(countText.length)
                    // Each ASCII digit is replaced by the table entry at index ch - '0', so 120
                    // becomes the entries at indices 1, 2 and 0; any other character passes
                    // through unchanged.
                    for (ch in countText) {
                        // Swap ASCII digits for Persian digits
                        builder.append(if (ch in '0'..'9') "\u06f0\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9"[ch - '0'] else ch)
                    }
                    countText = builder.toString()
                }
                val statsText = countText + " " + settings.suffix
                Text(
                    text = statsText,
                    style = MaterialTheme.typography.labelMedium,
                    color = contentColor.copy(alpha = 0.78f),
                )
            }
            // Remembered without keys, so the same lambda instance reaches IconButton on every
            // recomposition.
            val StateAction = remember { { menuVisible.value = true } }
            IconButton(onClick = StateAction) {
                MoreIconContent(contentColor)
            }
        }
    }
}
