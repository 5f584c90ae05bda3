/*
 * Runs the signed-in app shell: it decides which route to open from intents, links and tapped
 * pushes, handles events that screens post, syncs the session and badge counts, draws the drawer,
 * bottom bar and compose button, and declares every route of the navigation host. Event collectors
 * wait for the back stack's first emission so the graph exists before they navigate.
 * openRequestedRoute, consumePendingShellEvents and the pending-post effect all check sign-in and
 * startupRequiresPhone, so nothing opens before login and phone binding. pendingPostId is shared
 * state: handleDeepLink fills it and MainShellScaffold's effect clears it just before navigating.
 */
package app.navigation

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.DrawerState
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.assistant.AssistantScreen
import app.bookmarks.BookmarksScreen
import auth.LoginScreen
import auth.RegisterScreen
import app.chat.GroupAdminScreen
import app.chat.util.ChatSupport
import app.post.ui.EngagementListScreen
import app.profile.edit.ProfileScreen
import app.chat.GroupPermissionsScreen
import app.chat.MessagesScreen
import app.chat.ChatScreen
import app.chat.ChatLinks
import app.compose.post.composePostScreen
import app.post.ui.PostDetailScreen
import app.search.ExploreScreen
import app.settings.ContactScreen
import app.settings.NotificationSettingsScreen
import app.settings.StorageSettingsScreen
import app.profile.edit.EditProfileScreen
import app.settings.PrivacySettingsScreen
import app.settings.TermsScreen
import app.settings.settingsScreen
import insights.InsightsScreen
import app.feed.FeedScreen
import app.notifications.ui.NotificationsScreen
import app.settings.AppLockSettingsScreen
import app.settings.ChangePasswordScreen
import app.settings.DeactivateScreen
import app.settings.SessionsScreen
import people.FollowListType
import people.PeopleListScreen
import ui.components.TallarelDrawer
import ui.components.PostShareSheet
import app.model.Post
import ui.components.PostMenuSheet
import ui.components.shownPost
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import ui.compose.premium.PremiumScreen
import api.AssistantStatus
import api.BrandingState
import app.theme.ExtendedColors
import ir.tallarel.network.app.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import navigation.ChatDestination
import navigation.OpenNotifications
import navigation.PostDestination
import navigation.ProfileDestination

/** One tab of the bottom bar. */
data class NavBarDestination(val route: String, val iconRes: Int, val selectedIconRes: Int)

/** The bottom bar entries, as MainScaffoldContent names them. */
typealias DrawerItem = NavBarDestination

/**
 * Opens the route asked for by the launching intent ("start" extra). "login" and "register" are
 * start destinations already, and nothing is opened while signed out or before phone binding.
 */
fun openRequestedRoute(requestedRoute: String?, navController: NavHostController) {
    // Null and whitespace-only routes both become empty and are ignored.
    val route = requestedRoute?.trim().orEmpty()
    if (route.isEmpty() || route == "login" || route == "register") return
    // A user id of 0 means signed out; the route is dropped here, not kept for later the way
    // pending push destinations are.
    if (App.getInstance().userId == 0L || startupRequiresPhone()) return
    // Unknown routes are ignored, since navigating to a route the graph lacks would throw.
    if (navController.graph.findNode(route) == null) return
    // launchSingleTop keeps a repeated launch request from stacking a second copy of the same
    // destination.
    navController.navigate(route) { launchSingleTop = true }
}

/** Handles the events that screens post while the shell is showing. */
suspend fun collectShellEvents(
    navController: NavHostController,
    pendingPostId: MutableState<String?>,
    hasPendingPostOpen: MutableState<Boolean>,
) {
    // Waits for the first back-stack entry, which only exists once the host has its graph, before
    // handling any event.
    navController.currentBackStackEntryFlow.first()
    // Events that are not ShellEvent are ignored by this collector.
    NavFlows.navEventFlow.collect { event ->
        if (event is ShellEvent) handleShellEvent(navController, pendingPostId, hasPendingPostOpen, event)
    }
}

/**
 * Opens the destination a tapped push left in [NavFlows.pendingFlow]. It stays pending while
 * signed out or before phone binding, and is opened when the startup version changes after login.
 */
