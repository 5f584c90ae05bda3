/*
 * Builds the app's navigation graph from string routes and supplies two lazy lists, one for feed
 * posts and one for chat rows. appNavGraph registers each destination on a NavGraphBuilder and
 * gives every screen callbacks that either call navigate with a route string built from ids or
 * call popBackStack. The templates registered here and the strings built in those callbacks must
 * therefore stay in step. Typed arguments are read back from each back stack entry's Bundle, with
 * defaults where a route marks them optional. FeedList and ChatList render caller-supplied data in
 * a LazyColumn keyed by id, followed by a footer or loading row and a bottom spacer.
 */
package app.navigation

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.chat.ChatListItem
import app.chat.DialogRow
import app.feed.FeedFooter
import app.model.Post
import app.post.ui.FeedCardStatic
import app.i18n.LocalStrings
import app.feed.FeedViewModel
import app.messages.LoadMoreItem
import app.messages.MessagesViewModel
import app.assistant.AssistantScreen
import app.bookmarks.BookmarksScreen
import app.chat.ChatScreen
import app.chat.GroupAdminScreen
import app.chat.GroupPermissionsScreen
import app.chat.MessagesScreen
import app.chat.util.ChatSupport
import app.compose.post.composePostScreen
import app.notifications.ui.NotificationsScreen
import app.post.ui.EngagementListScreen
import app.post.ui.PostDetailScreen
import app.profile.edit.EditProfileScreen
import app.profile.edit.ProfileScreen
import app.search.ExploreScreen
import app.settings.AppLockSettingsScreen
import app.settings.ChangePasswordScreen
import app.settings.ContactScreen
import app.settings.DeactivateScreen
import app.settings.NotificationSettingsScreen
import app.settings.PrivacySettingsScreen
import app.settings.SessionsScreen
import app.settings.StorageSettingsScreen
import app.settings.TermsScreen
import app.feed.FeedScreen
import auth.LoginScreen
import auth.PhoneBindScreen
import auth.RegisterScreen
import insights.InsightsScreen
import people.FollowListType
import people.PeopleListScreen
import ui.compose.premium.PremiumScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * This is an extension on NavGraphBuilder, so it is called inside a NavHost builder block. Click
 * callbacks run outside composition, so mainScope launches their suspend work, such as opening the
 * drawer and the username lookup.
 */
