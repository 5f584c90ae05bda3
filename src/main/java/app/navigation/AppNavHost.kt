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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.chat.ChatListItem
import app.chat.ChatSummary
import app.feed.FeedFooter
import app.feed.FeedPost
import app.feed.FeedPostItem
import app.feed.FeedViewModel
import app.messages.LoadMoreItem
import app.messages.MessagesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun NavGraphBuilder.appNavGraph(
    navController: NavHostController,
    context: Context,
    pageSize: MutableIntState,
    onAppLock: (String) -> Unit,
    onLogout: (String) -> Unit,
    mainScope: CoroutineScope,
    drawerState: DrawerState
) {
    composable("login") {
        LoginScreen(
            context = context,
            pageSize = pageSize,
            onRegister = { navController.navigate("register") },
            onLoggedIn = {
                navController.navigate("phone_bind") {
                    // Removing login along with the jump means Back from phone_bind leaves the app
                    // instead of reopening the login form.
                    popUpTo("login") { inclusive = true }
                }
            }
        )
    }
    composable("register") {
        RegisterScreen(
            context = context,
            pageSize = pageSize,
            onLogin = { navController.navigate("login") { popUpTo("register") { inclusive = true } } },
            onRegistered = {
                navController.navigate("phone_bind") {
                    // Same as after login: register is dropped so Back from phone_bind does not
                    // return to the filled-in form.
                    popUpTo("register") { inclusive = true }
                }
            }
        )
    }
    composable("phone_bind") {
        PhoneBindScreen(
            pageSize = pageSize,
            onBound = {
                navController.navigate("feed") {
                    // Bound or skipped, the result is the same: feed replaces phone_bind, so the
                    // bind step is never on the back stack.
                    popUpTo("phone_bind") { inclusive = true }
                }
            },
            onSkip = {
                navController.navigate("feed") {
                    popUpTo("phone_bind") { inclusive = true }
                }
            }
        )
    }
    composable("feed") {
        HomeScreen(
            onAppLock = onAppLock,
            onDrawerOpen = { mainScope.launch { drawerState.open() } },
            navController = navController
        )
    }
    composable("assistant") {
        AssistantScreen(
            onAppLock = onAppLock,
            onLogout = onLogout,
            navController = navController
        )
    }
    composable("explore") {
        ExploreScreen(
            onAppLock = onAppLock,
            navController = navController
        )
    }
    composable("notifications") {
        NotificationsScreen(
            navController = navController
        )
    }
    composable("messages") {
        MessagesScreen(
            navController = navController
        )
    }
    // The two path segments are required; every query argument is optional and falls back to its
    // default, so a link with only ids opens a "direct" chat with unread 0 and empty name,
    // username, photo, from and to.
    composable(
        route = "chat/{profileId}/{chatId}?name={name}&username={username}&photo={photo}&from={from}&to={to}&type={type}&unread={unread}",
        arguments = listOf(
            navArgument("profileId") { type = NavType.StringType },
            navArgument("chatId") { type = NavType.StringType },
            navArgument("name") { type = NavType.StringType; defaultValue = "" },
            navArgument("username") { type = NavType.StringType; defaultValue = "" },
            navArgument("photo") { type = NavType.StringType; defaultValue = "" },
            navArgument("from") { type = NavType.StringType; defaultValue = "" },
            navArgument("to") { type = NavType.StringType; defaultValue = "" },
            navArgument("type") { type = NavType.StringType; defaultValue = "direct" },
            navArgument("unread") { type = NavType.IntType; defaultValue = 0 }
        )
    ) {
        ChatScreen(
            onBack = { navController.popBackStack() },
            onUserClick = { pid ->
                navController.navigate("profile/$pid")
            },
            navController = navController
        )
    }
    composable(
        route = "group_admin/{chatId}",
        arguments = listOf(navArgument("chatId") { type = NavType.StringType })
    ) { backStackEntry ->
        val chatId = backStackEntry.arguments?.getString("chatId") ?: return@composable
        GroupAdminScreen(
            chatId = chatId,
            onBack = { navController.popBackStack() },
            onUserClick = { pid ->
                navController.navigate("profile/$pid")
            }
        )
    }
    composable(
        route = "group_permissions/{chatId}",
        arguments = listOf(navArgument("chatId") { type = NavType.StringType })
    ) { backStackEntry ->
        val chatId = backStackEntry.arguments?.getString("chatId") ?: return@composable
        GroupPermissionsScreen(
            chatId = chatId,
            onBack = { navController.popBackStack() }
        )
    }
    composable(
        route = "profile/{profileId}",
        arguments = listOf(navArgument("profileId") { type = NavType.StringType })
    ) { backStackEntry ->
        val profileId = backStackEntry.arguments?.getString("profileId") ?: return@composable
        ProfileScreen(
            profileId = profileId,
            onAppLock = onAppLock,
            onBack = { navController.popBackStack() },
            navController = navController
        )
    }
    composable(
        route = "people/{profileId}/{mode}",
        arguments = listOf(
            navArgument("profileId") { type = NavType.StringType },
            navArgument("mode") { type = NavType.StringType }
        )
    ) { backStackEntry ->
        val profileId = backStackEntry.arguments?.getString("profileId") ?: return@composable
        // A missing mode is read as "followers".
        val modeStr = backStackEntry.arguments?.getString("mode") ?: "followers"
        // Only the exact string "following" selects FOLLOWING; any other value, such as
        // "Following" or "foo", gives FOLLOWERS.
        val mode = if (modeStr == "following") app.profile.FollowListMode.FOLLOWING else app.profile.FollowListMode.FOLLOWERS
        PeopleListScreen(
            profileId = profileId,
            mode = mode,
            onBack = { navController.popBackStack() },
            navController = navController
        )
    }
    composable(
        route = "post/{itemId}",
        arguments = listOf(navArgument("itemId") { type = NavType.StringType })
    ) { backStackEntry ->
        val itemId = backStackEntry.arguments?.getString("itemId") ?: return@composable
        PostDetailScreen(
            itemId = itemId,
            onAppLock = onAppLock,
            onBack = { navController.popBackStack() },
            navController = navController
        )
    }
    // Each of replyTo, quoteTo and edit defaults to "", which the screen receives as "no post";
    // the elvis fallbacks below keep the values non-null.
    composable(
        route = "compose/{replyTo}?quoteTo={quoteTo}&edit={edit}",
        arguments = listOf(
            navArgument("replyTo") { type = NavType.StringType; defaultValue = "" },
            navArgument("quoteTo") { type = NavType.StringType; defaultValue = "" },
            navArgument("edit") { type = NavType.StringType; defaultValue = "" }
        )
    ) { backStackEntry ->
        val replyTo = backStackEntry.arguments?.getString("replyTo") ?: ""
        val quoteTo = backStackEntry.arguments?.getString("quoteTo") ?: ""
        val editId = backStackEntry.arguments?.getString("edit") ?: ""
        PostComposeScreen(
            replyToId = replyTo,
            quoteToId = quoteTo,
            editPostId = editId,
            onBack = { navController.popBackStack() },
            onPosted = { navController.popBackStack() }
        )
    }
    composable("edit_profile") {
        EditProfileScreen(
            onBack = { navController.popBackStack() }
        )
    }
    composable("settings") {
        SettingsScreen(
            onBack = { navController.popBackStack() },
            navController = navController
        )
    }
    composable("app_lock") {
        AppLockScreen(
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
        StorageCacheScreen(onBack = { navController.popBackStack() })
    }
    composable("notification_settings") {
        NotificationSettingsScreen(onBack = { navController.popBackStack() })
    }
    composable("privacy_settings") {
        PrivacySettingsScreen(onBack = { navController.popBackStack() })
    }
    composable("deactivate") {
        DeactivateScreen(
            onBack = { navController.popBackStack() },
            onDone = {
                navController.navigate("login") {
                    // Clearing up to the graph id with inclusive removes every entry, so login
                    // becomes the only screen and Back cannot return to any screen of the
                    // deactivated session.
                    popUpTo(navController.graph.id) { inclusive = true }
                }
            }
        )
    }
    composable("bookmarks") {
        BookmarksScreen(
            onAppLock = onAppLock,
            navController = navController,
            onBack = { navController.popBackStack() }
        )
    }
    composable(
        route = "engagement/{itemId}/{kind}",
        arguments = listOf(
            navArgument("itemId") { type = NavType.StringType },
            navArgument("kind") { type = NavType.StringType }
        )
    ) {
        LikesScreen(
            onAppLock = onAppLock,
            navController = navController,
            onBack = { navController.popBackStack() }
        )
    }
    composable("premium") {
        app.premium.ui.PremiumScreen(
            onBack = { navController.popBackStack() }
        )
    }
    composable("insights") {
        InsightsDashboardScreen(
            onBack = { navController.popBackStack() }
        )
    }
}

@Composable
internal fun FeedList(
    posts: List<FeedPost>,
    onPostClick: (FeedPost) -> Unit,
    onProfileClick: (FeedPost) -> Unit,
    isLoadingMore: State<Boolean>,
    onLikeClick: (FeedPost) -> Unit,
    viewModel: FeedViewModel,
    onMoreClick: (FeedPost) -> Unit
) {
    LazyColumn {
        // Keys must be unique within the list; two posts with the same id make LazyColumn throw,
        // and stable keys keep each row's state with its post when the list changes.
        items(posts, key = { it.id }) { post ->
            FeedPostItem(post, onPostClick, onProfileClick, isLoadingMore, onLikeClick, viewModel, onMoreClick)
        }
        // A fixed key keeps the footer's identity across updates; no post may use the id
        // "feed-footer".
        item(key = "feed-footer") {
            FeedFooter(posts, isLoadingMore, viewModel)
        }
        // Leaves 80dp of scroll room below the footer so the last rows can be scrolled past the
        // bottom edge.
        item {
            Spacer(modifier = Modifier.height(80.dp))
        }
    }
}

@Composable
internal fun ChatList(
    chats: ArrayList<ChatSummary>,
    onChatClick: (ChatSummary) -> Unit,
    onChatLongClick: (ChatSummary) -> Unit,
    selectedChat: MutableState<ChatSummary?>,
    scope: CoroutineScope,
    isLoadingMore: MutableState<Boolean>,
    viewModel: MessagesViewModel
) {
    LazyColumn {
        // As in the feed, chat ids must be unique or LazyColumn throws on duplicate keys.
        items(chats, key = { it.id }) { chat ->
            ChatListItem(chat, onChatClick, onChatLongClick, selectedChat, scope)
        }
        // Extra row shown only while the next page is loading
        if (isLoadingMore.value) {
            // Reading isLoadingMore.value inside the LazyColumn builder re-runs it when the flag
            // changes, so this row appears and disappears with the load.
            item {
                LoadMoreItem(viewModel)
            }
        }
        item {
            Spacer(modifier = Modifier.height(80.dp))
        }
    }
}
