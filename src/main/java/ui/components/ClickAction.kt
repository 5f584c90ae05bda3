/*
 * Runs one of five click behaviours picked by kind, casting the untyped target and arg to what
 * that branch needs: poll toggle, text submit, tab navigation, assistant-reply copy or topic
 * search. Each kind needs matching argument types, or the casts throw.
 */
package ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.navigation.NavHostController
import app.assistant.AiMessage
import app.feed.FeedEvents
import app.navigation.NavBarDestination

@Suppress("UNCHECKED_CAST")
class ClickAction(
    private val target: Any?,
    private val arg: Any?,
    private val flag: Boolean,
    private val kind: Int
) : () -> Unit {

    /**
     * Takes the same four values with flag first and forwards them unchanged to the primary
     * constructor.
     */
    constructor(flag: Boolean, target: Any?, arg: Any?, kind: Int) : this(target, arg, flag, kind)

    override fun invoke() {
        when (kind) {
            0 -> {
                val state = arg as MutableState<Set<Int>>
                val selected = state.value
                val option = target as PollChoice
                // Adds or removes the option's index; for {1} and index 3, flag true gives {1, 3}
                // and false leaves {1}, and adding an index already present changes nothing.
                state.value = if (flag) selected + option.index else selected - option.index
            }
            1 -> if (flag) {
                (target as (String) -> Unit)((arg as MutableState<String>).value.trim())
            }
            2 -> {
                val item = target as NavBarDestination
                if (flag && item.route == "feed") {
                    // A tap on the feed tab while the feed is shown: the feed goes back to the
                    // top and refreshes (FeedScreen collects these events).
                    FeedEvents.scrollToTop.tryEmit(Unit)
                } else {
                    val controller = arg as NavHostController
                    controller.navigate(item.route) {
                        // Pops to the start destination while saving the popped screens' state,
                        // keeps a single copy of the tab on top, and restores that tab's saved
                        // state.
                        popUpTo(controller.graph.startDestinationId) { saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
            }
            3 -> {
                (target as ClipboardManager).setText(AnnotatedString((arg as AiMessage).text.replace("**", "")))
                // Asterisk pairs are dropped before copying; flag only picks which confirmation
                // text appears.
                showMessage(if (flag) "\u06a9\u067e\u06cc \u0634\u062f" else "Copied")
            }
            else -> {
                val onSearch = target as (String, String) -> Unit
                val topic = arg as String
                // The first string always uses the escaped prefix; flag only selects the second
                // string.
                onSearch(
                    "\u067e\u0633\u062a\u200c\u0647\u0627\u06cc \u062f\u0631\u0628\u0627\u0631\u0647\u0654 " + topic,
                    (if (flag) "\u067e\u0633\u062a\u200c\u0647\u0627\u06cc \u00ab" else "Posts about \u00ab") + topic + "\u00bb"
                )
            }
        }
    }
}
