/*
 * Stores the arguments of one of five screen composables in untyped fields and replays them later
 * by kind. Each constructor places its parameters into first, second, callback and extra in its
 * own order, and invoke casts them back in the order the chosen composable expects. The changed
 * and defaults values are only stored.
 */
package insights

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.chat.ChatKeyboardPanel
import app.media.editor.MediaEditorScreen
import app.media.editor.MediaType
import app.settings.PrivacySettingsScreen
import app.privacy.SettingsCard

// Recompose callback shared by several screens; kind selects the composable that is invoked again.
class ScreenContentWrapper private constructor(
    val kind: Int,
    val second: Any?,
    val callback: Function<*>,
    val first: Any?,
    val extra: Any?,
    val changed: Int,
    val defaults: Int
) {

    /**
     * Kind 1: uri goes to second, onResult to callback, onClose to first, state to extra, which
     * invoke passes back as MediaEditorScreen(uri, onResult, onClose, state).
     */
    constructor(
        uri: Uri,
        onResult: Function1<*, *>,
        onClose: () -> Unit,
        state: MediaType,
        changed: Int,
        defaults: Int
    ) : this(1, uri, onResult, onClose, state, changed, defaults)

    /**
     * Caller picks kind; this is the only way to reach kinds 0, 3 and above, and it takes callback
     * and extra as functions, so kind 3 needs Strings in first and second.
     */
    constructor(
        first: Any?,
        second: Any?,
        callback: Function<*>,
        extra: Function<*>,
        changed: Int,
        defaults: Int,
        kind: Int
    ) : this(kind, second, callback, first, extra, changed, defaults)

    /**
     * Kind 2 scrambles the fields (onThird to first, onSecond to extra, modifier to second), and
     * the kind 2 branch unscrambles them into ChatKeyboardPanel(onFirst, onSecond, onThird,
     * modifier).
     */
    constructor(
        onFirst: Function1<*, *>,
        onSecond: Function1<*, *>,
        onThird: Function1<*, *>,
        modifier: Modifier,
        changed: Int,
        defaults: Int
    ) : this(2, modifier, onFirst, onThird, onSecond, changed, defaults)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Each cast holds only if the constructor stored matching types; any kind above 3 draws
        // PrivacySettingsScreen.
        when (kind) {
            0 -> InsightsScreen(
                first as () -> Unit, second as () -> Unit, callback as (Long) -> Unit, extra as (Long) -> Unit,
            )
            1 -> MediaEditorScreen(
                second as Uri, callback as (Uri) -> Unit, first as () -> Unit, extra as MediaType,
            )
            2 -> ChatKeyboardPanel(
                callback as (String) -> Unit, extra as (String) -> Unit, first as (String) -> Unit, second as Modifier,
            )
            3 -> SettingsCard(
                first as String, second as String, callback as @Composable () -> Unit,
                extra as @Composable () -> Unit,
            )
            else -> PrivacySettingsScreen(
                first as () -> Unit, second as () -> Unit, callback as () -> Unit, extra as () -> Unit,
            )
        }
    }

}