internal fun NavGraphBuilder.appNavGraph(
    navController: NavHostController,
    context: Context,
    pageSize: MutableIntState,
    onAppLock: (String) -> Unit,
    onLogout: (String) -> Unit,
    mainScope: CoroutineScope,
    drawerState: DrawerState
) {
    // The screens name authors by username; a profile opens once the id is looked up.
    val openProfileByName: (String) -> Unit = { username -> mainScope.launch { NavigateToCurrentProfile(username, navController) } }
    composable("login") {
        LoginScreen(
            onRegister = { navController.navigate("register") },
            onLoggedIn = {
                navController.navigate("phone_bind") {
                    // Login is removed (inclusive) as phone_bind is pushed, so pressing back on
                    // phone_bind does not return to the login form.
                    popUpTo("login") { inclusive = true }
                }
            }
        )
    }
    composable("register") {
        // onLogin swaps register for login instead of stacking the two, so moving back and forth
        // between them does not grow the back stack.
        RegisterScreen(
            onBack = { navController.popBackStack() },
            onLogin = { navController.navigate("login") { popUpTo("register") { inclusive = true } } },
            onRegistered = {
                navController.navigate("phone_bind") {
                    // After registering, only register leaves the stack. An entry below it, such
                    // as a login screen that opened register, stays where it was.
                    popUpTo("register") { inclusive = true }
                }
            }
        )
    }
    composable("phone_bind") {
        PhoneBindScreen(
            onBound = {
                navController.navigate("feed") {
                    // phone_bind leaves the stack on the way to feed, so back from feed never
                    // reopens it. Earlier entries stay: login → register → phone_bind leaves login
                    // below phone_bind, so after this call the stack is login, feed.
                    popUpTo("phone_bind") { inclusive = true }
                }
            }
        )
    }
    composable("feed") {
        // compose/0 opens an empty composer, because 0 fills replyTo and quoteTo and edit take
        // their defaults of 0. DrawerState.open is a suspend call, which is why it is launched in
        // mainScope.
        FeedScreen(
            onOpenPost = { post -> navController.navigate("post/${post.id}") },
            onOpenProfile = openProfileByName,
            onCompose = { navController.navigate("compose/0") },
            onOpenDrawer = { mainScope.launch { drawerState.open() } }
        )
    }
    composable("assistant") {
        // This screen hands over a numeric id, so it builds profile/{id} directly instead of going
        // through openProfileByName.
        AssistantScreen(
            onOpenPost = { id -> navController.navigate("post/$id") },
            onOpenProfile = { pid -> navController.navigate("profile/$pid") },
            onOpenTimeRange = {},
            onBack = { navController.popBackStack() },
            onLogout = onLogout,
            onPage = NavigateToPageAction(navController)
        )
    }
    composable("explore") {
        ExploreScreen(
            onOpenProfile = openProfileByName,
            onOpenPost = { postId -> navController.navigate("post/$postId") }
        )
    }
    composable("notifications") {
        // A notification item carries both a postId and a fromUserId, and each tap reads a
        // different one of them.
        NotificationsScreen(
            onOpenPost = { navController.navigate("post/${it.postId}") },
            onOpenProfile = { navController.navigate("profile/${it.fromUserId}") }
        )
    }
    composable("messages") {
        MessagesScreen(onItemAction = NavIconContent(navController))
    }
    // profileId and chatId are required path segments, so every chat route needs both, for example
    // chat/42/7. Everything after ? is optional: chat/42/7 on its own opens with an empty name,
    // username and photo and with type 0.
    composable(
        route = "chat/{profileId}/{chatId}?name={name}&username={username}&photo={photo}&from={from}&to={to}&type={type}&unread={unread}",
        arguments = listOf(
            navArgument("profileId") { type = NavType.LongType },
            navArgument("chatId") { type = NavType.IntType },
            navArgument("name") { type = NavType.StringType; defaultValue = "" },
            navArgument("username") { type = NavType.StringType; defaultValue = "" },
            navArgument("photo") { type = NavType.StringType; defaultValue = "" },
            navArgument("from") { type = NavType.LongType; defaultValue = 0L },
            navArgument("to") { type = NavType.LongType; defaultValue = 0L },
            navArgument("type") { type = NavType.IntType; defaultValue = 0 },
            navArgument("unread") { type = NavType.IntType; defaultValue = 0 }
        )
    ) { backStackEntry ->
        val args = backStackEntry.arguments
        // getInt and getLong already return 0 for a missing key, so the elvis defaults only matter
        // when the arguments bundle itself is null. chatId is read once and captured by
        // onOpenGroupInfo, so group info opens for the same id this screen shows.
        val chatId = args?.getInt("chatId") ?: 0
        ChatScreen(
            peerId = args?.getLong("profileId") ?: 0L,
            groupId = chatId,
            peerName = args?.getString("name").orEmpty(),
            peerUsername = args?.getString("username").orEmpty(),
            peerPhoto = args?.getString("photo").orEmpty(),
            onBack = { navController.popBackStack() },
            onOpenProfile = { pid ->
                navController.navigate("profile/$pid")
            },
            chatType = args?.getInt("type") ?: 0,
            onOpenGroupInfo = { navController.navigate("group_admin/$chatId") }
        )
    }
    // Unlike chat, a null arguments bundle here shows nothing, because return@composable leaves
    // the destination empty instead of opening the screen with id 0.
    composable(
        route = "group_admin/{chatId}",
        arguments = listOf(navArgument("chatId") { type = NavType.IntType })
    ) { backStackEntry ->
        val chatId = backStackEntry.arguments?.getInt("chatId") ?: return@composable
        // Permissions and member profiles are both pushed on top of this screen, so back from
        // either returns here.
        GroupAdminScreen(
            chatId = chatId,
            onBack = { navController.popBackStack() },
            onOpenPermissions = { navController.navigate("group_permissions/$chatId") },
            onOpenProfile = { pid ->
                navController.navigate("profile/$pid")
            }
        )
    }
    // group_admin builds this route from its own chatId, and a null bundle is handled the same way
    // as there.
    composable(
        route = "group_permissions/{chatId}",
        arguments = listOf(navArgument("chatId") { type = NavType.IntType })
    ) { backStackEntry ->
        val chatId = backStackEntry.arguments?.getInt("chatId") ?: return@composable
        GroupPermissionsScreen(
            chatId = chatId,
            onBack = { navController.popBackStack() }
        )
    }
    composable(
        route = "profile/{profileId}",
        arguments = listOf(navArgument("profileId") { type = NavType.LongType })
    ) { backStackEntry ->
        val profileId = backStackEntry.arguments?.getLong("profileId") ?: return@composable
        // onLogout and onShare both open the people list for this screen's profileId, not the
        // viewer's, with the mode segments following and followers respectively.
        ProfileScreen(
            userId = profileId,
            onBack = { navController.popBackStack() },
            onOpenPost = { id -> navController.navigate("post/$id") },
            onOpenProfile = { pid -> navController.navigate("profile/$pid") },
            onSettings = { navController.navigate("settings") },
            onLogout = { navController.navigate("people/$profileId/following") },
            onShare = { navController.navigate("people/$profileId/followers") },
            onEdit = { navController.navigate("edit_profile") }
        )
    }
    composable(
        route = "people/{profileId}/{mode}",
        arguments = listOf(
            navArgument("profileId") { type = NavType.LongType },
            navArgument("mode") { type = NavType.StringType }
        )
    ) { backStackEntry ->
        val profileId = backStackEntry.arguments?.getLong("profileId") ?: return@composable
        // A null bundle or a missing mode falls back to "followers", which the check below then
        // maps to Followers.
        val modeStr = backStackEntry.arguments?.getString("mode") ?: "followers"
        // Only the exact string "following" selects Following; any other value, such as
        // "Following" or "foo", gives Followers.
        val mode = if (modeStr == "following") FollowListType.Following else FollowListType.Followers
        PeopleListScreen(
            userId = profileId,
            mode = mode,
            onBack = { navController.popBackStack() },
            onOpenProfile = { navController.navigate("profile/${it.id}") }
        )
    }
    composable(
        route = "post/{itemId}",
        arguments = listOf(navArgument("itemId") { type = NavType.LongType })
    ) { backStackEntry ->
        val itemId = backStackEntry.arguments?.getLong("itemId") ?: return@composable
        // onOpenEngagement builds engagement/{id}/{kind}, and the kind string reaches
        // EngagementListScreen unchanged.
        PostDetailScreen(
            itemId = itemId,
            onBack = { navController.popBackStack() },
            onOpenProfile = openProfileByName,
            onOpenPost = { id -> navController.navigate("post/$id") },
            onOpenEngagement = { id, kind -> navController.navigate("engagement/$id/$kind") }
        )
    }
    // Each of replyTo, quoteTo and edit defaults to 0, which the screen receives as "no post".
    composable(
        route = "compose/{replyTo}?quoteTo={quoteTo}&edit={edit}",
        arguments = listOf(
            navArgument("replyTo") { type = NavType.LongType; defaultValue = 0L },
            navArgument("quoteTo") { type = NavType.LongType; defaultValue = 0L },
            navArgument("edit") { type = NavType.LongType; defaultValue = 0L }
        )
    ) { backStackEntry ->
        val replyTo = backStackEntry.arguments?.getLong("replyTo") ?: 0L
        // An absent query parameter takes its declared default of 0L. For example, compose/5 is a
        // reply to post 5 with no quote and no edit, and compose/0?quoteTo=9 quotes post 9.
        val quoteTo = backStackEntry.arguments?.getLong("quoteTo") ?: 0L
        val editId = backStackEntry.arguments?.getLong("edit") ?: 0L
        // quoteTo is passed on as quoteOf and edit as editReplyTo. Because onBack and onPublished
        // both pop, publishing returns to whichever screen opened the composer.
        composePostScreen(
            replyTo = replyTo,
            quoteOf = quoteTo,
            editReplyTo = editId,
            onBack = { navController.popBackStack() },
            onPublished = { navController.popBackStack() }
        )
    }
    composable("edit_profile") {
        EditProfileScreen(
            onClose = { navController.popBackStack() },
            onSaved = { navController.popBackStack() }
        )
    }
    // Settings reaches its sub-screens through the same action objects as RouteContent's entry 6.
    composable("settings") {
        // RouteContent(6, navController) returns a function, which is invoked here with the
        // content lambda's receiver scope and the back stack entry, the same two values this
        // composable hands its own content.
        RouteContent(6, navController)(this, it)
    }
    // Like the other settings leaves below, this screen only gets a back callback that pops itself
    // off the stack.
    composable("app_lock") {
        AppLockSettingsScreen(
            onBack = { navController.popBackStack() }
        )
    }
    composable("change_password") {
        ChangePasswordScreen(
            onBack = { navController.popBackStack() }
        )
    }
    composable("sessions") {
        SessionsScreen(
            onBack = { navController.popBackStack() }
        )
    }
    composable("contact") {
        ContactScreen(
            onBack = { navController.popBackStack() }
        )
    }
    composable("terms") {
        TermsScreen(onBack = { navController.popBackStack() })
    }
    composable("storage_settings") {
        StorageSettingsScreen(onBack = { navController.popBackStack() })
    }
    composable("notification_settings") {
        NotificationSettingsScreen(onBack = { navController.popBackStack() })
    }
    composable("privacy_settings") {
        PrivacySettingsScreen(
            onBack = { navController.popBackStack() },
            onAppLock = NavigateToAppLock(navController),
            onActiveSessions = NavigateToSessions(navController),
            onPassword = NavigateToChangePassword(navController)
        )
    }
    // The deactivate screen restarts the app at its launcher once the account is gone.
    composable("deactivate") {
        DeactivateScreen(
            onBack = { navController.popBackStack() }
        )
    }
    composable("bookmarks") {
        BookmarksScreen(
            onBack = { navController.popBackStack() },
            onOpenPost = { postId -> navController.navigate("post/$postId") },
            onOpenProfile = openProfileByName
        )
    }
    // Both segments are required path parts, so a matched route always carries them; the 0L and
    // "quotes" defaults cover only a null bundle.
    composable(
        route = "engagement/{itemId}/{kind}",
        arguments = listOf(
            navArgument("itemId") { type = NavType.LongType },
            navArgument("kind") { type = NavType.StringType }
        )
    ) { backStackEntry ->
        EngagementListScreen(
            postId = backStackEntry.arguments?.getLong("itemId") ?: 0L,
            kind = backStackEntry.arguments?.getString("kind") ?: "quotes",
            onBack = { navController.popBackStack() },
            onOpenPost = { id -> navController.navigate("post/$id") },
            onOpenProfile = openProfileByName,
            onQuotePost = { postId -> navController.navigate(ChatSupport.composeRoute(quoteTo = postId)) },
            onMention = openProfileByName
        )
    }
    composable("premium") {
        PremiumScreen(
            onBack = { navController.popBackStack() }
        )
    }
    composable("insights") {
        // onPremium pushes premium on top of insights, so back from premium returns here.
        InsightsScreen(
            onBack = { navController.popBackStack() },
            onPremium = { navController.navigate("premium") },
            onOpenPost = { id -> navController.navigate("post/$id") }
        )
    }
}

