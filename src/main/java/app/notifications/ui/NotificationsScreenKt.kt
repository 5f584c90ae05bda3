/*
 * Shows a notifications list with pull-to-refresh and endless scrolling: it parses server JSON
 * into Notification values and renders each one as a row. NotificationsScreen keeps all list state
 * in remembered MutableState holders. It hands these to the suspend loaders loadNotifications and
 * loadMoreNotifications, which fill them from ApiClient.getNotifications through
 * parseNotifications. The first load reads the stored time of the previous opening, uses it to
 * mark older items as seen, and then overwrites it with the current time. Paging is driven by
 * lastId: a trailing list item launches a load keyed on it, so each new cursor value requests one
 * more page until endReached is set.
 */
package app.notifications.ui

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.LocalFireDepartment
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import api.ApiClient
import app.i18n.AppStrings
import app.i18n.Language
import app.i18n.LocalStrings
import app.i18n.currentLanguage
import app.i18n.enStrings
import app.i18n.faStrings
import app.theme.fontFamily
import app.theme.BrandColors
import app.theme.LocalAppColors
import app.theme.Spacing
import ir.tallarel.network.R
import kotlinx.coroutines.launch
import org.json.JSONObject
import ui.components.FullScreenLoading
import ui.components.TallarelPrimaryButton
import ui.components.TallarelDivider
import ui.components.TallarelAvatar
import ui.components.VerifiedName
import app.chat.RichTextParser.stripMarkup

/**
 * Background that NotificationItemRow gives to unseen rows: a translucent copy of
 * BrandColors.success.
 */
val scrimColor = BrandColors.success.copy(alpha = 0.101960786f)
/**
 * Gradient drawn behind the fire icon on type 30 rows.
 */
val highlightBrush = Brush.linearGradient(listOf(Color(0xFFFF9F0A), Color(0xFFFF375F)))

