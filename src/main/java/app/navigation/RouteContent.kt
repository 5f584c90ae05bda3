/*
 * Renders the screen for one navigation destination, chosen by a fixed integer index given at
 * construction. Invoking it with the animated scope and the back-stack entry reads that entry's
 * arguments and passes them to the matching screen. The screen's callbacks are wired either to
 * popBackStack or to small action objects that navigate through the same controller. Indices 0 to
 * 18 each map to one screen; every other index shows the messages list.
 */
package app.navigation

import android.os.BaseBundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.chat.ChatScreen
import app.chat.GroupPermissionsScreen
import app.chat.MessagesScreen
import app.chat.GroupAdminScreen
import app.compose.post.composePostScreen
import app.notifications.ui.NotificationsScreen
import app.profile.edit.EditProfileScreen
import app.settings.AppLockSettingsScreen
import app.settings.ChangePasswordScreen
import app.settings.ContactScreen
import app.settings.DeactivateScreen
import app.settings.PrivacySettingsScreen
import app.settings.SessionsScreen
import app.settings.StorageSettingsScreen
import app.settings.TermsScreen
import app.settings.NotificationSettingsScreen
import app.settings.settingsScreen
import insights.InsightsScreen
import people.FollowListType
import people.PeopleListScreen
import ui.compose.premium.PremiumScreen

/**
 * Each instance is bound to one index, so the entry it renders must carry the argument keys that
 * case reads. A missing int or long key reads as 0 from the bundle.
 */
class RouteContent(
    val index: Int,
    val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        when (index) {
            0 -> {
                // This case requires the entry to carry arguments, because !! throws on a null
                // bundle. The other cases fall back to 0 instead.
                val args: BaseBundle = entry.arguments!!
                // A missing chatId reads as 0, so the chat screen would get group id 0. The same
                // value also goes into the group-info action.
                val chatId = args.getInt("chatId")
                // Recompose the chat screen whenever the chat or the profile changes
                key(chatId, args.getLong("profileId")) {
                    // Absent strings become empty, so ChatScreen never receives null for them. It
                    // takes none of "from", "to" and "unread", so they are not passed.
                    ChatScreen(
                        peerId = args.getLong("profileId"),
                        groupId = chatId,
                        peerName = args.getString("name") ?: "",
                        peerUsername = args.getString("username") ?: "",
                        peerPhoto = args.getString("photo") ?: "",
                        onBack = navController::popBackStack,
                        onOpenProfile = ProfileByIdNavAction(navController),
                        chatType = args.getInt("type"),
                        onOpenGroupInfo = GroupAdminNavAction(chatId, navController),
                    )
                }
            }

            1 -> {
                // Both a null bundle and a missing key give chatId 0. The permissions action
                // captures this same id.
                val chatId = entry.arguments?.getInt("chatId") ?: 0
                GroupAdminScreen(
                    chatId = chatId,
                    onBack = navController::popBackStack,
                    onOpenPermissions = GroupPermissionsNav(chatId, navController),
                    onOpenProfile = ProfileNavA(navController),
                )
            }

            2 -> {
                // Uses the same fallback to 0 as index 1 when arguments are absent.
                val chatId = entry.arguments?.getInt("chatId") ?: 0
                GroupPermissionsScreen(chatId = chatId, onBack = navController::popBackStack)
            }

            3 -> {
                val args = entry.arguments
                val userId = args?.getLong("profileId") ?: 0L
                // Only the exact string "followers" selects the followers list. Null arguments, a
                // missing mode, or any other value such as "following" or "Followers" give the
                // following list.
                val type = if (args?.getString("mode") == "followers") {
                    FollowListType.Followers
                } else FollowListType.Following
                // The profile callback receives a list item and passes only its id to a newly
                // built navigation action.
                PeopleListScreen(
                    userId = userId,
                    mode = type,
                    onBack = navController::popBackStack,
                    onOpenProfile = { NavigateToProfile2(navController)(it.id) },
                )
            }

            4 -> {
                // Each id defaults to 0L when the bundle or the key is absent. The bundle keys
                // differ from the parameter names: quoteOf reads "quoteTo" and editReplyTo reads
                // "edit".
                val args = entry.arguments
                // Going back and publishing both just pop this entry, returning to whatever screen
                // was below it.
                composePostScreen(
                    replyTo = args?.getLong("replyTo") ?: 0L,
                    quoteOf = args?.getLong("quoteTo") ?: 0L,
                    editReplyTo = args?.getLong("edit") ?: 0L,
                    onBack = navController::popBackStack,
                    onPublished = navController::popBackStack
                )
            }

            5 -> {
                // Closing and saving leave the same way, by popping this entry.
                EditProfileScreen(
                    onClose = navController::popBackStack,
                    onSaved = navController::popBackStack
                )
            }

            6 -> {
                // The settings hub gives each of its entries its own action object, all bound to
                // the same controller. Bookmarks reuse OpenBookmarksAction, which navigates to the
                // "bookmarks" route.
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
                    onSessions = SessionsNavAction(navController)
                )
            }

            // Indices 7 to 13, 15 and 16 read no arguments; their screens are only given a way to
            // pop back.
            7 -> {
                AppLockSettingsScreen(onBack = navController::popBackStack)
            }

            8 -> {
                ChangePasswordScreen(
                    onBack = navController::popBackStack
                )
            }

            9 -> {
                SessionsScreen(onBack = navController::popBackStack)
            }

            10 -> {
                ContactScreen(onBack = navController::popBackStack)
            }

            11 -> {
                TermsScreen(onBack = navController::popBackStack)
            }

            12 -> {
                StorageSettingsScreen(onBack = navController::popBackStack)
            }

            13 -> {
                NotificationSettingsScreen(onBack = navController::popBackStack)
            }

            14 -> {
                // Privacy settings lead on through three separate action objects around the
                // controller, besides popping back.
                PrivacySettingsScreen(
                    onBack = navController::popBackStack,
                    onAppLock = NavigateToAppLock(navController),
                    onActiveSessions = NavigateToSessions(navController),
                    onPassword = NavigateToChangePassword(navController)
                )
            }

            15 -> {
                DeactivateScreen(onBack = navController::popBackStack)
            }

            16 -> {
                PremiumScreen(onBack = navController::popBackStack)
            }

            17 -> {
                // Insights uses the same premium action type as the settings hub and opens posts
                // through PostNav.
                InsightsScreen(
                    onBack = navController::popBackStack,
                    onPremium = PremiumNavActionB(navController),
                    onOpenPost = PostNav(navController)
                )
            }

            18 -> {
                // Notifications gets no back callback. Each lambda passes only the clicked item's
                // postId or fromUserId to a new link action.
                NotificationsScreen(
                    onOpenPost = { NavigateToPostLink(navController)(it.postId) },
                    onOpenProfile = { NavigateToProfileLink(navController)(it.fromUserId) }
                )
            }

            else -> {
                // Any index outside 0 to 18 lands here, so an unknown index shows the messages
                // list rather than failing.
                MessagesScreen(onItemAction = NavIconContent(navController))
            }
        }
    }
}
