/*
 * Shows a chat list screen with a header, a five-tab row tied to a horizontal pager, a search
 * field and one filtered list per page. loadDialogs fetches from ApiClient.getDialogs, turns each
 * JSON entry into a DialogRow through parseChat, and writes into MutableState holders owned by
 * MessagesScreen. Each pager page then runs filterDialogs with its page index as the tab and the
 * current query. DialogPage renders the result and swaps in a saved draft as the preview. Reloads
 * come from the filter counter, from ChatNotifier messages and from an eight-minute loop, and all
 * of them write the same shared holders.
 */
package app.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.ComponentSizes
import app.theme.LocalAppColors
import app.theme.Spacing
import ir.tallarel.network.app.App
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.i18n.AppSettings
import app.i18n.LocalStrings
import app.navigation.payloadField
import api.ApiClient
import api.ChatDrafts
import api.ChatMutes
import notifications.ChatNotifier
import ui.components.EmptyState
import ui.components.ErrorState
import ui.components.FullScreenLoading
import ui.components.TallarelDivider

@Composable
fun MessagesScreen(
    onItemAction: (String) -> Unit = {}
) {
    val colors  = LocalAppColors.current
    val strings = LocalStrings.current
    // Tab clicks need this scope because animateScrollToPage is a suspend call and cannot run
    // directly in onClick.
    val scope   = rememberCoroutineScope()

    // The MutableState holders themselves, not their values, are handed to loadDialogs, so the
    // loader can write them from a coroutine and trigger recomposition here.
    var loading = remember { mutableStateOf(true) }
    var error   = remember { mutableStateOf<String?>(null) }
    var dialogs   = remember { mutableStateOf(listOf<DialogRow>()) }
    var query   = remember { mutableStateOf("") }
    // Only a counter that is bumped after the create sheet opens a conversation. Filtering never
    // reads it; it just keys the LaunchedEffect below to force a full reload.
    val filterState = remember { mutableIntStateOf(0) }
    val showCreateSheet = remember { mutableStateOf(false) }

    val tabs = listOf(strings.tab1, strings.tab2, strings.tab3, strings.tab4, strings.tab5)
    // The page count is read from tabs, so it is 5.
    val pagerState = rememberPagerState(pageCount = { tabs.size })
    // Tab selection has no state of its own and always mirrors the pager, so swiping moves the tab
    // indicator as well.
    val selectedTab = pagerState.currentPage

    // Refresh when filter changes
    LaunchedEffect(filterState.intValue) {
        // This is a non-silent load that shows the full-screen loader. It also runs on first
        // composition, alongside the initial-load effect below.
        loadDialogs(loading, error, dialogs, false)
    }

    // Soft reload when a new message arrives.
    LaunchedEffect(Unit) {
        // collect suspends for as long as the screen is composed. Each emission does a silent
        // reload, so the current list stays on screen and failures are not shown.
        ChatNotifier.messages.collect {
            loadDialogs(loading, error, dialogs, true)
        }
    }

    // Initial load + 8-minute auto-refresh
    LaunchedEffect(Unit) {
        loadDialogs(loading, error, dialogs, false)
        while (true) {
            // 8 * 60 * 1000 = 480000 ms. The delay is cancellable, so the loop ends when the
            // effect leaves composition.
            kotlinx.coroutines.delay(8 * 60 * 1000L)
            loadDialogs(loading, error, dialogs, true)
        }
    }

    Column(Modifier.fillMaxSize().background(colors.background)) {

        // ── Header ───────────────────────────────────────────────
        Row(Modifier.fillMaxWidth().padding(start = Spacing.lg, end = Spacing.xs), verticalAlignment = Alignment.CenterVertically) {
            Text(strings.title,
                style = MaterialTheme.typography.titleLarge, color = colors.textPrimary,
                modifier = Modifier.weight(1f).padding(vertical = Spacing.md))
            IconButton(onClick = { onItemAction(ItemAction.SAVED_MESSAGES) }) {
                SavedMessagesIconLambda(strings, colors)
            }
            // Compose + button
            IconButton(onClick = { showCreateSheet.value = true }) {
                // AddIcon returns a composable function, which is invoked immediately by the
                // trailing ().
                AddIcon(strings, colors)()
            }
        }

        // ── Tab bar ──────────────────────────────────────────────
        ScrollableTabRow(
            selectedTabIndex = selectedTab,
            containerColor = colors.background,
            contentColor = colors.accent,
            edgePadding = Spacing.lg,
            tabs = {
                tabs.forEachIndexed { index, title ->
                    val selected = pagerState.currentPage == index
                    // A click only scrolls the pager; the tab becomes selected once currentPage
                    // changes.
                    Tab(
                        selected = selected,
                        onClick = {
                            scope.launch {
                                pagerState.animateScrollToPage(index)
                            }
                        },
                        text = {
                            Text(
                                text = title,
                                style = MaterialTheme.typography.bodyMedium,
                                color = if (selected) colors.accent else colors.textSecondary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    )
                }
            },
            divider = {},
            // Indicator follows the pager's current page
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage])
                )
            },
        )

        // ── Search bar ────────────────────────────────────────
        Row(
            Modifier.fillMaxWidth().padding(horizontal = Spacing.lg, vertical = Spacing.sm)
                .clip(RoundedCornerShape(ComponentSizes.maxHeight))
                .background(colors.surfaceSecondary)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Outlined.Search, null, tint = colors.textSecondary)
            Spacer(Modifier.width(10.dp))
            // Every keystroke updates query, which refilters every page on recomposition. The
            // decoration box draws the hint under the inner field only while the text is empty.
            BasicTextField(query.value, { query.value = it }, Modifier.fillMaxWidth(),
                textStyle = MaterialTheme.typography.bodyLarge.copy(color = colors.textPrimary),
                singleLine = true, cursorBrush = SolidColor(colors.accent),
                decorationBox = { inner ->
                    if (query.value.isEmpty()) Text(strings.searchHint,
                        style = MaterialTheme.typography.bodyLarge, color = colors.textSecondary)
                    inner()
                })
        }
        TallarelDivider()
        VoiceNowPlayingBar()

        // ── Pager: 5 pages, swipe left/right ─────────────────────
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // The loader takes priority. The error view appears only when there are no rows, so a
            // failed reload that keeps earlier rows still shows the list.
            if (loading.value) {
                FullScreenLoading()
            } else if (error.value != null && dialogs.value.isEmpty()) {
                // The retry callback is empty, so the error view cannot start a reload.
                ErrorState(error.value ?: "", { })
            } else {
                // Each page filters the full list with its own index as the tab index. isLoading
                // is passed as false because loading is already handled above.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize()
                ) { page ->
                    DialogPage(
                        dialogs = filterDialogs(query.value, page, dialogs.value),
                        searchQuery = query.value,
                        isLoading = false,
                        strings = strings,
                        onAction = onItemAction
                    )
                }
            }
        }
    }

    // Create conversation sheet
    CreateConversationSheet(
        visible  = showCreateSheet.value,
        onDismiss = { showCreateSheet.value = false },
        onOpened = { action ->
            onItemAction(action as String)
            filterState.intValue++
        }
    )
}

