package ui.components

import android.content.Context
import app.chat.GlobalStateHolder
import app.i18n.Language
import app.i18n.LanguageSettings

// kind 0 runs the callback when the flag is set, kind 1 applies the language, any other kind updates the shared state.
@Suppress("unchecked_cast")
 class FlaggedAction(private val kind: Int, private val target: Any?, private val flag: Boolean) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // A true flag selects EN and a false flag selects FA. In the fallback branch, a true
            // flag clears the shared state.
            1    -> LanguageSettings.saveLanguage(target as Context, if (flag) Language.EN else Language.FA)
            0    -> if (flag) (target as () -> Unit).invoke()
            else -> GlobalStateHolder.sharedState.value = if (flag) null else target as String
        }
    }
}
