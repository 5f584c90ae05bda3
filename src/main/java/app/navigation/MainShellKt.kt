/*
 * Composes the app's root shell. It picks a start route from login and phone state, connects
 * startup, deep-link and event effects to the nav controller, and builds the tab list, badges and
 * update sheet before handing them to MainShellScaffold. Most effects are keyed on
 * startupEventVersion, so any increment of that counter reruns route opening, pending-event
 * consumption, deep-link handling, session sync and the startup refresh together. Navigation
 * requests arrive as ShellEvent objects and go through handleShellEvent. The pending post state
 * lives in two MutableState holders shared by the event code and the scaffold.
 */
package app.navigation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import api.ApiClient
import api.AssistantStatus
import app.routes.chatRoute
import app.routes.detailRoute
import app.search.ExploreSearch
import app.state.pendingThreadPayload
import ir.tallarel.network.R
import ir.tallarel.network.app.App
import ir.tallarel.network.compose.components.LocalNavController
import ui.components.AppUpdateInfo
import ui.components.AppUpdateSheetContent2
import ui.components.CheckUpdateCoroutine
import ui.components.LocalEmojiDefault
import ui.components.LocalToast
import ui.components.MutableStateHolder
import app.theme.TallarelThemeTokens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun TallarelAppRoot(
    requestedRoute: String? = null,
    openCallUi: String? = null,
    incomingUri: String? = null,
) {
    val context = LocalContext.current
    // A userId of 0 means signed out. The value is read on each recomposition and is not observed,
    // so a change shows only once this root recomposes.
    val isLoggedIn = App.getInstance().userId != 0L
    val navController = rememberNavController()
    // Passed into MainShellScaffold; whatever increments it restarts every effect below that is
    // keyed on intValue.
    val startupEventVersion = remember { mutableIntStateOf(0) }
    // When signed out, the result is "register" only if exactly that route was requested, and
    // "login" otherwise. When signed in, it is "phone_bind" if startupRequiresPhone() is true and
    // "feed" otherwise. For example, a signed-in user with a blank phone starts at "phone_bind".
    val startDestination = remember(isLoggedIn, requestedRoute) {
        if (!isLoggedIn) {
            if (requestedRoute == "register") "register" else "login"
        } else if (startupRequiresPhone()) "phone_bind" else "feed"
    }

    // Because the startup counter is a key, the same requested route is opened again each time the
    // counter moves.
    LaunchedEffect(requestedRoute, startupEventVersion.intValue) {
        openRequestedRoute(requestedRoute, navController)
    }

    // Set from a trimmed PendingPostEvent id. hasPendingPostOpen below is raised by
    // OpenPendingPostEvent, and both are passed on to the scaffold.
    val pendingPostId = remember { mutableStateOf<String?>(null) }
    val hasPendingPostOpen = remember { mutableStateOf(false) }
    // Only handleDeepLink receives this holder here.
    val pendingNewsUri = remember { mutableStateOf<String?>(null) }

    // Keyed only on the controller, so this collector lives for the whole composition and does not
    // restart with the startup counter.
    LaunchedEffect(navController) {
        collectShellEvents(navController, pendingPostId, hasPendingPostOpen)
    }

    // Unlike the collector above, this effect restarts whenever the startup counter changes.
    LaunchedEffect(navController, startupEventVersion.intValue) {
        consumePendingShellEvents(navController, pendingPostId, hasPendingPostOpen)
    }

    LaunchedEffect(incomingUri, startupEventVersion.intValue) {
        handleDeepLink(incomingUri, pendingNewsUri, pendingPostId)
    }

    LaunchedEffect(startupEventVersion.intValue) {
        refreshOnStartup()
    }

    // Once per start app.latest is asked; a newer release not snoozed shows the update sheet.
    val updateInfo = remember { mutableStateOf<AppUpdateInfo?>(null) }
    val showUpdateDialog = remember { mutableStateOf(false) }
    // Keyed on Unit, so the update check runs once each time this root enters composition and
    // ignores the startup counter.
    LaunchedEffect(Unit) {
        CheckUpdateCoroutine(this, context, updateInfo, showUpdateDialog).run()
    }

    // A join link's invite code (openCallUi) opens the join sheet for a signed-in user; the joined chat then opens.
    val joinCode = remember(openCallUi) { mutableStateOf(if (isLoggedIn) openCallUi else null) }
    app.chat.JoinConversationSheet(joinCode.value, { joinCode.value = null }) { chatId, title, type ->
        joinCode.value = null
        // The profile id is passed as 0L; the route is built from the returned chatId, title and
        // type.
        navController.navigate(app.chat.util.ChatSupport.chatRoute(0L, chatId, title, type = type))
    }

    val colors = TallarelThemeTokens.colors
    val drawerCoroutineScope = rememberCoroutineScope()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Refreshes the feature flag whenever the login state or the startup version changes.
    remember(isLoggedIn, startupEventVersion.intValue) {
        AssistantStatus.loadCached(context)
        0
    }
    // This collected value decides below whether the assistant tab exists.
    val newsFeatureEnabled by AssistantStatus.assistantEnabledFlow.collectAsState()

    LaunchedEffect(isLoggedIn, startupEventVersion.intValue) {
        syncSession(isLoggedIn, context)
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer setup is disposed and rebuilt whenever the lifecycle owner or login state
    // changes.
    DisposableEffect(lifecycleOwner, isLoggedIn) {
        observeLifecycle(lifecycleOwner, isLoggedIn, drawerCoroutineScope, context)
    }

    // listOfNotNull drops the null slot, giving four tabs normally and five when the assistant
    // flag is on and the user is signed in.
    val shellDestinations = listOfNotNull(
        NavBarDestination(route = "feed", iconRes = R.drawable.ic_x_home, selectedIconRes = R.drawable.ic_x_home_fill),
        NavBarDestination(route = "explore", iconRes = R.drawable.ic_x_search, selectedIconRes = R.drawable.ic_x_search_fill),
        if (newsFeatureEnabled && isLoggedIn) {
            NavBarDestination(route = "assistant", iconRes = R.drawable.ic_tallarel_ai, selectedIconRes = R.drawable.ic_tallarel_ai)
        } else null,
        NavBarDestination(route = "notifications", iconRes = R.drawable.ic_x_bell, selectedIconRes = R.drawable.ic_x_bell_fill),
        NavBarDestination(route = "messages", iconRes = R.drawable.ic_x_mail, selectedIconRes = R.drawable.ic_x_mail_fill),
    )
    // Before any back-stack entry exists this is an empty route, which matches no tab and neither
    // shell-enabled route.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route.orEmpty()
    LaunchedEffect(currentRoute, startupEventVersion.intValue) {
        onRouteChanged(currentRoute, navController)
    }
    // If the assistant flag turns off while its tab is showing, the user is moved to feed. The
    // popped stack's state is saved, and any saved feed state is restored.
    LaunchedEffect(newsFeatureEnabled, currentRoute) {
        if (!newsFeatureEnabled && currentRoute == "assistant") {
            navController.navigate("feed") {
                popUpTo(navController.graph.findStartDestination().id) {
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
        }
    }
    val shellTabs = shellDestinations.map { it.route }
    // "assistant" counts as a tab only while that tab is part of shellDestinations.
    val isTabRoute = currentRoute in shellTabs
    // Only feed and explore enable the shell. For example, "notifications" is a tab but gives
    // false here.
    val shellEnabled = currentRoute == "feed" || currentRoute == "explore"
    // The badges start from App's cached counts, and refreshBadgeCounts overwrites them later.
    val homeBadge = remember { mutableIntStateOf(App.getInstance().notificationsCount) }
    val messageBadge = remember { mutableIntStateOf(App.getInstance().messagesCount) }
    val shellDrawer = backNavigationAction(navController)
    val drawerAwareCoroutineScope = scopedNavigationAction(drawerCoroutineScope, navController)
    // Keyed on login only. currentRoute is captured when the effect launches, so a later route
    // change does not restart this fetch.
    LaunchedEffect(isLoggedIn) {
        refreshBadgeCounts(homeBadge, messageBadge, currentRoute, isLoggedIn)
    }
    LaunchedEffect(currentRoute, isLoggedIn) {
        syncBadgesForRoute(isLoggedIn, shellDestinations, currentRoute, homeBadge, messageBadge)
    }

    // Provided through LocalToast, so every screen under the shell shares one holder.
    val toastHostState = remember { MutableStateHolder() }
    CompositionLocalProvider(
        LocalToast provides toastHostState,
        LocalNavController provides shellDrawer,
        // A tapped #hashtag in a post opens explore searching for it (ExploreSearchEvent below).
        LocalEmojiDefault provides { tag -> NavFlows.navEventChannel.tryEmit(ExploreSearchEvent("#$tag")) },
    ) {
        MainShellScaffold(
            isTabRoute,
            isLoggedIn,
            drawerState,
            drawerCoroutineScope,
            navController,
            colors,
            currentRoute,
            shellDestinations,
            homeBadge,
            messageBadge,
            shellEnabled,
            startDestination,
            context,
            startupEventVersion,
            drawerAwareCoroutineScope,
            shellDrawer,
            pendingPostId,
            hasPendingPostOpen,
        )
        // Over the shell: the scrim fades while the sheet slides (AppUpdateSheetContent2).
        updateInfo.value?.let { update ->
            AnimatedVisibility(showUpdateDialog.value, enter = fadeIn(), exit = fadeOut()) {
                AppUpdateSheetContent2(context, showUpdateDialog, update, colors)
            }
        }
    }
}

// A logged-in user without a phone number has to bind one first.
fun startupRequiresPhone(): Boolean {
    // A signed-out user never needs a bind.
    val state = App.getInstance()
    if (state.userId == 0L) return false
    // A null phone is normalized to an empty string, so after this call phone is never null and a
    // missing number reads as blank.
    if (state.phone == null) {
        state.phone = ""
    }
    return state.phone.isNullOrBlank()
}

/**
 * Dispatches one ShellEvent to navigation or to pending state. Every event is dropped while the
 * user is signed out or still needs a phone bind, so nothing opens past login or phone_bind.
 * Events whose id is zero or negative are ignored; a chat event needs a positive chatId or a
 * positive profileId.
 */
fun handleShellEvent(
    navController: NavHostController,
    pendingPostId: MutableState<String?>,
    hasPendingPostOpen: MutableState<Boolean>,
    event: ShellEvent,
) {
    if (App.getInstance().userId == 0L || startupRequiresPhone()) return
    when {
        event is OpenProfileEvent -> {
            if (event.profileId <= 0L) return
            navController.navigate("profile/${event.profileId}") { launchSingleTop = true }
        }
        event is OpenPostEvent -> {
            if (event.postId <= 0L) return
            navController.navigate("post/${event.postId}") { launchSingleTop = true }
        }
        event is OpenChatEvent -> {
            if (event.chatId <= 0 && event.profileId <= 0L) return
            // If a chat screen is already on top, it is popped first, so the new chat replaces it
            // instead of stacking above it.
            if (navController.currentDestination?.route ==
                "chat/{profileId}/{chatId}?name={name}&username={username}&photo={photo}&from={from}&to={to}&type={type}&unread={unread}"
            ) {
                navController.popBackStack()
            }
            navController.navigate(chatRoute(event.profileId, event.chatId, event.name, event.username)) {
                launchSingleTop = true
            }
        }
        event is PendingPostEvent -> {
            // Blank ids are ignored, and others are trimmed before storing; for example, " 42 " is
            // stored as "42".
            if (!event.postId.isBlank()) {
                pendingPostId.value = event.postId.trim()
            }
        }
        event is OpenNewThreadEvent -> {
            // The payload is written to the shared pendingThreadPayload before navigating.
            // detailRoute() is called without a thread id.
            pendingThreadPayload = event.payload
            navController.navigate(detailRoute()) { launchSingleTop = true }
        }
        event is OpenThreadEvent -> {
            if (event.threadId <= 0L) return
            navController.navigate(detailRoute(threadId = event.threadId)) { launchSingleTop = true }
        }
        event == OpenNotificationsEvent -> {
            // Tab-style navigation pops back to the start destination while saving state, keeps a
            // single copy of the screen and restores any saved state for the tab.
            navController.navigate("notifications") {
                popUpTo(navController.graph.findStartDestination().id) {
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
        }
        event is ExploreSearchEvent -> {
            // The query is published only when it is non-empty after trimming, but explore opens
            // either way; for example, "   " switches tabs with no search.
            val query = event.query.trim()
            if (query.isNotEmpty()) {
                ExploreSearch.queries.tryEmit(query)
            }
            navController.navigate("explore") {
                popUpTo(navController.graph.findStartDestination().id) {
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
        }
        event == OpenPendingPostEvent -> {
            // This only raises the flag. The post id comes from an earlier PendingPostEvent.
            hasPendingPostOpen.value = true
        }
    }
}

/**
 * Shows App's cached counts at once and then, when signed in, fetches fresh counts and writes each
 * one both to App and to its badge. On the notifications route the notification count is forced to
 * 0 instead of the server value; for example, a server value of 7 is stored and shown as 0. Each
 * key is applied only when present. A response with error set changes nothing further, and any
 * thrown failure puts the cached counts back on the badges.
 */
suspend fun refreshBadgeCounts(
    notificationBadge: MutableIntState,
    messageBadge: MutableIntState,
    route: String,
    isLoggedIn: Boolean,
) {
    val onNotifications = route == "notifications"
    notificationBadge.intValue = App.getInstance().notificationsCount
    messageBadge.intValue = App.getInstance().messagesCount
    // Signed-out users keep the cached counts and no request is made.
    if (!isLoggedIn) return
    try {
        val response = ApiClient.fetchCounts()
        // A missing error key is treated as success.
        if (!response.optBoolean("error", false)) {
            requireNotNull(response)
            if (response.has("notificationsCount")) {
                val count = response.optInt("notificationsCount", 0)
                if (onNotifications) {
                    App.getInstance().setNotificationsCount(0)
                    notificationBadge.intValue = 0
                } else {
                    App.getInstance().setNotificationsCount(count)
                    notificationBadge.intValue = count
                }
            }
            if (response.has("messagesCount")) {
                val count = response.optInt("messagesCount", 0)
                App.getInstance().setMessagesCount(count)
                messageBadge.intValue = count
            }
        }
    } catch (_: Throwable) {
        // Any failure, including one thrown partway through the updates, leaves the badges
        // matching whatever App holds.
        notificationBadge.intValue = App.getInstance().notificationsCount
        messageBadge.intValue = App.getInstance().messagesCount
    }
}

fun navigateAndCloseDrawer(
    scope: CoroutineScope,
    navController: NavHostController,
    drawerState: DrawerState,
    route: String,
) {
    // The close is launched without waiting, so navigate runs immediately and the drawer animation
    // and the navigation proceed together.
    scope.launch { drawerState.close() }
    navController.navigate(route)
}
