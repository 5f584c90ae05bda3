/*
 * Shared Compose building blocks for the app's screens: placeholders for empty, error and loading
 * states, shimmering skeleton shapes, avatars, badges, a divider and styled buttons. Each reads
 * its colours from LocalAppColors, so it follows whatever palette is provided higher in the
 * composition. ErrorState is built on EmptyState, which draws its action with
 * TallarelPrimaryButton, and FeedSkeleton assembles SkeletonBlock shapes separated by
 * TallarelDivider. TallarelAvatar always paints DefaultAvatar first and layers the remote image
 * over it only when the URL passes its checks.
 */
package ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.i18n.LocalStrings
import coil.compose.AsyncImage
import app.theme.ComponentSizes
import app.theme.LocalAppColors
import app.theme.Spacing
import ir.tallarel.network.R

/**
 * Centred placeholder with an icon, a title, a subtitle and an optional action. In compact mode it
 * skips fillMaxSize and stacks from the top, so it can sit inside a list or card. In full mode it
 * fills and centres within the available space.
 */
@Composable
public fun EmptyState(
    title: String,
    subtitle: String,
    icon: ImageVector = Icons.Outlined.Inbox,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    compact: Boolean = false,
) {
    val colors = LocalAppColors.current
    // Full width is always applied; the extra fillMaxSize is chained through then only in
    // non-compact mode, before the outer padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (compact) Modifier else Modifier.fillMaxSize())
            .padding(Spacing.spacingXxl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = if (compact) Arrangement.Top else Arrangement.Center,
    ) {
        Icon(icon, contentDescription = null, tint = colors.textSecondary, modifier = Modifier.size(40.dp))
        Spacer(Modifier.height(Spacing.spacingMd))
        Text(title, style = MaterialTheme.typography.titleLarge, color = colors.textPrimary)
        Spacer(Modifier.height(Spacing.spacingXs))
        Text(subtitle, style = MaterialTheme.typography.bodyMedium, color = colors.textSecondary)
        // The button appears only when both the label and the callback are given; a label without
        // a callback, or a callback without a label, shows no button.
        if (actionLabel != null && onAction != null) {
            Spacer(Modifier.height(Spacing.spacingLg))
            TallarelPrimaryButton(text = actionLabel, onClick = onAction)
        }
    }
}

/**
 * Reuses EmptyState in full-screen mode with the cloud-off icon, a fixed title and a fixed "Try
 * again" action that calls onRetry.
 */
@Composable
public fun ErrorState(message: String, onRetry: () -> Unit) {
    EmptyState(
        title = "Something went wrong",
        subtitle = message,
        icon = Icons.Outlined.CloudOff,
        actionLabel = "Try again",
        onAction = onRetry,
    )
}

/**
 * Loading placeholder shaped like feed posts: an avatar circle, three text lines of different
 * widths and a large media block.
 */
@Composable
public fun FeedSkeleton(count: Int = 4) {
    Column(Modifier.fillMaxWidth().padding(Spacing.spacingLg)) {
        // A count of zero or less draws nothing. Every row, including the last, is followed by
        // spacing, a divider and more spacing.
        repeat(count) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                // The 999dp radius far exceeds the 40dp block, so the rounded shape comes out as a
                // circle.
                SkeletonBlock(Modifier.size(40.dp), height = 40.dp, cornerRadius = 999.dp)
                Spacer(Modifier.width(Spacing.spacingMd))
                Column(Modifier.weight(1f)) {
                    SkeletonBlock(Modifier.fillMaxWidth(0.45f), height = 12.dp)
                    Spacer(Modifier.height(8.dp))
                    SkeletonBlock(Modifier.fillMaxWidth(), height = 12.dp)
                    Spacer(Modifier.height(6.dp))
                    SkeletonBlock(Modifier.fillMaxWidth(0.8f), height = 12.dp)
                    Spacer(Modifier.height(12.dp))
                    SkeletonBlock(Modifier.fillMaxWidth(), height = 160.dp, cornerRadius = 12.dp)
                }
            }
            Spacer(Modifier.height(Spacing.spacingXl))
            TallarelDivider()
            Spacer(Modifier.height(Spacing.spacingXl))
        }
    }
}

