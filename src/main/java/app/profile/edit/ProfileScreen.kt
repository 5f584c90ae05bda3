/*
 * Renders a user's profile page in Compose. ProfileScreen keeps the loading, error, profile,
 * wall-post, paging and dialog flags in remembered MutableState objects and passes those same
 * objects to the helper classes that load data and build the list, so their writes show up here. A
 * keyed LaunchedEffect runs the profile load again whenever userId changes or reloadKey is bumped,
 * and the retry and block paths rely on that. The screen shows a full-screen spinner while
 * loading, then either the profile list with its action sheet, block confirmation and report
 * sheet, or an error view. ProfileMetaRow, MetaItem and ProfileTabItem draw the header's meta line
 * and tab labels, and shareProfile sends the profile's address through the system chooser.
 */
package app.profile.edit

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.i18n.LocalLocale
import app.model.Post
import model.UserProfile
import app.theme.LocalAppColors
import app.ui.ActionSheet
import ui.components.confirmDialog
import ui.components.LocalMediaViewerState
import ui.components.ErrorState
import ui.components.FullScreenLoading
import ui.components.ReportSheet
import app.ui.SheetAction

import ir.tallarel.network.R
import ir.tallarel.network.app.App
import kotlinx.coroutines.CoroutineScope

/**
 * Draws one icon-plus-text entry of the profile meta line. The text is limited to one line and
 * ends in an ellipsis when it overflows.
 */
