package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import app.chat.GroupMember
import app.chat.memberAccessPage
import app.chat.formatChip
import app.post.ui.ListItemData
import app.post.ui.ReplySortBar
import app.profile.edit.profileTabItem
import app.settings.toggleRow
import people.PeopleRow
import model.UserProfile

/**
 * Composable argument holder that re-invokes one of several composables,
 * selected by [kind], with the captured arguments. Unused slots of a given
 * kind hold whatever value that kind stores there.
 */
internal class DeferredComposable(
    val payload: Any?,
    val flag: Boolean,
    val callback: Any?,
    val extra: Any?,
    val changedFlags: Int,
    val kind: Int,
) {

    /**
     * Secondary constructor for the two-String branch. Stores the second
     * String in `callback` and the `(Boolean) -> Unit` callback in `extra`.
     */
    constructor(label: String, detail: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, changedFlags: Int) : this(
        payload = label,
        flag = checked,
        callback = detail,
        extra = onCheckedChange,
        changedFlags = changedFlags,
        kind = 6,
    )

    /**
     * Secondary constructor for the `(String, TextStyle, Boolean, () -> Unit)`
     * branch. Stores `style` in the generic `extra` slot and the trailing
     * callback in `callback`.
     */
    constructor(label: String, style: TextStyle, flag: Boolean, onClick: () -> Unit, changedFlags: Int) : this(
        payload = label,
        flag = flag,
        callback = onClick,
        extra = style,
        changedFlags = changedFlags,
        kind = 2,
    )

    /**
     * Secondary constructor for the `(String, Boolean, Modifier, () -> Unit)`
     * branch. Stores the modifier in `extra` and the callback in `callback`.
     */
    constructor(label: String, flag: Boolean, modifier: Modifier, onClick: () -> Unit, changedFlags: Int) : this(
        payload = label,
        flag = flag,
        callback = onClick,
        extra = modifier,
        changedFlags = changedFlags,
        kind = 5,
    )

    @Composable
    operator fun invoke() {
        // kind fixes how each slot is cast; a payload of the wrong type throws ClassCastException
        // during composition.
        when (kind) {
            // Kinds 0 and 1 have no secondary constructor; the primary one must get a () -> Unit
            // callback and a composable extra.
            0 -> {
                @Suppress("UNCHECKED_CAST")
                ExpandableSection(
                    payload as String,
                    flag,
                    callback as () -> Unit,
                    extra as @Composable () -> Unit,
                )
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                memberAccessPage(
                    payload as GroupMember,
                    flag,
                    callback as () -> Unit,
                    extra as @Composable () -> Unit,
                )
            }
            // Argument order differs from the slots: the TextStyle in extra goes second, before
            // flag.
            2 -> {
                @Suppress("UNCHECKED_CAST")
                formatChip(
                    payload as String,
                    extra as TextStyle,
                    flag,
                    callback as () -> Unit,
                )
            }
            // Here extra is a second plain () -> Unit, not a composable; kind 4 uses the same
            // layout with a ListItemData payload.
            3 -> {
                @Suppress("UNCHECKED_CAST")
                PeopleRow(
                    payload as UserProfile,
                    flag,
                    callback as () -> Unit,
                    extra as () -> Unit,
                )
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                ReplySortBar(
                    payload as ListItemData,
                    flag,
                    callback as () -> Unit,
                    extra as () -> Unit,
                )
            }
            // The modifier in extra is passed before callback, matching profileTabItem's parameter
            // order.
            5 -> {
                @Suppress("UNCHECKED_CAST")
                profileTabItem(
                    payload as String,
                    flag,
                    extra as Modifier,
                    callback as () -> Unit,
                )
            }
            else -> {
                // Every kind other than 0 to 5 lands here, including 6 from the two-String
                // constructor; callback must then hold the detail String, not a function.
                @Suppress("UNCHECKED_CAST")
                toggleRow(
                    payload as String,
                    callback as String,
                    flag,
                    extra as (Boolean) -> Unit,
                )
            }
        }
    }
}