suspend fun consumePendingShellEvents(
    navController: NavHostController,
    pendingPostId: MutableState<String?>,
    hasPendingPostOpen: MutableState<Boolean>,
) {
    // The graph is set once the navigation host is first laid out, after this effect starts.
    navController.currentBackStackEntryFlow.first()
    // A null value means nothing is pending.
    NavFlows.pendingFlow.collect { destination ->
        if (destination == null) return@collect
        // Returning here leaves the destination in pendingStateFlow untouched, so a later emission
        // can still open it.
        if (App.getInstance().userId == 0L || startupRequiresPhone()) return@collect
        // Each push destination maps to the matching shell event and a destination that already is
        // a ShellEvent passes through; any other type is skipped and also left pending.
        val event: ShellEvent = when (destination) {
            is ChatDestination -> OpenChatEvent(destination.profileId, destination.chatId, destination.chatTitle)
            is PostDestination -> OpenPostEvent(destination.postId)
            is ProfileDestination -> OpenProfileEvent(destination.profileId)
            is OpenNotifications -> OpenNotificationsEvent
            is ShellEvent -> destination
            else -> return@collect
        }
        // compareAndSet clears the slot only if it still holds this destination, so a newer push
        // stored meanwhile is not wiped out.
        NavFlows.pendingStateFlow.compareAndSet(destination, null)
        // Cleared before navigating, so a re-emission of the same value during navigation does not
        // open it twice.
        handleShellEvent(navController, pendingPostId, hasPendingPostOpen, event)
    }
}

/**
 * An incoming link: a post link ("tallarel://post/<id>", ".../post/<id>" or a bare id) sets the
 * pending post; any other link is kept for the assistant tab.
 */
fun handleDeepLink(
    incomingUri: String?,
    pendingNewsUri: MutableState<String?>,
    pendingPostId: MutableState<String?>,
) {
    val link = incomingUri?.trim().orEmpty()
    if (link.isEmpty()) return
    // The host is taken as the first segment, so a custom-scheme link with host post and path /42
    // gives [post, 42], while a web link's list starts with its domain.
    val segments = Uri.parse(link).let { listOfNotNull(it.host) + it.pathSegments }
    val postIndex = segments.indexOfFirst { it.equals("post", true) }
    // The id is the segment after the first "post", or the whole link when it parses as a number;
    // a bare 42 gives 42, and a link ending in /post gives null.
    val postId = if (postIndex >= 0) segments.getOrNull(postIndex + 1) else link.takeIf { it.toLongOrNull() != null }
    // Ids that are not numbers, or are 0 or negative, fall to the else branch; for example a link
    // ending in /post/abc is kept as a news link.
    if (postId != null && (postId.toLongOrNull() ?: 0L) > 0L) {
        pendingPostId.value = postId
    } else {
        pendingNewsUri.value = link
    }
}

/** Startup load of the stored branding (header logo, premium visibility). */
fun refreshOnStartup() {
    BrandingState.loadBranding()
}

/** For a signed-in user: refreshes the own profile and the assistant flag from the server. */
suspend fun syncSession(isLoggedIn: Boolean, context: Context) {
    if (!isLoggedIn) return
    // A failed account sync is caught, so the assistant flag refresh below still runs.
    runCatching { App.getInstance().syncAccount() }
    // coroutineScope makes syncSession return only after the init job and anything it launches in
    // that scope have finished.
    coroutineScope { ConditionalInitCoroutine(isLoggedIn, context).invoke(this) }
}

/** On each return to the foreground, a signed-in user's assistant flag is refreshed. */
fun DisposableEffectScope.observeLifecycle(
    owner: LifecycleOwner,
    isLoggedIn: Boolean,
    scope: CoroutineScope,
    context: Context,
): DisposableEffectResult {
    // isLoggedIn is captured when the effect runs, so a change reaches the observer only if the
    // effect is restarted.
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME && isLoggedIn) {
            scope.launch(block = ContextInitCoroutine(context))
        }
    }
    owner.lifecycle.addObserver(observer)
    // Removing the observer on dispose stops a left composition from launching refreshes on later
    // resumes.
    return onDispose { owner.lifecycle.removeObserver(observer) }
}

