@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.chat.GroupPermissionsScreen
import app.chat.VoiceNowPlayingBar

/** Restart callback that re-invokes one of three composables with its saved arguments. */
internal class ComponentContentLambda {
    /**
     * 0 re-invokes TallarelDivider, 1 VoiceNowPlayingBar, and any other value GroupPermissionsScreen.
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

    /** Composes the saved call again. */
    @Composable
    operator fun invoke() {
        if (kind == 0) {
            return TallarelDivider(argument as Modifier)
        }
        if (kind == 1) {
            return VoiceNowPlayingBar(argument as Modifier)
        }
        @Suppress("UNCHECKED_CAST")
        return GroupPermissionsScreen(changedOrValue, argument as (() -> Unit))
    }
}