// ── Single page ───────────────────────────────────────────────────────────────

@Composable
fun DialogPage(
    dialogs      : List<DialogRow>,
    searchQuery  : String,
    isLoading    : Boolean,
    strings      : AppSettings,
    onAction     : (String) -> Unit
) {
    val colors = LocalAppColors.current
    // Starts as null, so rows show the server preview until ChatDrafts emits its first map.
    val drafts by ChatDrafts.draftsFlow.collectAsState(initial = null)
    // The branches are checked in order: loading, then no search results, then the list, then the
    // empty state. An empty list with a blank query falls through to the last branch.
    when {
        isLoading -> EmptyState(title = strings.loadingTitle, subtitle = strings.loadingSubtitle)

        dialogs.isEmpty() && searchQuery.isNotBlank() ->
            EmptyState(title = strings.noResultsTitle, subtitle = strings.noResultsSubtitle)

        dialogs.isNotEmpty() -> {
            LazyColumn(Modifier.fillMaxSize()) {
                items(dialogs) { item ->
                    val draftText = drafts?.get(ChatDrafts.draftKey(item.chatId, item.profileId))?.trim()
                    val preview = if (!draftText.isNullOrEmpty()) draftText else item.preview
                    // Group is chatType 1 and channel is 2. Admin status is tested as a substring
                    // of role here, while filterDialogs compares the whole role. onClick packs the
                    // row into one "__"-separated string. Name, username and photo go through
                    // payloadField, and the other fields are inserted raw in a fixed order.
                    ChatListItem(
                        avatarUrl = item.photo,
                        title = item.name,
                        lastMessage = preview,
                        time = item.time,
                        unreadCount = item.unreadCount,
                        isMuted = item.muted,
                        isGroup = item.chatType == 1,
                        isChannel = item.chatType == 2,
                        draftText = draftText,
                        isAdminOrOwner = item.role.contains("owner") || item.role.contains("admin"),
                        isAR = strings.isAR,
                        chatType = item.chatType,
                        lastMessageType = item.lastMessageType,
                        lastSenderName = item.lastSenderName,
                        lastFromMe = item.lastFromMe,
                        onClick = {
                            onAction("__chat__${item.chatId}__${item.profileId}__${item.fromUserId}__${payloadField(item.name)}__${payloadField(item.username)}__${payloadField(item.photo)}__${item.withUserState}__${item.withUserVerified}__${item.blocked}__${item.chatType}__${item.role}__${item.inviteCode}")
                        }
                    )
                    // A divider follows every row, including the last one.
                    TallarelDivider()
                }
            }
        }

        else -> EmptyState(
            title    = strings.emptyTitle,
            subtitle = strings.emptySubtitle
        )
    }
}