/** Opening notifications clears its badge. */
fun onRouteChanged(route: String, navController: NavHostController) {
    // Only the notifications route resets the stored count; every other route changes nothing.
    if (route == "notifications") App.getInstance().setNotificationsCount(0)
}

/** What screens call to leave a screen: back to the previous entry. */
fun backNavigationAction(navController: NavHostController): (Boolean) -> Unit = { _ ->
    navController.popBackStack()
}

/** Opens a profile found by id (e.g. a mention), closing nothing else. */
fun scopedNavigationAction(scope: CoroutineScope, navController: NavHostController): (Long) -> Unit = { id ->
    if (id > 0L) scope.launch { navController.navigate("profile/$id") { launchSingleTop = true } }
}

/** Refreshes the badges when a tab is shown. */
suspend fun syncBadgesForRoute(
    isLoggedIn: Boolean,
    destinations: List<NavBarDestination>,
    route: String,
    notificationBadge: MutableIntState,
    messageBadge: MutableIntState,
) {
    // Signed-out users get neither a refresh nor a badge reset.
    if (!isLoggedIn) return
    // Only routes of the bottom bar trigger a refresh; other screens such as a chat leave the
    // counts as they are.
    if (destinations.any { it.route == route }) {
        refreshBadgeCounts(notificationBadge, messageBadge, route, isLoggedIn)
    }
    // Runs after any refresh, so the notifications badge reads 0 on that tab even if the refresh
    // just set a count.
    if (route == "notifications") notificationBadge.intValue = 0
}

/** The shell around the navigation host: bottom bar and FAB on the tabs. */
@Composable
fun MainShellScaffold(
    isTabRoute: Boolean,
    isLoggedIn: Boolean,
    drawerState: DrawerState,
    drawerScope: CoroutineScope,
    navController: NavHostController,
    colors: ExtendedColors,
    currentRoute: String,
    destinations: List<NavBarDestination>,
    notificationBadge: MutableIntState,
    messageBadge: MutableIntState,
    showFab: Boolean,
    startDestination: String,
    context: Context,
    startupEventVersion: MutableIntState,
    openProfile: (Long) -> Unit,
    onBack: (Boolean) -> Unit,
    pendingPostId: MutableState<String?>,
    hasPendingPostOpen: MutableState<Boolean>,
) {
    // A post from a link or a PendingPostEvent opens once a signed-in user is past phone binding.
    val pendingPost = pendingPostId.value
    // Restarts when the pending id, the route or sign-in changes, so a post that arrived too early
    // is tried again once the shell is ready.
    LaunchedEffect(pendingPost, currentRoute, isLoggedIn) {
        // A pending id that is not a number is left in place and never opened.
        val postId = pendingPost?.toLongOrNull() ?: return@LaunchedEffect
        // An empty route means the host has no entry yet; the id stays pending for a later
        // restart.
        if (!isLoggedIn || startupRequiresPhone() || currentRoute.isEmpty()) return@LaunchedEffect
        // Cleared before navigating so a restart cannot open the post twice; an id of 0 or below,
        // such as "0", is consumed without navigating.
        pendingPostId.value = null
        if (postId > 0L) navController.navigate("post/$postId") { launchSingleTop = true }
    }
    // The drawer (opened from the feed avatar) lies over the whole shell; its rows navigate and close it.
    ModalNavigationDrawer(
        drawerState = drawerState,
        gesturesEnabled = drawerState.isOpen,
        drawerContent = {
            TallarelDrawer(
                onProfile = DrawerItemClick(drawerScope, navController, drawerState, 0),
                onBookmarks = DrawerItemClick(drawerScope, navController, drawerState, 1),
                onPremium = DrawerItemClick(drawerScope, navController, drawerState, 2),
                onSettings = DrawerItemClick(drawerScope, navController, drawerState, 3),
                onFollowers = DrawerItemClick(drawerScope, navController, drawerState, 4),
                onFollowing = DrawerItemClick(drawerScope, navController, drawerState, 5),
                onClose = DrawerToggleAction(drawerScope, drawerState, 0),
            )
        },
    ) {
    // Off the tab routes, or while signed out, the scaffold gets an empty destination list instead
    // of the tabs.
    MainScaffoldContent(
        colors,
        isSystemInDarkTheme(),
        currentRoute,
        if (isTabRoute && isLoggedIn) destinations else emptyList(),
        navController,
        notificationBadge,
        messageBadge,
        showFab,
        isLoggedIn,
        startDestination,
        context,
        startupEventVersion,
        openProfile,
        drawerScope,
        drawerState,
        onBack,
    )
    }
}

