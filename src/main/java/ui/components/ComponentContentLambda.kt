@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.chat.GroupPermissionsScreen
import app.chat.VoiceNowPlayingBar

/** Restart callback that re-invokes one of three composables with its saved arguments. */
internal class ComponentContentLambda : Function2<Composer, Int, Unit> {
    /**
     * 0 re-invokes divider, 1 VoiceNowPlayingBar, and any other value GroupPermissionsScreen.
     */
    private val kind: Int
    private val argument: Any

    // Kinds 0 and 1: the changed flags; kind 2: a plain int argument.
    private val changedOrValue: Int

    // Kinds 0 and 1: the default mask; kind 2: the changed flags.
    private val defaultsOrChanged: Int

    constructor(value: Int, changed: Int, action: () -> Unit) {
        kind = 2
        changedOrValue = value
        argument = action
        defaultsOrChanged = changed
    }

    /**
     * kind must be 0 or 1. Any other value sends the Modifier to the function cast and throws.
     */
    constructor(modifier: Modifier, changed: Int, defaults: Int, kind: Int) {
        this.kind = kind
        argument = modifier
        changedOrValue = changed
        defaultsOrChanged = defaults
    }

    /**
     * Setting bit 1 in the changed flags forces the restarted call to recompose. The force
     * argument is not read.
     */
    override fun invoke(composer: Composer, force: Int) {
        if (kind == 0) {
            return divider(
                argument as Modifier, composer, updateChangedFlags(changedOrValue or 1), defaultsOrChanged)
        }
        if (kind == 1) {
            return VoiceNowPlayingBar(
                argument as Modifier, composer, updateChangedFlags(changedOrValue or 1), defaultsOrChanged)
        }
        @Suppress("UNCHECKED_CAST")
        return GroupPermissionsScreen(
            argument as (() -> Unit), composer, changedOrValue, updateChangedFlags(defaultsOrChanged or 1))
    }
}