/**
 * Hosts the title, tab row, pager and pull-to-refresh area. Both callbacks receive the tapped
 * Notification and are passed unchanged to every row.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@Composable
fun NotificationsScreen(
    onOpenPost: (Notification) -> Unit,
    onOpenProfile: (Notification) -> Unit,
) {
    val colors = LocalAppColors.current
    val strings = LocalStrings.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Stays true until the first load finishes, and FullScreenLoading replaces the pager until
    // then. Pull-to-refresh uses isRefreshing instead, so the list stays visible during a refresh.
    val isLoading = remember { mutableStateOf(true) }
    val isRefreshing = remember { mutableStateOf(false) }
    // Guard read and written only by loadMoreNotifications, so overlapping page requests are
    // dropped.
    val loadingMore = remember { mutableStateOf(false) }
    val endReached = remember { mutableStateOf(false) }
    // Paging cursor sent to the API for the next page; 0 or less means there is no next page.
    val lastId = remember { mutableStateOf(0L) }
    val error = remember { mutableStateOf<String?>(null) }
    val notifications = remember { mutableStateOf<List<Notification>>(emptyList()) }
    // User ids whose follow button was tapped on this screen. The shown handler only adds the id
    // here, which switches that row's button label.
    val followRequests = remember { mutableStateOf<Set<Long>>(emptySet()) }

    // The pager page count follows this list, so adding a title adds a page.
    val tabs = listOf(strings.tabAll, strings.tabMentions, strings.tabLikes, strings.tabFollows)
    val pagerState = androidx.compose.foundation.pager.rememberPagerState(pageCount = { tabs.size })
    val prefs = remember { context.getSharedPreferences("exampleapp_compose", Context.MODE_PRIVATE) }
    // Read once, before the LaunchedEffect below stores the new time, so this screen keeps
    // comparing against the previous opening. A missing value gives 0, and then the time-based
    // seen fallback is false for every item.
    val openedEpoch = remember { prefs.getInt("last_notif_open_epoch", 0) }

    // Runs once when the screen enters composition. The steps go in order: load, hide the spinner,
    // then store the current Unix time in seconds. The stored value only matters for the next
    // opening, because openedEpoch is already remembered.
    LaunchedEffect(Unit) {
        loadNotifications(openedEpoch, error, notifications, lastId, endReached, strings)
        isLoading.value = false
        prefs.edit().putInt("last_notif_open_epoch", (System.currentTimeMillis() / 1000L).toInt()).apply()
    }

    val pullState = rememberPullRefreshState(
        isRefreshing.value,
        {
            // Set before launching, so the indicator shows at once. The reload fetches the first
            // page again and replaces the whole list.
            isRefreshing.value = true
            scope.launch {
                loadNotifications(openedEpoch, error, notifications, lastId, endReached, strings)
                isRefreshing.value = false
            }
        },
    )

    Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
        Text(
            text = strings.notificationsTitle,
            modifier = Modifier.padding(horizontal = Spacing.md, vertical = Spacing.sm),
            color = colors.primaryText,
            style = MaterialTheme.typography.titleLarge.copy(fontFamily = fontFamily),
        )
        // The selected tab follows pagerState.currentPage, so swipes in the pager and taps on a
        // tab stay in sync; a tab tap animates the pager to its page.
        ScrollableTabRow(
            selectedTabIndex = pagerState.currentPage,
            containerColor = colors.background,
            contentColor = colors.accent,
            edgePadding = Spacing.md,
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage]))
            },
            divider = {},
        ) {
            tabs.forEachIndexed { index, title ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                    text = { Text(title) },
                    selectedContentColor = colors.accent,
                    unselectedContentColor = colors.secondaryText,
                )
            }
        }
        TallarelDivider()

        // weight(1f) gives this box the height left under the title and tabs. pullRefresh sits on
        // the box, so the gesture works over both the spinner and the list.
        Box(modifier = Modifier.weight(1f).fillMaxWidth().pullRefresh(pullState)) {
            if (isLoading.value) {
                FullScreenLoading()
            } else {
                HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize(), verticalAlignment = Alignment.Top) { _ ->
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        val message = error.value
                        // The error text appears only while the list is empty, so a failed refresh
                        // over existing rows keeps the rows and shows no message.
                        if (message != null && notifications.value.isEmpty()) {
                            item { Text(message, Modifier.padding(Spacing.md), color = colors.secondaryText) }
                        }
                        // Each notification is wrapped with an empty list as the second argument.
                        // The follow state comes from followRequests, so it survives
                        // recomposition.
                        items(notifications.value) { notification ->
                            NotificationItemRow(
                                item = NotificationItem(notification, emptyList()),
                                followRequested = notification.fromUserId in followRequests.value,
                                onClick = onOpenPost,
                                onAvatarClick = onOpenProfile,
                                onFollowClick = { followRequests.value = followRequests.value + it.fromUserId },
                            )
                        }
                        // Once endReached is true, this trailing item is no longer emitted, so no
                        // further page loads start.
                        if (!endReached.value) {
                            item {
                                // The item composes when the list is scrolled to its end. Keying
                                // on lastId relaunches the effect each time a page moves the
                                // cursor, and the guards in loadMoreNotifications drop calls made
                                // during a load or after the end.
                                LaunchedEffect(lastId.value) {
                                    loadMoreNotifications(loadingMore, endReached, lastId, openedEpoch, notifications)
                                }
                            }
                        }
                    }
                }
            }
            // Declared last in the Box so it draws above the list at top center.
            PullRefreshIndicator(isRefreshing.value, pullState, Modifier.align(Alignment.TopCenter), colors.surface, colors.accent)
        }
    }
}

/**
 * Turns a response into Notification values. It tries the array keys "notifications", "items" and
 * "notifies" in that order and returns an empty list when none is present. Array entries that are
 * not objects are skipped. openedEpoch is used only by the seen fallback below.
 */