/** Bottom bar of the tabs, with the notification and message badges. */
@Composable
fun CategoryClickListener(
    theme: ExtendedColors,
    dark: Boolean,
    route: String,
    items: List<DrawerItem>,
    navController: NavHostController,
    notificationBadge: MutableIntState,
    messageBadge: MutableIntState,
) {
    // An empty item list draws no bar at all.
    if (items.isEmpty()) return
    NavigationBar(containerColor = theme.background) {
        items.forEach { item ->
            val selected = route == item.route
            // Only notifications and messages carry a count; counts above 99 show as "99+" and 0
            // shows no badge, so 150 reads "99+".
            val count = when (item.route) {
                "notifications" -> notificationBadge.intValue
                "messages" -> messageBadge.intValue
                else -> 0
            }
            NavigationBarItem(
                selected = selected,
                onClick = {
                    navController.navigate(item.route) {
                        // Pops to the start destination while saving the state of what is popped,
                        // so switching tabs does not pile up entries; restoreState then brings
                        // back a tab's saved stack when it is chosen again.
                        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                },
                icon = {
                    BadgedBox(badge = { if (count > 0) Badge { Text(if (count > 99) "99+" else count.toString()) } }) {
                        // The selected tab swaps to its filled icon resource.
                        Box { BadgeIconContent(painterResource(if (selected) item.selectedIconRes else item.iconRes)) }
                    }
                },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = theme.textPrimary,
                    unselectedIconColor = theme.textSecondary,
                    indicatorColor = theme.background,
                ),
            )
        }
    }
}

/** The compose button of the feed and explore tabs. */
@Composable
fun DismissListener2(
    showFab: Boolean,
    enabled: Boolean,
    route: String,
    theme: ExtendedColors,
    navController: NavHostController,
) {
    // Drawn only when both showFab and enabled are true.
    if (!showFab || !enabled) return
    // Navigates to compose/0, i.e. replyTo 0 with quoteTo and edit at their declared defaults.
    FloatingActionButton(
        onClick = { navController.navigate("compose/0") },
        containerColor = theme.accent,
        contentColor = theme.buttonOnAccent,
    ) { AddIconComposable() }
}