/**
 * Fills the available space and centres a small, thin progress spinner in the accent colour.
 */
@Composable
public fun FullScreenLoading() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = LocalAppColors.current.accent, strokeWidth = 2.5.dp, modifier = Modifier.size(28.dp))
    }
}

/**
 * Rounded rectangle with a sweeping gradient, used as a loading placeholder. The caller's modifier
 * sets the width, and this block adds its own height. Each block runs its own infinite transition,
 * so blocks are not synchronised with each other.
 */
@Suppress("SuspiciousModifierThen")
@Composable
public fun SkeletonBlock(
    modifier: Modifier = Modifier,
    height: Dp = 14.dp,
    cornerRadius: Dp = 8.dp,
) {
    val colors = LocalAppColors.current
    // translate climbs linearly from 0 to 1000 over 1280 ms and then jumps back to 0, because
    // RepeatMode is Restart.
    val infinite = rememberInfiniteTransition(label = "skel")
    val translate = infinite.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1280, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "shift",
    )
    // The gradient band runs diagonally from (translate − 200, 0) to (translate, 200) in pixels.
    // At translate 500, for example, it spans (300, 0) to (500, 200), with the lighter chip colour
    // in the middle. Reading translate.value here makes the block recompose on every frame.
    val brush = Brush.linearGradient(
        colors = listOf(colors.surfaceSecondary, colors.chip, colors.surfaceSecondary),
        start = Offset(translate.value - 200f, 0f),
        end = Offset(translate.value, 200f),
    )
    // clip MUST come before background, otherwise the visible shape stays square.
    Box(
        modifier
            .clip(RoundedCornerShape(cornerRadius))
            .then(Modifier.background(brush))
            .height(height)
    )
}

