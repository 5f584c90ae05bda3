/*
 * Renders WhoToFollowRow for person, binding the dismiss action to that person's userId.
 */
package app.search

import androidx.compose.runtime.Composable

@Composable
fun ScreenContentRenderer(person: PeopleRow, onDismiss: (Long) -> Unit, onNavigateToUserProfile: () -> Unit) {
    WhoToFollowRow(person, { onDismiss(person.userId) }, onNavigateToUserProfile)
}
