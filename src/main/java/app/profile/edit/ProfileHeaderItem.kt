/*
 * Renders the top of a profile list as a single lazy-list item: a cropped cover with a scrim and
 * corner buttons, an overlapping avatar, name with badges, handle, bio, meta row, follow counts,
 * action buttons and a tab strip tied to a pager. ProfileHeaderItem is built once with the profile
 * data and every callback, then called through invoke inside a LazyItemScope, so it composes like
 * a function object. For the current user, the name, handle, cover and verification fall back to
 * values held by App.getInstance() when the profile lacks them. Shared MutableState objects for
 * the menu, avatar and loading flag let the parent screen and this header read and write the same
 * state, and the tabs scroll the shared PagerState through the supplied coroutine scope.
 */
package app.profile.edit

import app.i18n.AppSettings
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ir.tallarel.network.app.App
import insights.ProfileHeroCard
import androidx.compose.ui.geometry.Offset
import api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.defaults.formatDate
import ui.components.PageHolder
import ui.components.TallarelAvatar
import ui.components.TallarelDivider
import ui.components.TallarelOutlineButton
import ui.components.TallarelPrimaryButton
import ui.components.MentionText
import ui.components.resolveDisplayName
import app.image.AsyncImageView
import app.theme.ExtendedColors
import app.theme.Dimens
import model.UserProfile
import ui.components.VerifiedName

/**
 * Content of the profile header `item` in the profile list.
 *
 * Layout order:
 *   1. Cover image + gradient scrim + back button + menu button
 *   2. Avatar (−28 dp offset) + options button for other users
 *   3. Display name with badges + @username + optional bio
 *   4. Location, website and join date
 *   5. Count stats (clickable)
 *   6. Current-user hero card (only when [isCurrentUser])
 *   7. Action buttons
 *   8. Tab row between two dividers
 */