fun parseNotifications(openedEpoch: Int, root: JSONObject): List<Notification> {
    val array = root.optJSONArray("notifications") ?: root.optJSONArray("items") ?: root.optJSONArray("notifies") ?: return emptyList()
    val list = ArrayList<Notification>(array.length())
    for (index in 0 until array.length()) {
        val item = array.optJSONObject(index) ?: continue
        // Strings are picked from currentLanguage() rather than LocalStrings, because this
        // function runs outside composition.
        val strings = if (currentLanguage() == Language.FA) faStrings else enStrings
        val user = item.optJSONObject("fromUser")
        // Takes the first non-blank value among the nested fullname and username and the flat
        // sender fields. With org.json, optString returns an empty string for a missing key, so
        // those values fall through to the next candidate.
        val firstName = listOf(user?.optString("fullname"), user?.optString("username"), item.optString("fromUserFullname"), item.optString("fromUserUsername"))
            .firstOrNull { it != null && it.isNotBlank() } ?: ""
        val userName = if (firstName.isBlank()) strings.anonymousUser else firstName

        // Accepts numeric or string types: "12" gives 12, 7.9 gives 7, and "x", a missing key or a
        // null gives -1, which ends in the else branch below.
        var type = -1
        if (item.has("type") && !item.isNull("type")) {
            type = when (val raw = item.opt("type")) {
                is Number -> raw.toInt()
                is String -> raw.toIntOrNull() ?: -1
                else -> item.optInt("type", -1)
            }
        }
        // Types 20 through 26 inclusive are system items: they show the app name and logo instead
        // of the sender.
        val systemNotif = type in 20..26
        val rawMessage = item.optString("message").trim()
        // Known types get fixed localized text, and type 30 keeps the server text as is. Any other
        // type, including system types 23 to 26, falls back to the message, then the title, then
        // notifGeneric.
        val effectiveMessage = when (type) {
            14 -> strings.notifType14
            15 -> strings.notifType15
            30 -> rawMessage
            // For these types, a backend message containing "reply" in any case selects the reply
            // wording.
            0, 9, 12 -> if (rawMessage.contains("reply", ignoreCase = true)) {
                if (strings.isPersian) "\u067e\u0627\u0633\u062e \u0634\u0645\u0627 \u0631\u0627 \u067e\u0633\u0646\u062f\u06cc\u062f" else "liked your reply"
            } else {
                strings.notifLike
            }
            1 -> strings.notifFollow
            2 -> strings.notifType2
            3, 7, 10 -> strings.notifType3
            4, 8, 11 -> strings.notifType4
            5 -> strings.notifType5
            6 -> strings.notifType6
            // Type 20 replaces a blank message or exactly "new login" with fixed text; any other
            // server text is kept.
            20 -> if (rawMessage.isBlank() || rawMessage.equals("new login", ignoreCase = true)) {
                if (strings.isPersian) "\u0648\u0631\u0648\u062f \u062c\u062f\u06cc\u062f \u0628\u0647 \u062d\u0633\u0627\u0628" else "New login to your account"
            } else {
                rawMessage
            }
            21 -> if (strings.isPersian) "\u0646\u0627\u0638\u0631 \u06cc\u06a9\u06cc \u0627\u0632 \u067e\u0633\u062a\u200c\u0647\u0627\u06cc \u0634\u0645\u0627 \u0631\u0627 \u062d\u0630\u0641 \u06a9\u0631\u062f" else "A moderator removed one of your posts"
            22 -> if (strings.isPersian) "\u062d\u0633\u0627\u0628 \u0634\u0645\u0627 \u0628\u0647\u200c\u062e\u0627\u0637\u0631 \u062a\u062e\u0644\u0641 \u0645\u062d\u062f\u0648\u062f \u0634\u062f" else "Your account was restricted"
            else -> rawMessage.ifBlank { item.optString("title") }.ifBlank { strings.notifGeneric }
        }
        // Same first-non-blank rule as the name, starting with the nested low-resolution photo.
        val avatarUrl = listOf(user?.optString("lowPhotoUrl"), user?.optString("normalPhotoUrl"), item.optString("fromUserPhotoUrl"), item.optString("fromUserPhoto"))
            .firstOrNull { it != null && it.isNotBlank() } ?: ""

        // Without an explicit "seen" flag, anything created up to the last screen opening counts as seen.
        val seen = if (item.has("seen") && !item.isNull("seen")) {
            // Booleans are used as they are, numbers count as seen when non-zero, and only "1" or
            // "true" strings count as seen. Any other value counts as unseen.
            when (val raw = item.opt("seen")) {
                is Boolean -> raw
                is Number -> raw.toInt() != 0
                is String -> raw == "1" || raw.equals("true", ignoreCase = true)
                else -> false
            }
        } else {
            // Example: with openedEpoch 1000, createAt 900 is seen and createAt 1200 is unseen. A
            // createAt of 0 is always unseen.
            val createAt = item.optInt("createAt", 0)
            openedEpoch > 0 && createAt > 0 && createAt <= openedEpoch
        }

        // id falls back to notifyId, and postId to itemId. fromUserId prefers the flat field, then
        // the nested user id, then 0. A missing youFollow counts as true, which hides the
        // follow-back button.
        list += Notification(
            id = item.optLong("id", item.optLong("notifyId")),
            type = type,
            user = if (systemNotif) "exampleapp" else userName,
            message = effectiveMessage,
            time = item.optString("timeAgo").ifBlank { item.optString("date") },
            userPhoto = avatarUrl,
            fromUserId = item.optLong("fromUserId", user?.optLong("id", 0L) ?: 0L),
            postId = item.optLong("postId", item.optLong("itemId")),
            verified = item.optInt("fromUserVerified", 0) > 0 || item.optInt("fromUserVerify", 0) > 0 || (user?.optInt("verify", 0) ?: 0) > 0 || user?.optBoolean("verified", false) == true,
            unseen = !seen,
            createAt = item.optInt("createAt", 0),
            isSystem = systemNotif,
            youFollow = if (item.has("youFollow")) item.optBoolean("youFollow", true) else true,
            backendMessage = rawMessage,
        )
    }
    return list
}

