package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * The screen is chosen by ignoredThemeParam, despite its name. theme is handed to every screen as
 * onProfileBack.
 */
@Composable
fun AnimatedContentScope.NavGraphDestinations(
    ignoredThemeParam: Int,
    theme: (Boolean) -> Unit,
    navController: NavHostController,
    it: NavBackStackEntry
) {
    // The values 0 to 3 select profile, post detail, bookmarks and engagement list. Any other
    // value shows ExploreScreen with a null first argument.
    when (ignoredThemeParam) {
        0 -> {
            // If the arguments are null, profileId is 0L. A missing key also reads as 0 through
            // Bundle.getLong.
            val profileId = it.arguments?.getLong("profileId") ?: 0L
            // ProfileNavD is passed by position as the fourth argument, so a change to the
            // parameter order would bind it to a different parameter.
            profileScreen(
                profileId,
                onBack = PopBackStackAction(
                    5,
                    navController
                ),
                onEdit = PostNavA(
                    navController
                ),
                ProfileNavD(
                    navController
                ),
                onToMinutes = NavigateToSettings(
                    navController
                ),
                onNavigateToFollowers = NavigateToFollowers(
                    navController,
                    profileId
                ),
                onNavigateToFollowing = NavigateToFollowing(
                    navController,
                    profileId
                ),
                onEditProfile = NavigateToEditProfile(
                    navController
                ),
                onNavigateToAnalytics = InsightsNavAction(
                    navController
                ),
                onNavigateToProfile = NavigateToIdRoute(
                    navController
                ),
                onNavigateToTags = DurationNavA(
                    navController
                ),
                onProfileBack = theme
            )
        }

        1 -> {
            val itemId = it.arguments?.getLong("itemId") ?: 0L
            // NavigateToTimeAction is passed by position as the fourth argument and depends on the
            // parameter order.
            PostDetailScreen(
                itemId,
                onBack = PopBackStackAction(
                    7,
                    navController
                ),
                onOpenProfile = ProfileNavAction(
                    navController
                ),
                onOpenPost = UserNavAction(
                    navController
                ),
                NavigateToTimeAction(
                    navController
                ),
                onProfileBack = theme,
                navigateToTags = NavigateToPostAction(
                    navController
                ),
                onNavigateToEditHistory = NavigateToEngagementAction(
                    navController
                )
            )
        }

        2 -> {
            BookmarksScreen(
                onBack = PopBackStackAction(
                    22,
                    navController
                ),
                onOpenPost = PostNavAction2(
                    navController
                ),
                onOpenProfile = ProfileLinkNavAction(
                    navController
                ),
                navigateToTags = NavigateToDelayAction(
                    navController
                ),
                onProfileBack = theme
            )
        }

        3 -> {
            val itemId = it.arguments?.getLong("itemId") ?: 0L
            // Bundle.getString gives null for a missing key, so kind falls back to "quotes".
            val kind = it.arguments?.getString("kind") ?: "quotes"
            // The back action is passed by position in the third slot, after the named kind.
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
                onOpenProfile = NavigateToProfileAction(
                    navController
                ),
                navigateToTags = NavigateToMinutesAction(
                    navController
                ),
                onProfileBack = theme
            )
        }

        else -> ExploreScreen(
            null,
            onOpenProfile = ProfileNavC(
                navController
            ),
            onOpenPost = PostNavB(
                navController
            ),
            navigateToTags = DurationNavB(
                navController
            ),
            onProfileBack = theme
        )
    }
}