@Composable
fun MetaItem(
    icon: ImageVector,
    text: String,
    color: Color,
    isLink: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    val colors = LocalAppColors.current
    // Modifier.clickable is added only when a handler is given, so an entry without onClick gets
    // no click feedback and no click action.
    val clickableModifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
    Row(verticalAlignment = Alignment.CenterVertically, modifier = clickableModifier) {
        // The icon always uses the secondary text color; the color argument tints only the text.
        Icon(icon, contentDescription = null, tint = colors.textSecondary, modifier = Modifier.size(15.dp))
        Spacer(Modifier.width(4.dp))
        Text(
            // Links are wrapped in left-to-right isolates so they render correctly inside RTL text
            text = if (isLink) "\u2066$text\u2069" else text,
            style = MaterialTheme.typography.bodyMedium,
            color = color,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Entry composable for one profile. The callbacks are only forwarded, and comparing userId with
 * the app's current user id decides which header and sheet actions appear.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ProfileScreen(
    userId: Long,
    onBack: () -> Unit,
    onOpenPost: (Long) -> Unit,
    onOpenProfile: (Long) -> Unit,
    onSettings: () -> Unit = {},
    onShare: () -> Unit = {},
    onLogout: () -> Unit = {},
    onEdit: () -> Unit = {},
    onMenu: () -> Unit = {},
    onFollow: (Long) -> Unit = {},
    onReport: (Long) -> Unit = {},
    onMore: (Long) -> Unit = {},
) {
    val colors = LocalAppColors.current
    val settings = LocalLocale.current
    val context = LocalContext.current
    val showMediaViewer = LocalMediaViewerState.current

    // This scope is handed to the block and refresh actions and the list builder. Coroutines
    // launched in it are cancelled when ProfileScreen leaves composition.
    val scope = rememberCoroutineScope()

    // loading starts true so the first frame shows the spinner. Otherwise the when below would
    // pick the error branch, because profile is still null.
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val profile = remember { mutableStateOf<UserProfile?>(null) }
    val posts = remember { mutableStateOf<List<Post>>(emptyList()) }
    // The paging cursor starts at 0. It is the same state object given to the load coroutine, the
    // collector and the list builder.
    val cursor = remember { mutableLongStateOf(0L) }

    val loadingMore = remember { mutableStateOf(false) }
    val followLoading = remember { mutableStateOf(false) }
    val reachedEnd = remember { mutableStateOf(false) }
    // Whether the wall has pages after the loaded ones, and the loaded profile's verified flag.
    val hasMore = remember { mutableStateOf(false) }
    val verified = remember { mutableStateOf(false) }
    val showActionsSheet = remember { mutableStateOf(false) }
    val reporting = remember { mutableStateOf(false) }
    val blocking = remember { mutableStateOf(false) }

    // The tab order is fixed. Pager page i maps to tabs[i], so the pager's page count of tabs.size
    // (4) stays in step with this list.
    val tabs = remember { listOf(ProfileTab.POSTS, ProfileTab.IMAGES, ProfileTab.VIDEOS, ProfileTab.LIKED) }
    val pagerState = rememberPagerState(initialPage = 0) { tabs.size }
    val listState = rememberLazyListState()

    // Lets the outer list scroll the header away before the inner pages scroll
    val nestedScrollConnection = remember(listState) {
        object : NestedScrollConnection {
            /**
             * Only upward drags (negative y) are taken, and only while the outer list can still
             * scroll forward. The outer list consumes what it can and the rest goes to the inner
             * page. Example: a -50px drag with 30px left to scroll makes dispatchRawDelta return
             * 30, so Offset(0, -30) is reported as consumed. Downward drags return Offset.Zero.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (available.y < 0f && listState.canScrollForward) {
                    return Offset(0f, -listState.dispatchRawDelta(-available.y))
                }
                return Offset.Zero
            }
        }
    }
    // derivedStateOf makes readers recompose only when this boolean flips, not on every scroll
    // offset change. It turns true once the list's first item has scrolled fully out of view.
    val showTopBar by remember { derivedStateOf { listState.firstVisibleItemIndex > 0 } }
    // This is read from the app singleton on each recomposition and decides between own-profile
    // and other-user actions below.
    val isSelf = userId == App.instance().currentUserId

    // Incrementing this is how the load effect reruns for the same userId. The error branch's
    // retry increments it, and it is also given to the block toggle and refresh actions.
    val reloadKey = remember { mutableStateOf(0) }

    // Keyed on userId and reloadKey.value, so a change in either cancels the running load and
    // starts a new one. The loader is built as an object and invoked with this effect's
    // CoroutineScope.
    LaunchedEffect(userId, reloadKey.value) {
        ProfileLoadCoroutine(
            pagerState,
            userId,
            isSelf,
            settings,
            loading,
            error,
            profile,
            posts,
            cursor,
            hasMore,
            verified,
        )(this)
    }

    LaunchedEffect(userId) {
        // Keyed only on userId, so this collector keeps running across reloadKey bumps and
        // restarts only when the user changes.
        ConditionalCollector(isSelf, userId, posts, cursor, hasMore)(this)
    }

    LaunchedEffect(userId) {
        // Like the collector above, this is tied to userId alone and is not restarted by a reload.
        StateCollector(posts)(this)
    }

    Box(modifier = Modifier.fillMaxSize().background(colors.background)) {
        when {
            // loading is tested before profile, so whenever loading is true the spinner wins, even
            // if profile still holds a value.
            loading.value -> FullScreenLoading()
            profile.value != null -> {
                // The !! is backed by the branch condition. Taking one snapshot keeps the whole
                // branch working with the same profile.
                val currentProfile = profile.value!!
                val isBlocked = currentProfile.blocked
                // The MutableState is passed, not the snapshot, so the share reads profile.value
                // at tap time.
                val onShareClick = { shareProfile(context, profile) }
                val onToggleBlock = {
                    BlockToggleAction(currentProfile, scope, showActionsSheet, settings, userId, reloadKey, blocking)()
                }
                // Whether the viewer follows this profile; the header's follow button flips it.
                val following = remember(currentProfile) { mutableStateOf(currentProfile.follow == true) }

                // Share is always first. Your own profile adds only Settings. Any other profile
                // adds Unblock or Block depending on blocked, then Report. Example: a blocked
                // other user yields Share, Unblock, Report.
                val actions = buildList {
                    add(SheetAction(settings.share, R.drawable.ic_x_share, onClick = onShareClick))
                    if (isSelf) {
                        add(SheetAction(settings.settingsTitle, R.drawable.ic_x_settings, onClick = onSettings))
                    } else {
                        if (isBlocked) {
                            add(
                                SheetAction(
                                    if (settings.isFarsi) "\u0631\u0641\u0639 \u0645\u0633\u062f\u0648\u062f\u06cc" else "Unblock",
                                    icon = Icons.Outlined.Block,
                                    onClick = onToggleBlock,
                                ),
                            )
                        } else {
                            add(
                                SheetAction(
                                    settings.block,
                                    icon = Icons.Outlined.Block,
                                    destructive = true,
                                    onClick = onToggleBlock,
                                ),
                            )
                        }
                        // This action only sets reporting, which shows the ReportSheet below; the
                        // lambda itself sends nothing.
                        add(
                            SheetAction(
                                settings.report,
                                icon = Icons.Outlined.Flag,
                                destructive = true,
                                onClick = { reporting.value = true },
                            ),
                        )
                    }
                }
                // showActionsSheet drives visibility. The header, the top bar and the list builder
                // receive it to open the sheet, and dismissing sets it back to false.
                ActionSheet(showActionsSheet.value, { showActionsSheet.value = false }, actions)

                // The blocking flag keeps the confirm dialog composed. The last lambda clears the
                // flag and closes the dialog, while ProfileRefreshAction receives the same flag
                // together with userId and reloadKey.
                if (blocking.value) {
                    // Both languages build the title around the profile's username, and
                    // settings.isFarsi selects which one is used.
                    val title = if (settings.isFarsi) {
                        "@${currentProfile.username} \u0645\u0633\u062f\u0648\u062f \u0634\u0648\u062f\u061f"
                    } else {
                        "Block @${currentProfile.username}?"
                    }
                    confirmDialog(
                        title,
                        if (settings.isFarsi) {
                            "\u062f\u06cc\u06af\u0631 \u067e\u0633\u062a\u200c\u0647\u0627 \u0648 \u067e\u06cc\u0627\u0645\u200c\u0647\u0627\u06cc\u0634 \u0631\u0627 \u0646\u0645\u06cc\u200c\u0628\u06cc\u0646\u06cc\u062f\u060c \u0627\u0648 \u0647\u0645 \u0646\u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u062f \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0648 \u067e\u0633\u062a\u200c\u0647\u0627\u06cc \u0634\u0645\u0627 \u0631\u0627 \u0628\u0628\u06cc\u0646\u062f \u06cc\u0627 \u0628\u0647 \u0634\u0645\u0627 \u067e\u06cc\u0627\u0645 \u0628\u062f\u0647\u062f. \u062f\u0646\u0628\u0627\u0644 \u06a9\u0631\u062f\u0646 \u062f\u0648\u0637\u0631\u0641\u0647 \u0647\u0645 \u0628\u0631\u062f\u0627\u0634\u062a\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f."
                        } else {
                            "You won't see their posts or messages, and they can't see your profile or posts or message you. Following is removed both ways."
                        },
                        if (settings.isFarsi) "\u0645\u0633\u062f\u0648\u062f \u06a9\u0646" else "Block",
                        if (settings.isFarsi) "\u0627\u0646\u0635\u0631\u0627\u0641" else "Cancel",
                        ProfileRefreshAction(scope, blocking, settings, userId, reloadKey),
                        { blocking.value = false },
                    )
                }

                if (reporting.value) {
                    // userId and the literal 1 are passed as they stand. Closing the sheet resets
                    // reporting so the sheet can be opened again.
                    ReportSheet(userId, 1, { reporting.value = false })
                }

                // The builder receives the state objects themselves rather than their values. Any
                // writes it makes to posts, cursor, hasMore, loadingMore or following are seen by
                // this screen and by the effects above.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    content = ProfileLazyColumnBuilder(
                        isSelf,
                        currentProfile,
                        colors,
                        showMediaViewer,
                        onBack,
                        showActionsSheet,
                        onMore,
                        settings,
                        onMenu,
                        context,
                        profile,
                        onLogout,
                        onShare,
                        onEdit,
                        userId,
                        onFollow,
                        following,
                        scope,
                        tabs,
                        pagerState,
                        nestedScrollConnection,
                        posts,
                        loadingMore,
                        hasMore,
                        loading,
                        cursor,
                        onOpenPost,
                        onOpenProfile,
                        onReport,
                    ),
                )
                // This is placed after the LazyColumn in the same Box, so the compact header draws
                // over the list. It fades in and out as showTopBar changes.
                AnimatedVisibility(
                    visible = showTopBar,
                    enter = fadeIn(),
                    exit = fadeOut(),
                ) {
                    ProfileHeaderContent(
                        currentProfile,
                        isSelf,
                        colors,
                        context,
                        onBack,
                        settings,
                        showActionsSheet,
                    )
                }
            }
            else -> ErrorState(error.value ?: settings.loadFailed, { reloadKey.value += 1 })
        }
    }
}

/**
 * Lays out location, website and joined date in a wrapping row. Blank location or website is left
 * out, but the joined item is always shown.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ProfileMetaRow(location: String, website: String, joinedText: String) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        if (location.isNotBlank()) {
            MetaItem(Icons.Outlined.Place, location, colors.textSecondary)
        }
        if (website.isNotBlank()) {
            val display = website
                .removePrefix("https://")
                .removePrefix("http://")
                .removePrefix("www.")
                .trimEnd('/')
            // Text longer than 32 characters is cut to 30 plus an ellipsis. For example, 40
            // characters become 31, while exactly 32 are kept whole.
            val shown = if (display.length > 32) display.take(30) + "\u2026" else display
            val url = if (!website.startsWith("http://", ignoreCase = true) &&
                !website.startsWith("https://", ignoreCase = true)
            ) {
                "https://$website"
            } else {
                website
            }
            // The entry shows the shortened text inside directional isolates, but a tap opens the
            // full url built above.
            MetaItem(
                Icons.Outlined.Link,
                shown,
                colors.link,
                isLink = true,
                onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) },
            )
        }
        // joinedText is shown exactly as given, with no blank check.
        MetaItem(Icons.Outlined.CalendarMonth, joinedText, colors.textSecondary)
    }
}

/**
 * Does nothing while the profile is null. Otherwise it shares a fixed base address plus the
 * username as plain text through a chooser with no title.
 */
fun shareProfile(context: Context, profile: MutableState<UserProfile?>) {
    val user = profile.value
    if (user != null) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, "https://social.example/" + user.username)
        context.startActivity(Intent.createChooser(intent, null))
    }
}

/**
 * The underline animates between 0 and 40 dp wide. When a tab is deselected its color turns
 * transparent at once, so only the growing animation on selection can be seen.
 */
@Composable
fun ProfileTabItem(text: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    val underlineWidth by animateDpAsState(if (selected) 40.dp else 0.dp, label = "profileTabUnderline")
    // The caller's modifier is applied first, so its sizing covers the whole clickable column,
    // including the top padding.
    Column(
        modifier = modifier.clickable(onClick = onClick).padding(top = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text,
            color = if (selected) colors.textPrimary else colors.textSecondary,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(Modifier.height(10.dp))
        Box(
            Modifier
                .width(underlineWidth)
                .height(3.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(if (selected) colors.textPrimary else Color.Transparent),
        )
    }
}