/**
 * Draws one notification: a 40dp leading icon column, then text and time, and an optional
 * follow-back button. Unseen items get scrimColor as their background.
 */
@Composable
fun NotificationItemRow(
    item: NotificationItem,
    followRequested: Boolean,
    onClick: (Notification) -> Unit,
    onAvatarClick: (Notification) -> Unit,
    onFollowClick: (Notification) -> Unit,
) {
    val colors = LocalAppColors.current
    val strings = LocalStrings.current
    val notif = item.notification
    val isPersian = strings.isPersian
    val isTrending = notif.type == 30
    // Uses the same type codes as parseNotifications: 0, 9 and 12 share the like layout.
    val isLike = notif.type == 0 || notif.type == 9 || notif.type == 12
    val isFollow = notif.type == 1

    // A tap opens the post when postId is positive; otherwise the avatar callback runs.
    Row(
        modifier = Modifier.fillMaxWidth().background(if (item.isUnseen) scrimColor else colors.background).clickable { if (notif.postId > 0L) onClick(notif) else onAvatarClick(notif) }.padding(horizontal = Spacing.md, vertical = Spacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        Box(modifier = Modifier.width(40.dp), contentAlignment = Alignment.TopCenter) {
            // The first match wins, so the system flag overrides the type. Only the else branch
            // shows a tappable sender avatar.
            when {
                notif.isSystem -> Image(painterResource(R.drawable.tallarel_logo_blue), null, modifier = Modifier.size(36.dp).clip(CircleShape), contentScale = ContentScale.Fit)
                isTrending -> Box(modifier = Modifier.size(36.dp).clip(CircleShape).background(highlightBrush), contentAlignment = Alignment.Center) { Icon(Icons.Rounded.LocalFireDepartment, null, modifier = Modifier.size(22.dp), tint = Color.White) }
                isLike -> Icon(Icons.Rounded.Favorite, null, modifier = Modifier.size(30.dp), tint = Color(0xFFF91880))
                isFollow -> Icon(Icons.Rounded.Person, null, modifier = Modifier.size(30.dp), tint = colors.accent)
                else -> TallarelAvatar(notif.userPhoto, 40.dp) { onAvatarClick(notif) }
            }
        }

        Spacer(modifier = Modifier.width(Spacing.sm))

        Column(modifier = Modifier.weight(1f)) {
            val grouped = item.grouped
            // Like, follow and trending rows show stacked avatars of the grouped items followed by
            // this notification, at most six in all.
            if (isLike || isFollow || isTrending) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    (grouped + listOf(notif)).take(6).forEachIndexed { index, other ->
                        // Stacked avatars overlap toward the reading direction.
                        val shift = if (isPersian) index else -index
                        // Example: in left-to-right layout, index 2 shifts by -12dp. The
                        // background-colored border separates the overlapping circles.
                        TallarelAvatar(
                            other.userPhoto,
                            32.dp,
                            Modifier.offset(x = (shift * 6).dp).border(1.5.dp, colors.background, CircleShape),
                        ) { onAvatarClick(other) }
                    }
                }
                Spacer(modifier = Modifier.height(6.dp))
            }

            val backendMessage = notif.backendMessage
            // There are three text layouts: trending, grouped, and single.
            if (isTrending) {
                Text(
                    text = if (isPersian) "\u067e\u0633\u062a \u062a\u0631\u0646\u062f" else "Trending post",
                    color = Color(0xFFFF6A2B),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelMedium,
                )
                VerifiedName(notif.user, notif.verified, style = MaterialTheme.typography.titleMedium)
                // Markup is stripped before display, and the text is cut to four lines with an
                // ellipsis.
                if (backendMessage.isNotBlank()) {
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = stripMarkup(backendMessage),
                        color = colors.primaryText,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 4,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = if (isPersian) "\u0634\u0627\u06cc\u062f \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0647\u0645 \u062c\u0627\u0644\u0628 \u0628\u0627\u0634\u062f" else "You might like this too",
                    color = colors.secondaryText,
                    style = MaterialTheme.typography.labelSmall,
                )
            } else if (grouped.isNotEmpty()) {
                // Example: three grouped items give "and 3 others". The Persian form converts the
                // count with toPersianDigits.
                val others = if (isPersian) {
                    "\u0648 " + grouped.size.toPersianDigits() + " \u0646\u0641\u0631 \u062f\u06cc\u06af\u0631"
                } else {
                    "and " + grouped.size + " others"
                }
                Text(
                    text = notif.user + " " + others,
                    color = colors.primaryText,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleMedium,
                )
                // Persian text is chosen by like, like-of-reply or follow. English reuses the
                // message already worked out by parseNotifications.
                Text(
                    text = if (isPersian) {
                        if (isLike && backendMessage.contains("reply", ignoreCase = true)) {
                            "\u067e\u0627\u0633\u062e \u0634\u0645\u0627 \u0631\u0627 \u067e\u0633\u0646\u062f\u06cc\u062f\u0646\u062f"
                        } else if (isLike) {
                            "\u067e\u0633\u062a \u0634\u0645\u0627 \u0631\u0627 \u067e\u0633\u0646\u062f\u06cc\u062f\u0646\u062f"
                        } else {
                            "\u0634\u0645\u0627 \u0631\u0627 \u062f\u0646\u0628\u0627\u0644 \u06a9\u0631\u062f\u0646\u062f"
                        }
                    } else {
                        notif.message
                    },
                    color = colors.secondaryText,
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                // A single item shows the name with its verified mark, then the message only when
                // it is not blank.
                VerifiedName(notif.user, notif.verified, style = MaterialTheme.typography.titleMedium)
                if (notif.message.isNotBlank()) {
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(text = notif.message, color = colors.secondaryText, style = MaterialTheme.typography.bodyMedium)
                }
            }

            Spacer(modifier = Modifier.height(4.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(text = notif.time, color = colors.secondaryText, style = MaterialTheme.typography.labelSmall)
            }

            // Follow-back appears only on ungrouped follow items from a known sender (id above 0)
            // whom the viewer does not follow.
            if (isFollow && grouped.isEmpty() && !notif.youFollow && notif.fromUserId > 0L) {
                Spacer(modifier = Modifier.height(8.dp))
                // After a tap, the label becomes followingLabel and both Boolean arguments become
                // false.
                val label = if (followRequested) {
                    strings.followingLabel
                } else if (isPersian) {
                    "\u062f\u0646\u0628\u0627\u0644 \u06a9\u0631\u062f\u0646 \u0645\u062a\u0642\u0627\u0628\u0644"
                } else {
                    "Follow back"
                }
                TallarelPrimaryButton(label, Modifier.height(34.dp), !followRequested, !followRequested) { onFollowClick(notif) }
            }
        }
    }
}

/**
 * Always requests cursor 0 and replaces the list rather than appending. It serves both the first
 * load and pull-to-refresh.
 */
suspend fun loadNotifications(
    openedEpoch: Int,
    error: MutableState<String?>,
    notifications: MutableState<List<Notification>>,
    lastId: MutableState<Long>,
    endReached: MutableState<Boolean>,
    strings: AppStrings,
) {
    // Cleared first, so an earlier error disappears once a load succeeds.
    error.value = null
    try {
        val root = ApiClient.getNotifications(0)
        // An error flag in the body returns early, leaving the list, cursor and end flag
        // unchanged. The message falls back to loadFailed.
        if (root.optBoolean("error", false)) {
            error.value = root.optString("error_description", strings.loadFailed)
            return
        }
        val list = parseNotifications(openedEpoch, root)
        notifications.value = list
        // The cursor is the server's notifyId, else the last parsed id, else 0.
        lastId.value = root.optLong("notifyId", list.lastOrNull()?.id ?: 0L)
        // Example: 12 items means the end is reached; 30 items with a positive cursor allows
        // another page.
        endReached.value = list.size < 30 || lastId.value <= 0L
    } catch (e: Throwable) {
        // A thrown error with a null message leaves error null, so the screen shows no text for
        // it.
        error.value = e.message
    }
}

/**
 * Appends the next page after lastId. The guard flags it reads are the same holders the screen
 * passes to loadNotifications.
 */
suspend fun loadMoreNotifications(
    loadingMore: MutableState<Boolean>,
    endReached: MutableState<Boolean>,
    lastId: MutableState<Long>,
    openedEpoch: Int,
    notifications: MutableState<List<Notification>>,
) {
    // Drops the call while another page is loading, after the end, or when there is no cursor.
    if (loadingMore.value || endReached.value || lastId.value <= 0L) return
    // Set before the suspending request, so a relaunched effect sees it and returns.
    loadingMore.value = true
    try {
        val root = ApiClient.getNotifications(lastId.value.toInt())
        if (!root.optBoolean("error", false)) {
            val fresh = parseNotifications(openedEpoch, root)
            // Ids already shown are collected so that items repeated across a page boundary are
            // dropped. New items are appended in server order.
            val knownIds = HashSet<Long>()
            for (notification in notifications.value) {
                knownIds.add(notification.id)
            }
            val added = fresh.filter { it.id !in knownIds }
            notifications.value = notifications.value + added
            val nextId = root.optLong("notifyId", fresh.lastOrNull()?.id ?: 0L)
            // Example: with lastId 800, a 30-item page with nextId 500 continues. A short page, a
            // cursor of 0, or nextId equal to 800 ends paging.
            endReached.value = !(fresh.size >= 30 && nextId > 0L && nextId != lastId.value)
            // Updated after the comparison above, which needs the old cursor.
            lastId.value = nextId
        }
    } catch (e: Throwable) {
        // A failed page leaves the current list as it is.
    }
    // Reset after both success and a caught failure. On failure neither the cursor nor the end
    // flag changes.
    loadingMore.value = false
}

fun Int.toPersianDigits(): String {
    val persianDigits = charArrayOf('\u06F0', '\u06F1', '\u06F2', '\u06F3', '\u06F4', '\u06F5', '\u06F6', '\u06F7', '\u06F8', '\u06F9')
    return toString().map { ch -> if (ch.isDigit()) persianDigits[ch - '0'] else ch }.joinToString("")
}