internal class ProfileHeaderItem(
    // ── Data ──────────────────────────────────────────────────────────
    private val user: UserProfile,
    private val isCurrentUser: Boolean,
    private val colors: ExtendedColors,
    private val navigator: PageHolder,
    // ── Lambdas / refs ────────────────────────────────────────────────
    private val onBackClick: () -> Unit,
    private val menuExpanded: MutableState<Boolean>,
    private val onMore: (Long) -> Unit,
    private val strings: AppSettings,
    private val onRefreshClick: () -> Unit,
    private val context: Context,
    private val avatarState: MutableState<UserProfile?>,
    private val onFollowersClick: () -> Unit,
    private val onFollowingClick: () -> Unit,
    private val onSettingsClick: () -> Unit,
    private val backgroundColor: Long,
    private val onMessage: (Long) -> Unit,
    private val isLoading: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val tabs: List<ProfileTab>,
    private val pagerState: PagerState
) {
    /**
     * Composes the sections top to bottom and must run during composition, because it reads theme
     * values and composition locals.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A username that is null, blank or the literal text "null" gives a null link; any other
        // username is appended to the profile base path.
        val profileUrl =
            user.username
                ?.takeIf { !it.isBlank() && it != "null" }
                ?.let { "https://social.example/$it" }

        // ── 1. Cover image ──────────────────────────────────────────────
        Box(modifier = Modifier.fillMaxWidth().height(125.dp)) {
            // Takes the first usable cover: the profile's own, then, only for the current user,
            // the app-wide cover. Null, blank and "null" entries are skipped; for example, an
            // empty user.coverUrl on the current user with an app cover "x.jpg" gives "x.jpg",
            // while for another user it gives null.
            val coverUrl =
                listOf(
                    user.coverUrl,
                    if (isCurrentUser) App.getInstance().coverUrl else null
                ).firstOrNull { !it.isNullOrBlank() && it != "null" }

            // The image fills the 125 dp box and is cropped to it; the surface colour shows when
            // there is no cover. The image is clickable only when a cover exists, and a click
            // opens the viewer on a one-item list at index 0.
            AsyncImageView(
                coverUrl,
                null,
                Modifier
                    .fillMaxSize()
                    .background(colors.surface)
                    .then(
                        if (!coverUrl.isNullOrBlank()) {
                            // The remember keys rebuild the click lambda when the navigator or the
                            // cover changes, so a stale URL is never captured.
                            Modifier.clickable(
                                onClick = remember(navigator, coverUrl, profileUrl) {
                                    { navigator.showUrls(listOf(coverUrl), 0) }
                                }
                            )
                        } else {
                            Modifier
                        }
                    ),
                ContentScale.Crop
            )
            // Drawn after the image so it sits on top: a gradient from the scrim colour at the top
            // edge to transparent keeps the back and menu icons readable over bright covers.
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                listOf(colors.scrim, Color.Transparent)
                            )
                        )
            )

            // Back button
            IconButton(
                onClick = onBackClick,
                modifier = Modifier.align(Alignment.TopStart).padding(4.dp)
            ) {
                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
            }

            // Menu button
            IconButton(
                onClick = remember { { menuExpanded.value = true } },
                modifier = Modifier.align(Alignment.TopEnd).padding(4.dp)
            ) {
                Icon(imageVector = Icons.Filled.MoreVert, contentDescription = null)
            }
        }

        // Sections 2 to 9 share this horizontal screen padding; the cover and the tab strip stay
        // edge to edge.
        Column(modifier = Modifier.padding(horizontal = Dimens.screenPadding)) {
            // ── 2. Avatar + options button ──────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth().offset(y = (-28).dp),
                verticalAlignment = Alignment.Bottom
            ) {
                // Uses photoUrl and falls back to avatarUrl when photoUrl is blank. The row's −28
                // dp offset moves it up over the cover's bottom edge, but an offset only shifts
                // drawing, so the row's original layout space below stays empty.
                TallarelAvatar(
                    url = user.photoUrl.ifBlank { user.avatarUrl },
                    size = 72.dp,
                    openViewer = true
                )
                // The weighted spacer takes all free width and pushes the share button to the end
                // of the row.
                Spacer(Modifier.weight(1f))
                // Only other users get this round share button; the current user has Share in the
                // action row instead.
                if (!isCurrentUser) {
                    IconButton(
                        onClick = { shareProfile(context, avatarState) },
                        modifier =
                            Modifier
                                .size(36.dp)
                                .clip(CircleShape)
                                .border(1.dp, colors.border, CircleShape)
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Share,
                            contentDescription = null,
                            tint = colors.textPrimary,
                            modifier = Modifier.size(16.dp)
                        )
                    }
                }
            }

            // ── 3. Display name + badges ────────────────────────────────
            val name =
                user.fullName?.takeIf { !it.isBlank() }
                    ?: if (isCurrentUser) App.getInstance().fullname else null
            // Same fallback as the name: for the current user, a blank or null profile username is
            // replaced by the app-stored one. The @handle below reads user.username directly
            // instead.
            val username =
                user.username?.takeIf { !it.isBlank() }
                    ?: if (isCurrentUser) App.getInstance().username else null
            val title = resolveDisplayName(name, username)
            // The badge shows if any one of three holds: the boolean flag is true, the numeric
            // verify field is above zero, or this is the current user and the app-level
            // accountVerified is above zero.
            val isVerified =
                user.verified == true || user.verify > 0 ||
                    (isCurrentUser && App.getInstance().accountVerified > 0)
            // The premium flag is shown as the supporter badge next to the name.
            val isPremium = user.premium
            VerifiedName(
                name = title,
                verified = isVerified,
                style = MaterialTheme.typography.headlineMedium,
                supporterBadge = isPremium
            )

            // ── 4. @username ────────────────────────────────────────────
            val localContext = LocalContext.current
            // Composition locals are read here and captured, because the pointerInput block runs
            // in a coroutine where they cannot be read.
            val hapticFeedback = LocalHapticFeedback.current
            // U+2066 (left-to-right isolate) and U+2069 (pop directional isolate) wrap the handle,
            // so "@name" keeps its order inside right-to-left text. A null username renders as a
            // bare "@".
            Text(
                text = "\u2066@${user.username ?: ""}\u2069",
                modifier =
                    Modifier.pointerInput(user.username) {
                        // Keying pointerInput on the username restarts the gesture detector when
                        // the handle changes. A long press builds a CopyUsernameAction and invokes
                        // it with Offset.Zero.
                        detectTapGestures(
                            onLongPress = {
                                CopyUsernameAction(user, localContext, hapticFeedback, strings)(Offset.Zero)
                            }
                        )
                    },
                color = colors.textSecondary
            )

            // ── 5. Bio ──────────────────────────────────────────────────
            if (!user.bio.isNullOrBlank()) {
                Spacer(Modifier.height(8.dp))
                // The bio is shown only when it is non-blank; mentions render styled, but tapping
                // one does nothing because onMention is empty.
                MentionText(
                    text = user.bio,
                    style = MaterialTheme.typography.bodyLarge,
                    textColor = colors.textPrimary,
                    onMention = {}
                )
            }

            // Keeps a fixed gap above the meta row whether or not a bio was shown.
            Spacer(Modifier.height(8.dp))

            // ── 6. Location, website and join date ──────────────────────
            val location = (user.location ?: "").trim()
            // Null location and website become empty strings and are trimmed, so ProfileMetaRow
            // always gets non-null text.
            val website = (user.website ?: "").trim()
            // A positive timestamp is formatted and given a localized prefix chosen by isPersian.
            // Zero or a negative value uses joinDateFallback.
            val joined =
                if (user.joinedAt > 0) {
                    val date = user.joinedAt.formatDate()
                    if (strings.isPersian) "عضویت از $date" else "Joined $date"
                } else {
                    strings.joinDateFallback
                }
            ProfileMetaRow(location, website, joined)

            Spacer(Modifier.height(12.dp))

            // ── 7. Stats (clickable) ────────────────────────────────────
            Row {
                // followingTotal is used when positive, otherwise followingCount; for example, a
                // total of 0 with a count of 15 shows "15".
                val followingTotal = user.followingTotal.takeIf { it > 0 } ?: user.followingCount
                // The number and its label are separate Text items, each with its own clickable,
                // so a tap on either one fires the same callback.
                Text(
                    text = followingTotal.toString(),
                    modifier = Modifier.clickable(onClick = onFollowersClick),
                    color = colors.textPrimary,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = " ${strings.following}  ",
                    modifier = Modifier.clickable(onClick = onFollowersClick),
                    color = colors.textSecondary
                )
                Text(
                    text = user.followersCount.toString(),
                    modifier = Modifier.clickable(onClick = onFollowingClick),
                    color = colors.textPrimary,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = " ${strings.followers}",
                    modifier = Modifier.clickable(onClick = onFollowingClick),
                    color = colors.textSecondary
                )
            }

            Spacer(Modifier.height(14.dp))

            // ── 8. Current-user hero card ───────────────────────────────
            if (isCurrentUser) {
                // Only the current user's header shows the hero card, and it receives the refresh
                // callback.
                ProfileHeroCard(onRefreshClick)
                Spacer(Modifier.height(10.dp))
            }

            // ── 9. Action buttons ───────────────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The current user gets Edit profile and Share; other users get Message and a
                // follow control, each filling half of the row.
                if (isCurrentUser) {
                    TallarelOutlineButton(
                        text = strings.editProfile,
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        onClick = onSettingsClick
                    )
                    Spacer(Modifier.width(8.dp))
                    TallarelOutlineButton(
                        text = strings.share,
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        onClick = { shareProfile(context, avatarState) }
                    )
                } else {
                    TallarelOutlineButton(
                        text = strings.message,
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        onClick = { onMessage(user.id) }
                    )
                    Spacer(Modifier.width(8.dp))
                    // isLoading decides which button is shown. True gives an outline button
                    // labelled following, and false gives a primary follow button. Both launch
                    // toggleFollowState in coroutineScope with the same shared isLoading state.
                    if (isLoading.value) {
                        TallarelOutlineButton(
                            text = strings.following,
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                            onClick = { coroutineScope.launch { toggleFollowState(user, isLoading) } }
                        )
                    } else {
                        TallarelPrimaryButton(
                            text = strings.follow,
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                            onClick = { coroutineScope.launch { toggleFollowState(user, isLoading) } }
                        )
                    }
                }
            }

            Spacer(Modifier.height(12.dp))
        }

        // Divider above tabs
        TallarelDivider()

        // ── 10. Tab row ─────────────────────────────────────────────────
        Row(modifier = Modifier.fillMaxWidth()) {
            // One equally weighted tab is made per entry. Most labels come from strings, but
            // VIDEOS uses an inline literal chosen by isPersian.
            tabs.forEachIndexed { index, tab ->
                val tabLabel =
                    when (tab) {
                        ProfileTab.POSTS -> strings.posts
                        ProfileTab.IMAGES -> strings.media
                        ProfileTab.VIDEOS -> if (strings.isPersian) "\u0648\u06cc\u062f\u06cc\u0648\u0647\u0627" else "Videos"
                        ProfileTab.LIKED -> strings.likes
                    }
                // A tab is selected when the pager's current page equals its index, so the order
                // of tabs must match the order of pager pages.
                ProfileTabItem(
                    tabLabel,
                    pagerState.currentPage == index,
                    Modifier.weight(1f)
                ) {
                    // animateScrollToPage is a suspend function, so it is launched in the supplied
                    // scope instead of running in the plain click handler.
                    coroutineScope.launch {
                        pagerState.animateScrollToPage(index)
                    }
                }
            }
        }

        // Divider below tabs
        TallarelDivider()
    }
}