// ── Data loading ──────────────────────────────────────────────────────────────

suspend fun loadDialogs(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    dialogs: MutableState<List<DialogRow>>,
    silent: Boolean
) {
    // A silent load leaves the loader hidden, so the list stays visible during background
    // refreshes.
    if (!silent) loading.value = true

    try {
        val root = ApiClient.getDialogs()
        // The API can report failure inside the body through an "error" flag. In that case the
        // existing dialogs are kept and only the message is stored.
        if (root.optBoolean("error", false)) {
            error.value = root.optString("error_description", "Failed to load")
        } else {
            // The first array found among items, chats and dialogs is used. If none is present,
            // arr is null, the length falls back to 0, the list becomes empty and the error is
            // cleared.
            val arr = root.optJSONArray("items")
                ?: root.optJSONArray("chats")
                ?: root.optJSONArray("dialogs")

            // mapNotNull skips entries that are not JSON objects, because optJSONObject returns
            // null for them.
            dialogs.value = (0 until (arr?.length() ?: 0)).mapNotNull { i ->
                arr?.optJSONObject(i)?.let { item -> parseChat(item) }
            }
            error.value = null
        }
    } catch (e: Throwable) {
        // Silent loads swallow exceptions. If the exception has no message, error stays null, so
        // the screen falls through to the pager.
        if (!silent) error.value = e.message
    }
    // The loader is cleared on every path, including after an exception.
    loading.value = false
}

// ── Filtering ─────────────────────────────────────────────────────────────────

fun filterDialogs(
    query: String,
    tabIndex: Int,
    dialogs: List<DialogRow>
): ArrayList<DialogRow> {
    // The query is normalised once, and each field is lowercased before matching.
    val q = query.trim().lowercase()
    return dialogs.filterTo(ArrayList()) { item ->
        val inTab = when (tabIndex) {
            1 -> item.chatType == 0
            2 -> item.chatType == 2
            3 -> item.chatType == 1
            4 -> item.role.equals("owner", ignoreCase = true) || item.role.equals("admin", ignoreCase = true)
            else -> true
        }
        // A row passes if any of the four fields contains the query. For example, query " Al"
        // becomes "al" and matches the name "Khalid". The search uses the server preview, not the
        // draft text.
        inTab && (q.isEmpty() ||
            item.name.lowercase().contains(q) ||
            item.username.lowercase().contains(q) ||
            item.preview.lowercase().contains(q) ||
            item.title.lowercase().contains(q))
    }
}

// ── Parse ─────────────────────────────────────────────────────────────────────