/**
 * Draws the given posts, then a load-more footer, then bottom padding. The post list comes from
 * the caller, while the footer's error and end flags come from viewModel.uiState, so both must
 * describe the same feed for the footer to match the rows above it.
 */
@Composable
internal fun FeedList(
    posts: List<Post>,
    onPostClick: (Post) -> Unit,
    onProfileClick: (Post) -> Unit,
    isLoadingMore: State<Boolean>,
    onLikeClick: (Post) -> Unit,
    viewModel: FeedViewModel,
    onMoreClick: (Post) -> Unit
) {
    // collectAsState with no initial value means uiState is a StateFlow. Each new state recomposes
    // this list, including the footer flags.
    val state by viewModel.uiState.collectAsState()
    LazyColumn {
        // Keys are post ids, so the ids in posts must be unique, because LazyColumn throws on a
        // repeated key. Keys also let a row keep its state when posts are added or removed around
        // it.
        items(posts, key = { it.id }) { post ->
            // The card handles its like button itself; onLikeClick is not passed on.
            FeedCardStatic(
                post = post,
                onClick = { onPostClick(post) },
                onOpenProfile = { onProfileClick(post) },
                onMoreClick = onMoreClick,
                onOpenLink = {},
            )
        }
        // The fixed key keeps the footer's identity stable as pages are appended. Retry asks the
        // view model for the next page again, and the footer chooses what to show from
        // isLoadingMore, loadMoreFailed and endReached.
        item(key = "feed-footer") {
            FeedFooter(
                isLoadingMore = isLoadingMore.value,
                hasError = state.loadMoreFailed,
                endReached = state.endReached,
                onRetry = { viewModel.loadNextPage() },
            )
        }
        item {
            // The trailing 80 dp of space lets the last post scroll up clear of the bottom edge.
            Spacer(modifier = Modifier.height(80.dp))
        }
    }
}

