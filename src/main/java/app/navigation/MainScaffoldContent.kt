/*
 * Builds the main screen as a Scaffold whose bottom bar comes from CategoryClickListener, whose
 * floating action button comes from DismissListener2, and whose body is a NavHost filled by
 * mainNavGraph. Content insets are limited to the horizontal and top safe-drawing sides. The
 * Scaffold's inner padding is then applied differently in dark and light mode. The NavHost starts
 * at the route held in profilePartnerId and switches screens with no enter or exit animation.
 */
package app.navigation

import android.content.Context
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import kotlinx.coroutines.CoroutineScope
import app.theme.ExtendedColors

/**
 * Scaffold that provides the bottom bar, the floating action button and the navigation host as content.
 */
@Composable
fun MainScaffoldContent(
    theme: ExtendedColors,
    dark: Boolean,
    routes: String,
    drawerItems: List<DrawerItem>,
    navController: NavHostController,
    selectedDrawerIndex: MutableIntState,
    drawerBadgeValues: MutableIntState,
    showFab: Boolean,
    showTopBar: Boolean,
    profilePartnerId: String,
    context: Context,
    totalUnreadCount: MutableIntState,
    navigateToDetectedProfile: (Long) -> Unit,
    navContent: CoroutineScope,
    drawerState: DrawerState,
    topBar: (Boolean) -> Unit
) {
    // Start and end padding depend on whether the layout is left-to-right or right-to-left, so the
    // light-mode branch reads the current direction.
    val layoutDirection = androidx.compose.ui.platform.LocalLayoutDirection.current

    // Safe drawing insets, limited to the horizontal and top sides
    val safeDrawingInsets =
        WindowInsets.safeDrawing
    // With the bottom side left out, the content padding does not add the bottom safe-drawing
    // inset itself.
    val contentWindowInsets =
        safeDrawingInsets.only(
            WindowInsetsSides.Horizontal + WindowInsetsSides.Top
        )

    // The routes string is passed to both bars and also decides the premium top-padding case
    // below.
    Scaffold(
        bottomBar = {
            CategoryClickListener(
                theme,
                dark,
                routes,
                drawerItems,
                navController,
                selectedDrawerIndex,
                drawerBadgeValues
            )
        },
        floatingActionButton = {
            DismissListener2(
                showFab,
                showTopBar,
                routes,
                theme,
                navController
            )
        },
        containerColor = theme.background,
        contentWindowInsets = contentWindowInsets
    ) { padding ->
        val isPremium = routes == "premium"
        // Dark mode applies all four sides of the padding and consumes it, so inset-aware children
        // inside do not pad again.
        val contentModifier = if (dark) {
            // The light branch sets no bottom padding and consumes nothing, so content reaches the
            // bottom edge and nested inset handling still sees the full insets.
            Modifier
                .padding(padding)
                .consumeWindowInsets(padding)
        } else {
            // The premium route draws under the top inset
            Modifier.padding(
                start = padding.calculateStartPadding(layoutDirection),
                top = if (isPremium) 0.dp else padding.calculateTopPadding(),
                end = padding.calculateEndPadding(layoutDirection)
            )
        }
        // The Box fills the available size first, so the chosen padding is taken inward from the
        // full area.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(contentModifier)
        ) {
            // The start destination is a route string, so profilePartnerId must match a route that
            // mainNavGraph declares.
            NavHost(
                navController = navController,
                startDestination = profilePartnerId,
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None }
            ) {
                // Navigation state, the unread counter, the drawer and the top-bar callback are
                // all forwarded so the graph's screens can read and drive them.
                mainNavGraph(
                    context,
                    navController,
                    totalUnreadCount,
                    navigateToDetectedProfile,
                    navContent,
                    drawerState,
                    topBar
                )
            }
        }
    }
}