fun parseChat(item: JSONObject): DialogRow {
    val myId          = App.getInstance().currentUserId
    val rawType       = item.optString("type").lowercase()
    // A numeric chatType wins when present. Otherwise it comes from the type text, so "Group"
    // gives 1, "channel" gives 2 and anything else gives 0.
    val chatType      = item.optInt("chatType", when (rawType) { "group" -> 1; "channel" -> 2; else -> 0 })

    val withUserObj   = item.optJSONObject("withUser") ?: item.optJSONObject("user")
    val fromUserId    = item.optLong("fromUserId", 0L)
    val toUserId      = item.optLong("toUserId", 0L)
    val chatTitle     = cleanText(item.optString("title"))

    // The peer id is computed only for direct chats. A missing id reads as 0 and fails takeIf,
    // moving on to the next source. Example: fromUserId 5, toUserId 9 and myId 5 give 9.
    val withUserId = if (chatType != 0) 0L else
        withUserObj?.optLong("id")?.takeIf { it > 0 } ?:
        item.optLong("withUserId", 0L).takeIf { it > 0 } ?:
        if (fromUserId == myId) toUserId else fromUserId

    // Each ifBlank step tries the next source: top-level withUserFullname, then the user object's
    // fullname, then top-level fullname.
    val fullname = cleanText(item.optString("withUserFullname")).ifBlank {
        withUserObj?.let { o -> cleanText(o.optString("fullname")) } ?: ""
    }.ifBlank { cleanText(item.optString("fullname")) }

    // Groups and channels carry no username, so search and the click payload get an empty string
    // for them.
    val username = if (chatType != 0) "" else {
        cleanText(item.optString("withUserUsername")).ifBlank {
            withUserObj?.let { o -> cleanText(o.optString("username")) } ?: ""
        }.ifBlank { cleanText(item.optString("username")) }
    }

    // Groups and channels use their title and fall back to fullname. Direct chats use fullname and
    // fall back to username.
    val name = when {
        chatType != 0                  -> chatTitle.ifBlank { fullname }
        fullname.isNotBlank()          -> fullname
        else                           -> username
    }

    // For direct chats, ifBlank { null } turns a missing low or normal photo into null, so the
    // elvis chain moves on to the top-level photo fields.
    val avatar = when {
        chatType != 0 -> item.optString("photoUrl")
            .ifBlank { item.optString("withUserPhotoUrl") }
            .ifBlank { withUserObj?.optString("lowPhotoUrl") ?: "" }
        else          -> withUserObj?.optString("lowPhotoUrl")?.ifBlank { null }
            ?: withUserObj?.optString("normalPhotoUrl")?.ifBlank { null }
            ?: item.optString("withUserPhotoUrl").ifBlank { item.optString("photoUrl") }
    }

    val membersArr = item.optJSONArray("members")

    // The arguments are positional, so the labelled order must match the DialogRow constructor.
    return DialogRow(
        /* chatId */ item.optInt("id", item.optInt("chatId", 0)),
        /* withUserId */ withUserId,
        /* fromUserId */ fromUserId,
        /* toUserId */ if (chatType == 0) toUserId else 0L,
        /* name */ name,
        /* username */ username,
        /* preview */ item.optString("preview")
                                    .ifBlank { item.optString("lastMessage") }
                                    .ifBlank { item.optString("message") },
        /* date */ item.optString("lastMessageAgo")
                                    .ifBlank { item.optString("timeAgo") }
                                    .ifBlank { item.optString("date") },
        /* avatar */ avatar,
        /* withUserState */ withUserObj?.optInt("state") ?: item.optInt("withUserState", 0),
        /* withUserVerify */ withUserObj?.optInt("verify") ?: item.optInt("withUserVerify", 0),
        /* blocked */ item.optBoolean("blocked", false),
        /* chatType */ chatType,
        /* role */ item.optString("role"),
        /* inviteCode */ item.optString("inviteCode"),
        /* chatTitle */ chatTitle,
        /* unreadCount */ if (chatType == 0 && withUserId == myId) 0 else item.optInt("unreadCount", 0),
        /* memberCount */ item.optInt("memberCount", membersArr?.length() ?: 0),
        /* bio */ item.optString("bio"),
        /* lastMessageType */ item.optInt("lastMessageType", item.optInt("messageType", item.optInt("message_type", 0))),
        /* withUserPro */ withUserObj?.optInt("pro") ?: item.optInt("withUserPro", item.optInt("pro", 0)),
        /* lastSenderName */ item.optString("lastSenderName"),
        /* lastFromMe */ item.optBoolean("lastFromMe", false),
        /* isMuted */ item.optInt("muted", 0) == 1
            || ChatMutes.isChatMuted(item.optInt("chatId", item.optInt("id", 0)), App.getInstance()),
    )
}

/**
 * Trims the value and maps blank text, or the literal "null" in any case, to empty, since
 * optString can return "null" for JSON nulls. That lets ifBlank chains skip such fields.
 */
fun cleanText(value: String): String {
    val trimmed = value.trim()
    return if (trimmed.isEmpty() || trimmed.equals("null", ignoreCase = true)) "" else trimmed
}