/**
 * Renders one row per chat keyed by chatId, then a loading row while isLoadingMore is true, then
 * an 80 dp spacer.
 */
@Composable
internal fun ChatList(
    chats: ArrayList<DialogRow>,
    onChatClick: (DialogRow) -> Unit,
    onChatLongClick: (DialogRow) -> Unit,
    selectedChat: MutableState<DialogRow?>,
    scope: CoroutineScope,
    isLoadingMore: MutableState<Boolean>,
    viewModel: MessagesViewModel
) {
    // The strings object is read once from the composition local, and its isAR flag is passed to
    // every row.
    val strings = LocalStrings.current
    // chatType 1 marks a group and 2 a channel, and any other value sets neither flag; the raw
    // value is also passed on as chatType. A row counts as admin or owner when role contains
    // either word, and draftText is null for every row.
    LazyColumn {
        // As in the feed, chat ids must be unique or LazyColumn throws on duplicate keys.
        // The row has no long press, so onChatLongClick, selectedChat and scope are not used.
        items(chats, key = { it.chatId }) { chat ->
            ChatListItem(
                avatarUrl = chat.photo,
                title = chat.name,
                lastMessage = chat.preview,
                time = chat.time,
                unreadCount = chat.unreadCount,
                isMuted = chat.muted,
                isGroup = chat.chatType == 1,
                isChannel = chat.chatType == 2,
                draftText = null,
                isAdminOrOwner = chat.role.contains("owner") || chat.role.contains("admin"),
                isAR = strings.isAR,
                chatType = chat.chatType,
                lastMessageType = chat.lastMessageType,
                lastSenderName = chat.lastSenderName,
                lastFromMe = chat.lastFromMe,
                onClick = { onChatClick(chat) },
            )
        }
        // Extra row shown only while the next page is loading
        if (isLoadingMore.value) {
            // Because isLoadingMore.value is read in the list builder, a change to it adds or
            // removes this item from the list itself, rather than showing or hiding something
            // inside a fixed row.
            item {
                LoadMoreItem(viewModel)
            }
        }
        item {
            // This item has no key, so its position identifies it, and it stays last whether or
            // not the loading row is present.
            Spacer(modifier = Modifier.height(80.dp))
        }
    }
}
