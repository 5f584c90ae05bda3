/*
 * Composes EditProfileScreen, passing the header and body lambdas straight through.
 */
package app.profile.edit

import androidx.compose.runtime.Composable

@Composable
fun ReplayableComposable(header: () -> Unit, body: () -> Unit) = EditProfileScreen(header, body)
