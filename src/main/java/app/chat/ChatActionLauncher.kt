/*
 * Packages the arguments for one of two background jobs into a no-argument callback that a
 * composable can hand out as a click handler. Each public constructor fixes a tag: the chat
 * constructor sets 0 and the profile constructor sets 1. When invoked, the callback launches a
 * coroutine in the stored scope. It then either runs a ChatLoader with that scope or calls
 * saveProfileSettings, casting the untyped fields back to the types each job needs. Each
 * invocation starts a fresh coroutine.
 */
package app.chat

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.i18n.AppConfig
import android.net.Uri
import app.profile.edit.saveProfileSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Fields are stored untyped so both jobs can share one layout; extra, intState and lastArg hold
 * different things depending on tag.
 */
class ChatActionLauncher private constructor(
    private val tag: Int,
    private val block: CoroutineScope,
    private val config: AppConfig,
    private val extra: Any?,
    private val action: () -> Unit,
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>,
    private val thirdState: MutableState<Any?>,
    private val fourthState: MutableState<Any?>,
    private val fifthState: MutableState<Any?>,
    private val intState: MutableState<*>,
    private val lastArg: Any?,
) : () -> Unit {

    /**
     * Profile form: the sixth, seventh and eighth states land in extra, intState and lastArg, and
     * invoke passes all eight states to saveProfileSettings in the order they arrive here.
     */
    constructor(
        block: CoroutineScope,
        config: AppConfig,
        action: () -> Unit,
        firstState: MutableState<Any?>,
        secondState: MutableState<Any?>,
        thirdState: MutableState<Any?>,
        fourthState: MutableState<Any?>,
        fifthState: MutableState<Any?>,
        sixthState: MutableState<Any?>,
        seventhState: MutableState<Any?>,
        eighthState: MutableState<Any?>,
    ) : this(
        1,
        block,
        config,
        sixthState,
        action,
        firstState,
        secondState,
        thirdState,
        fourthState,
        fifthState,
        seventhState,
        eighthState
    )

    /**
     * Chat load: onValue goes into extra, the MutableIntState into intState and the Context into
     * lastArg.
     */
    constructor(
        block: CoroutineScope,
        config: AppConfig,
        onValue: (ChatItem) -> Unit,
        action: () -> Unit,
        firstState: MutableState<Any?>,
        secondState: MutableState<Any?>,
        intState: MutableIntState,
        thirdState: MutableState<Any?>,
        fourthState: MutableState<Any?>,
        context: Context,
        fifthState: MutableState<Any?>,
    ) : this(
        0,
        block,
        config,
        onValue,
        action,
        firstState,
        secondState,
        thirdState,
        fourthState,
        fifthState,
        intState,
        context
    )

    override operator fun invoke() {
        when (tag) {
            0 -> block.launch {
                // Casts run inside the launched coroutine, so a field of the wrong type fails
                // there, not when the launcher is built.
                ChatLoader(
                    config,
                    extra as (ChatItem) -> Unit,
                    action,
                    firstState as MutableState<Boolean>,
                    secondState as MutableState<String?>,
                    intState as MutableIntState,
                    thirdState as MutableState<String>,
                    fourthState as MutableState<Uri?>,
                    lastArg as Context,
                    fifthState as MutableState<String>
                )(this)
            }
            else -> block.launch {
                saveProfileSettings(
                    config,
                    action,
                    firstState as MutableState<Boolean>,
                    secondState as MutableState<String?>,
                    thirdState as MutableState<String>,
                    fourthState as MutableState<String>,
                    fifthState as MutableState<String>,
                    extra as MutableState<String>,
                    intState as MutableState<String>,
                    lastArg as MutableState<String>
                )
            }
        }
    }
}
