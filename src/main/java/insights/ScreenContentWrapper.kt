package insights

import android.net.Uri
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.chat.ChatKeyboardPanel
import app.media.editor.MediaEditorScreen
import app.media.editor.MediaEditorState
import app.settings.PrivacySettings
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
) : Function2<Composer, Int, Unit> {

    /**
     * Kind 1: uri goes in second, onResult in callback, onClose in first, state in extra, matching
     * the casts in branch 1.
     */
    constructor(
        uri: Uri,
        onResult: Function1<*, *>,
        onClose: () -> Unit,
        state: MediaEditorState,
        changed: Int,
        defaults: Int
    ) : this(1, uri, onResult, onClose, state, changed, defaults)

    /**
     * Used for kinds 0, 3 and any other; the argument order must match the casts in the chosen
     * branch.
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
     * Kind 2: ChatKeyboardPanel gets these back in the order onFirst, onSecond, onThird, modifier.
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
    override fun invoke(composer: Composer, flags: Int): Unit {
        // Each cast holds only if the constructor stored matching types; any kind above 3 draws
        // PrivacySettings.
        when (kind) {
            0 -> InsightsScreen(
                first as () -> Unit, second as () -> Unit, callback as (Any?) -> Unit, extra as (Any?) -> Unit,
                composer, updateChangedFlags(changed or 1), defaults
            )
            1 -> MediaEditorScreen(
                second as Uri, callback as (Any?) -> Unit, first as () -> Unit, extra as MediaEditorState,
                composer, updateChangedFlags(changed or 1), defaults
            )
            2 -> ChatKeyboardPanel(
                callback as (Any?) -> Unit, extra as (Any?) -> Unit, first as (Any?) -> Unit, second as Modifier,
                composer, updateChangedFlags(changed or 1), defaults
            )
            3 -> SettingsCard(
                first as String, second as String, callback as (Composer, Int) -> Unit,
                extra as (Composer, Int) -> Unit, composer, updateChangedFlags(changed or 1), defaults
            )
            else -> PrivacySettings(
                first as () -> Unit, second as () -> Unit, callback as () -> Unit, extra as () -> Unit,
                composer, updateChangedFlags(changed or 1), defaults
            )
        }
    }

}