/** Circular user avatar; with [openViewer] set, a tap shows the image in the media viewer. */
@Composable
public fun TallarelAvatar(
    url: String?,
    size: Dp = Spacing.spacing40,
    modifier: Modifier = Modifier,
    openViewer: Boolean = false,
    contentDescription: String? = null,
    onClick: (() -> Unit)? = null,
) {
    val colors = LocalAppColors.current
    // The media viewer state is read only when openViewer is set.
    val viewer = if (openViewer) LocalMediaViewerState.current else null
    // The viewer action is used only when openViewer is true, the URL is not blank and a viewer is
    // present; otherwise onClick is used. remember keeps the same lambda instance until the
    // viewer, URL or description changes.
    val click: (() -> Unit)? = when {
        openViewer && !url.isNullOrBlank() && viewer != null -> {
            remember(viewer, url, contentDescription) {
                { viewer.showUrl(url, contentDescription) }
            }
        }
        else -> onClick
    }
    // Filters out placeholder URLs after trimming. An empty string, the text "null" in any letter
    // case, anything containing profile_default_photo and anything ending in /img/default.png all
    // count as having no image. For example, " NULL " trims to "NULL" and is rejected.
    val hasUrl = url?.trim().orEmpty().let { u ->
        u.isNotEmpty() && !u.equals("null", ignoreCase = true) &&
            !u.contains("profile_default_photo") &&
            !u.endsWith("/img/default.png")
    }
    Box(
        modifier
            .size(size)
            .clip(CircleShape)
            .then(if (click != null) Modifier.clickable(onClick = click) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        // The default avatar is always drawn underneath, so it stays visible wherever the remote
        // image has not been painted on top.
        DefaultAvatar(size)
        // contentDescription goes only to the viewer, so the image itself carries no accessibility
        // description.
        if (hasUrl) {
            AsyncImage(
                model = url?.getSafeURL(),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                contentDescription = null,
            )
        }
    }
}

/**
 * Fallback avatar: the bundled profile silhouette on a circular background, anchored to the
 * bottom.
 */
@Composable
public fun DefaultAvatar(size: Dp) {
    val colors = LocalAppColors.current
    val background = colors.background
    // Weighted sum of the raw colour channels decides whether the theme background is dark.
    val isDark = background.red * 0.2126f + background.green * 0.7152f + background.blue * 0.0722f < 0.4f
    // The background and tint both switch on the same isDark test. A pure black background scores
    // 0 and counts as dark; pure white scores 1.0 and counts as light.
    val defaultAvatarBg = if (isDark) Color(0xFF3A4046) else Color(0xFFCFD9DE)
    val defaultAvatarTint = if (isDark) Color(0xFF8B98A5) else Color.White
    Box(
        Modifier
            .size(size)
            .clip(CircleShape)
            .background(defaultAvatarBg),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Icon(
            painter = painterResource(R.drawable.profile_default_photo),
            contentDescription = null,
            tint = defaultAvatarTint,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

/**
 * A full-width rule 0.5 dp tall, drawn as a filled box in the theme's divider colour.
 */
@Composable
public fun TallarelDivider(modifier: Modifier = Modifier) {
    Box(
        modifier
            .fillMaxWidth()
            .height(0.5.dp)
            .background(LocalAppColors.current.divider)
    )
}

/** Compact numeric badge; counts above [max] show as "max+", counts of zero or less show nothing. */
@Composable
public fun CountBadge(
    count: Int,
    modifier: Modifier = Modifier,
    max: Int = 99,
    highlighted: Boolean = false,
) {
    // Returning early means a zero or negative count takes up no space in the layout.
    if (count <= 0) return
    val colors = LocalAppColors.current
    val strings = LocalStrings.current
    // Numbers pass through strings.localize, so digits follow the current language. With count 150
    // and max 99, the text is localize(99) followed by "+".
    val text = if (count > max) "${strings.localize(max)}+" else strings.localize(count)
    // With one character and no padding, the 18 dp minimum width makes a circle. Longer text gets
    // 5 dp of side padding and stretches into a pill. Highlighted badges use the secondary text
    // colour at 55% alpha in place of the accent.
    Box(
        modifier
            .height(18.dp)
            .widthIn(min = 18.dp)
            .clip(CircleShape)
            .background(if (highlighted) colors.textSecondary.copy(alpha = 0.55f) else colors.accent)
            .padding(horizontal = if (text.length > 1) 5.dp else 0.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Font padding is turned off and the line height is pinned to the font size, so the 11 sp
        // glyphs stay vertically centred inside the 18 dp height.
        Text(
            text,
            color = colors.buttonOnAccent,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 11.sp,
            maxLines = 1,
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
        )
    }
}

/**
 * Outlined button, 36 dp tall, with a 1 dp theme border and the primary text colour. The height
 * comes after the caller's modifier, so a height set by the caller comes first and wins.
 */
@Suppress("SuspiciousModifierThen")
@Composable
public fun TallarelOutlineButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    OutlinedButton(
        onClick = onClick,
        enabled = enabled,
        colors = ButtonDefaults.outlinedButtonColors(contentColor = colors.textPrimary),
        border = BorderStroke(1.dp, colors.border),
        shape = RoundedCornerShape(ComponentSizes.maxHeight),
        contentPadding = PaddingValues(horizontal = 16.dp),
        modifier = modifier.then(Modifier.height(36.dp)),
    ) { Text(text) }
}

/**
 * Main call-to-action button, 40 dp tall. With filled set it uses the filled container colours;
 * otherwise it uses the accent colours. When disabled, both styles share the disabled colour, with
 * the container at 35% alpha.
 */
@Suppress("SuspiciousModifierThen")
@Composable
public fun TallarelPrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    filled: Boolean = true,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    // The corner radius is taken from ComponentSizes.maxHeight, the same value the outline button
    // uses, so both share one corner style.
    Button(
        onClick = onClick,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (filled) colors.buttonFilled else colors.accent,
            contentColor = if (filled) colors.buttonOnFilled else colors.buttonOnAccent,
            disabledContainerColor = colors.disabled.copy(alpha = 0.35f),
            disabledContentColor = colors.disabled,
        ),
        shape = RoundedCornerShape(ComponentSizes.maxHeight),
        contentPadding = PaddingValues(horizontal = 18.dp),
        modifier = modifier.then(Modifier.height(40.dp)),
    ) { Text(text) }
}

/**
 * Text-only action in bold labelLarge style.
 */
@Composable
public fun TallarelTextButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    // enabled changes only the text colour, switching between accent and disabled.
    TextButton(onClick = onClick) {
        Text(
            text,
            color = if (enabled) colors.accent else colors.disabled,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Bold,
        )
    }
}