/** The destinations of the shell's navigation host. */
fun NavGraphBuilder.mainNavGraph(
    context: Context,
    navController: NavHostController,
    startupEventVersion: MutableIntState,
    openProfile: (Long) -> Unit,
    scope: CoroutineScope,
    drawerState: DrawerState,
    onBack: (Boolean) -> Unit,
) {
    // Signing in or up raises the startup version and goes on to phone binding or the feed.
    composable("login") {
        // The login and register routes pass the same controller and startup version and differ
        // only in the first argument, 0 here and 1 below.
        LoginScreen(onLoggedIn = RealtimeNavigateAction(0, context, navController, startupEventVersion), onRegister = NavigateToRegisterAction(navController))
    }
    // Back and the login link both just pop the register screen.
    composable("register") {
        RegisterScreen(
            onBack = navController::popBackStack,
            onRegistered = RealtimeNavigateAction(1, context, navController, startupEventVersion),
            onLogin = navController::popBackStack,
        )
    }
    // NavHostItemComposable returns the content lambda, which is called straight away with this
    // scope and the entry.
    composable("phone_bind") { NavHostItemComposable(navController, startupEventVersion, 0)(this, it) }
    composable("feed") {
        // The post whose "more" button was tapped; its menu shows while it is set.
        val menuPost = remember { mutableStateOf<Post?>(null) }
        // Opens the id returned by shownPost() rather than always the row's own id.
        FeedScreen(
            onOpenPost = { post -> NavigateToPost(navController)(post.shownPost().id) },
            // The feed names authors by username; the profile opens once the id is looked up.
            onOpenProfile = { username -> scope.launch { NavigateToCurrentProfile(username, navController) } },
            onCompose = { navController.navigate("compose/0") },
            onPostMenu = { menuPost.value = it },
            onOpenDrawer = { scope.launch(block = DrawerOpenCoroutine(drawerState)) },
            // A link preview in a post opens the link in the browser.
            onOpenLink = { url -> scope.launch { ChatLinks.open(context, url, false) } },
        )
        // The sheet is composed only while a post is set; dismissing clears it, and Edit navigates
        // to the compose route built with that post's id as edit.
        menuPost.value?.let { post ->
            PostMenuSheet(post, scope, onDismiss = { menuPost.value = null }, onEdit = { navController.navigate(ChatSupport.composeRoute(edit = it.id)) })
        }
    }
    composable("assistant") {
        AssistantScreen(
            onOpenPost = PostNavAction(navController),
            onOpenProfile = PositiveProfileNavAction(navController),
            // TimeRangeNavAction waits on routes.buildTimeRangeRoute (missing); the screen never
            // calls this, nor onBack and onLogout.
            onOpenTimeRange = {},
            onBack = { navController.popBackStack() },
            onLogout = {},
            onPage = NavigateToPageAction(navController),
        )
    }
    // Notification rows open by their postId or fromUserId, through the route-building actions.
    composable("notifications") {
        NotificationsScreen(
            onOpenPost = { NavigateToPostLink(navController)(it.postId) },
            onOpenProfile = { NavigateToProfileLink(navController)(it.fromUserId) },
        )
    }
    // chatId is a required int argument; a null argument bundle still falls back to 0.
    composable(
        "group_permissions/{chatId}",
        arguments = listOf(navArgument("chatId", NavBuilderConfig.intArgumentRequired)),
    ) { entry ->
        GroupPermissionsScreen(chatId = entry.arguments?.getInt("chatId") ?: 0, onBack = navController::popBackStack)
    }
    // profileId is a required long and mode a required string; a clicked person opens by that
    // person's id.
    composable(
        "people/{profileId}/{mode}",
        arguments = listOf(
            navArgument("profileId", NavBuilderConfig.longArgumentRequired),
            navArgument("mode", NavBuilderConfig.stringArgumentRequired),
        ),
    ) { entry ->
        val args = entry.arguments
        // Only the exact string "followers" selects followers; anything else shows following.
        PeopleListScreen(
            userId = args?.getLong("profileId") ?: 0L,
            mode = if (args?.getString("mode") == "followers") FollowListType.Followers else FollowListType.Following,
            onBack = navController::popBackStack,
            onOpenProfile = { NavigateToProfile2(navController)(it.id) },
        )
    }
    // These settings routes take no arguments and leave with a plain pop.
    composable("app_lock") { AppLockSettingsScreen(onBack = navController::popBackStack) }
    composable("change_password") { ChangePasswordScreen(onBack = navController::popBackStack) }
    composable("sessions") { SessionsScreen(onBack = navController::popBackStack) }
    composable("deactivate") { DeactivateScreen(onBack = navController::popBackStack) }
    composable("premium") { PremiumScreen(onBack = navController::popBackStack) }
    // Post ids from explore are converted with toLong() before the post page opens.
    composable("explore") {
        ExploreScreen(
            onOpenProfile = { username -> scope.launch { NavigateToCurrentProfile(username, navController) } },
            onOpenPost = { postId -> PostNavB(navController)(postId.toLong()) },
            // A post's replies are shown on its page.
            onOpenComments = { postId -> PostNavB(navController)(postId.toLong()) },
        )
    }
    // MessagesScreen's row payloads ("__chat__...") open chats through NavIconContent.
    composable("messages") { MessagesScreen(onItemAction = NavIconContent(navController)) }
    // Only profileId and chatId are path parts; the other values are query arguments, so a chat
    // route opens with just its two ids and every other argument at its default.
    composable(
        "chat/{profileId}/{chatId}?name={name}&username={username}&photo={photo}&from={from}&to={to}&type={type}&unread={unread}",
        arguments = listOf(
            navArgument("profileId", NavBuilderConfig.longArgument),
            navArgument("chatId", NavBuilderConfig.intArgumentZero),
            navArgument("name", NavBuilderConfig.stringArgumentEmpty),
            navArgument("username", NavBuilderConfig.stringArgumentEmpty),
            navArgument("photo", NavBuilderConfig.stringArgumentEmpty),
            navArgument("from", NavBuilderConfig.longArgument),
            navArgument("to", NavBuilderConfig.longArgument),
            navArgument("type", NavBuilderConfig.intArgumentZero),
            navArgument("unread", NavBuilderConfig.intArgumentZero),
        ),
    ) { entry ->
        val args = entry.arguments
        // The same chatId is passed as the screen's groupId and becomes the group-admin route's
        // key.
        val chatId = args?.getInt("chatId") ?: 0
        ChatScreen(
            peerId = args?.getLong("profileId") ?: 0L,
            groupId = chatId,
            peerName = args?.getString("name").orEmpty(),
            peerUsername = args?.getString("username").orEmpty(),
            peerPhoto = args?.getString("photo").orEmpty(),
            onBack = navController::popBackStack,
            onOpenProfile = ProfileNavA(navController),
            chatType = args?.getInt("type") ?: 0,
            onOpenGroupInfo = { navController.navigate("group_admin/$chatId") },
        )
    }
    composable(
        "group_admin/{chatId}",
        arguments = listOf(navArgument("chatId", NavBuilderConfig.intArgumentRequired)),
    ) { entry ->
        val chatId = entry.arguments?.getInt("chatId") ?: 0
        // The permissions action is bound to this chatId, so it opens the permissions of the group
        // shown here.
        GroupAdminScreen(
            chatId = chatId,
            onBack = navController::popBackStack,
            onOpenPermissions = GroupPermissionsNav(chatId, navController),
            onOpenProfile = ProfileNavA(navController),
        )
    }
    // itemId is a required long; the detail screen and both sheets below work on this one
    // back-stack entry.
    composable(
        "post/{itemId}",
        arguments = listOf(navArgument("itemId", NavBuilderConfig.longArgumentRequired)),
    ) { entry ->
        // The post whose share button was tapped; its share sheet shows while it is set.
        val sharing = remember { mutableStateOf<Post?>(null) }
        // Kept apart from the share state, so each sheet opens and closes on its own.
        val menuPost = remember { mutableStateOf<Post?>(null) }
        PostDetailScreen(
            itemId = entry.arguments?.getLong("itemId") ?: 0L,
            onBack = navController::popBackStack,
            onOpenProfile = { username -> scope.launch { NavigateToCurrentProfile(username, navController) } },
            onOpenPost = NavigateToPost(navController),
            onOpenEngagement = NavigateToEngagementAction(navController),
            onShare = { sharing.value = it },
            onPostMenu = { menuPost.value = it },
        )
        // The share link is built from post.id of the post the screen handed to onShare.
        sharing.value?.let { post ->
            PostShareSheet(link = "https://social.example/post/${post.id}", onDismiss = { sharing.value = null })
        }
        menuPost.value?.let { post ->
            PostMenuSheet(post, scope, onDismiss = { menuPost.value = null }, onEdit = { navController.navigate(ChatSupport.composeRoute(edit = it.id)) })
        }
    }
    // replyTo is a path part and quoteTo and edit are optional query arguments;
    // ChatSupport.composeRoute builds the quote and edit forms used by the menu and engagement
    // screens.
    composable(
        "compose/{replyTo}?quoteTo={quoteTo}&edit={edit}",
        arguments = listOf(
            navArgument("replyTo", NavBuilderConfig.longArgument),
            navArgument("quoteTo", NavBuilderConfig.longArgumentDefault),
            navArgument("edit", NavBuilderConfig.longArgumentFourth),
        ),
    ) { entry ->
        val args = entry.arguments
        // Each absent id reads as 0L. Publishing pops the stack exactly as going back does.
        composePostScreen(
            replyTo = args?.getLong("replyTo") ?: 0L,
            quoteOf = args?.getLong("quoteTo") ?: 0L,
            editReplyTo = args?.getLong("edit") ?: 0L,
            onBack = navController::popBackStack,
            onPublished = navController::popBackStack,
        )
    }
    // Each settings row gets its own action object bound to this controller.
    composable("settings") {
        settingsScreen(
            onBack = navController::popBackStack,
            onEditProfile = NavigateToEditProfile(navController),
            onProfile = CurrentProfileNavAction(navController),
            onBookmarks = OpenBookmarksAction(navController),
            onPremium = PremiumNavActionB(navController),
            onNotifications = NotificationSettingsNav(navController),
            onPrivacy = PrivacySettingsNav(navController),
            onDeactivate = DeactivateNav(navController),
            onStorage = StorageSettingsNav(navController),
            onContact = NavigateToContactAction(navController),
            onTerms = NavigateToTermsAction(navController),
            onGate = AppLockNavAction(navController),
            onSessions = SessionsNavAction(navController),
        )
    }
    // Saving and closing both pop back the same way.
    composable("edit_profile") { EditProfileScreen(onClose = navController::popBackStack, onSaved = navController::popBackStack) }
    composable("storage_settings") { StorageSettingsScreen(onBack = navController::popBackStack) }
    composable("notification_settings") { NotificationSettingsScreen(onBack = navController::popBackStack) }
    composable("contact") { ContactScreen(onBack = navController::popBackStack) }
    composable("terms") { TermsScreen(onBack = navController::popBackStack) }
    composable("privacy_settings") {
        // Privacy reaches app lock, sessions and password through its own action objects.
        PrivacySettingsScreen(
            onBack = navController::popBackStack,
            onAppLock = NavigateToAppLock(navController),
            onActiveSessions = NavigateToSessions(navController),
            onPassword = NavigateToChangePassword(navController),
        )
    }
    // profileId is a required long; the header's follow counts open people lists for this same id.
    composable(
        "profile/{profileId}",
        arguments = listOf(navArgument("profileId", NavBuilderConfig.longArgumentRequired)),
    ) { entry ->
        val profileId = entry.arguments?.getLong("profileId") ?: 0L
        ProfileScreen(
            userId = profileId,
            onBack = navController::popBackStack,
            onOpenPost = PostNavA(navController),
            onOpenProfile = ProfileNavD(navController),
            // The own profile's sheet entry for settings.
            onSettings = NavigateToSettings(navController),
            // The header ties onLogout to its following count, onShare to its followers count and onEdit to its edit-profile button.
            onLogout = NavigateToFollowing(navController, profileId),
            onShare = NavigateToFollowers(navController, profileId),
            onEdit = NavigateToEditProfile(navController),
            // The own profile's insights card.
            onMenu = InsightsNavAction(navController),
        )
    }
    // Bookmarked post ids are converted with toLong() before opening.
    composable("bookmarks") {
        BookmarksScreen(
            onBack = navController::popBackStack,
            onOpenPost = { postId -> PostNavAction(navController)(postId.toLong()) },
            onOpenProfile = { username -> scope.launch { NavigateToCurrentProfile(username, navController) } },
        )
    }
    // itemId and kind are both required path parts.
    composable(
        "engagement/{itemId}/{kind}",
        arguments = listOf(
            navArgument("itemId", NavBuilderConfig.longArgumentRequired),
            navArgument("kind", NavBuilderConfig.stringArgumentRequired),
        ),
    ) { entry ->
        EngagementListScreen(
            postId = entry.arguments?.getLong("itemId") ?: 0L,
            // A missing kind falls back to "quotes".
            kind = entry.arguments?.getString("kind") ?: "quotes",
            onBack = navController::popBackStack,
            onOpenPost = NavigateToPostKeyAction(navController),
            onOpenProfile = { username -> scope.launch { NavigateToCurrentProfile(username, navController) } },
            onQuotePost = { postId -> navController.navigate(ChatSupport.composeRoute(quoteTo = postId)) },
            onMention = { username -> scope.launch { NavigateToCurrentProfile(username, navController) } },
        )
    }
    // Insights opens premium through the same action type the settings screen uses.
    composable("insights") {
        InsightsScreen(
            onBack = navController::popBackStack,
            onPremium = PremiumNavActionB(navController),
            onOpenPost = PostNav(navController),
        )
    }
}
