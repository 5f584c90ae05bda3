/*
 * Renders one destination picked by a numeric selector. It reads that destination's arguments from
 * the back-stack entry and wires each screen's callbacks to navigation action objects that share
 * one NavHostController. Screens that name people by username share one callback, which launches
 * NavigateToCurrentProfile in a coroutine scope remembered for this composition. Every back
 * callback is a PopBackStackAction, each built with a different first argument. Missing arguments
 * fall back to defaults instead of failing.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.bookmarks.BookmarksScreen
import app.post.ui.EngagementListScreen
import app.post.ui.PostDetailScreen
import app.profile.edit.ProfileScreen
import app.search.ExploreScreen
import kotlinx.coroutines.launch

/**
 * The screen is chosen by ignoredThemeParam, despite its name. theme is not used by the screens:
 * none of them takes it.
 */
@Composable
fun AnimatedContentScope.NavGraphDestinations(
    ignoredThemeParam: Int,
    theme: (Boolean) -> Unit,
    navController: NavHostController,
    it: NavBackStackEntry
) {
    // The values 0 to 3 select profile, post detail, bookmarks and engagement list. Any other
    // value shows ExploreScreen.
    // The screens name authors by username; a profile opens once the id is looked up.
    val scope = rememberCoroutineScope()
    // The scope belongs to this composition, so a lookup still running when the destination leaves
    // composition is cancelled with it.
    val openProfileByName: (String) -> Unit = { username -> scope.launch { NavigateToCurrentProfile(username, navController) } }
    when (ignoredThemeParam) {
        0 -> {
            // When there are no arguments, or no profileId key, the id is 0L, and ProfileScreen
            // receives 0.
            val profileId = it.arguments?.getLong("profileId") ?: 0L
            // As in mainNavGraph, the header ties onLogout / onShare to its following / followers
            // counts and onEdit to its edit-profile button.
            ProfileScreen(
                profileId,
                onBack = PopBackStackAction(
                    5,
                    navController
                ),
                onOpenPost = PostNavA(
                    navController
                ),
                onOpenProfile = ProfileNavD(
                    navController
                ),
                onSettings = NavigateToSettings(
                    navController
                ),
                onLogout = NavigateToFollowing(
                    navController,
                    profileId
                ),
                onShare = NavigateToFollowers(
                    navController,
                    profileId
                ),
                onEdit = NavigateToEditProfile(
                    navController
                ),
                onMenu = InsightsNavAction(
                    navController
                )
            )
        }

        1 -> {
            // If the argument is missing, itemId is 0L, as it is for the profile id.
            val itemId = it.arguments?.getLong("itemId") ?: 0L
            // Post links go through NavigateToPost, and username links go through the shared
            // lookup callback.
            PostDetailScreen(
                itemId,
                onBack = PopBackStackAction(
                    7,
                    navController
                ),
                onOpenProfile = openProfileByName,
                onOpenPost = NavigateToPost(
                    navController
                ),
                onOpenEngagement = NavigateToEngagementAction(
                    navController
                )
            )
        }

        2 -> {
            // Bookmarks reads no arguments from the back-stack entry.
            BookmarksScreen(
                onBack = PopBackStackAction(
                    22,
                    navController
                ),
                onOpenPost = { postId -> PostNavAction(navController)(postId.toLong()) },
                onOpenProfile = openProfileByName
            )
        }

        3 -> {
            val itemId = it.arguments?.getLong("itemId") ?: 0L
            // If no kind argument is present, the list opens with "quotes".
            val kind = it.arguments?.getString("kind") ?: "quotes"
            // The back action is the third argument and is passed by position, not by name.
            // Mentions and author taps both use the username lookup.
            EngagementListScreen(
                itemId,
                kind = kind,
                PopBackStackAction(
                    23,
                    navController
                ),
                onOpenPost = NavigateToPostKeyAction(
                    navController
                ),
                onOpenProfile = openProfileByName,
                onQuotePost = NavigateToMinutesAction(
                    navController
                ),
                onMention = openProfileByName
            )
        }

        else -> ExploreScreen(
            onOpenProfile = openProfileByName,
            onOpenPost = { postId -> PostNavB(navController)(postId.toLong()) }
        )
    }
}
