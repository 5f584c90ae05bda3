/*
 * Renders a text button whose label follows the shared visibility flag and flips that flag on each
 * click.
 */
package auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.i18n.AppSettings
import ui.components.TallarelTextButton

@Composable
fun AuthButtonContent(
    settings: AppSettings,
    visibleState: MutableState<Boolean>,
) {
    val label = if (visibleState.value) settings.labelWhenVisible else settings.labelWhenHidden
    // remember keeps one lambda across recompositions; it reads the state at click time, so it
    // never toggles a stale value.
    val onClick = remember {
        { visibleState.value = !visibleState.value }
    }
    TallarelTextButton(label, onClick = onClick)
}
