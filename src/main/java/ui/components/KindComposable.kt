/*
 * One holder class renders several unrelated composables, storing their arguments as untyped
 * `first`, `second` and `content` and casting them back when invoked. The secondary constructors
 * only rearrange arguments into the primary slots or fix `kind`. The casts in `invoke` therefore
 * depend on each kind being built with the matching argument types.
 */
package ui.components

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.assistant.SuggestionPill
import app.compose.post.composeImageTile
import app.chat.RichFormat
import app.chat.richFormatBar
import app.post.ui.ReplySortSheet
import app.post.ui.ListItemData
import util.uriTile

// Shared holder for several composables; `kind` selects which one is rendered
private class KindComposable(private val kind: Int, private val first: Any?, private val second: Any?, private val content: Function<*>) {
    /**
     * Takes a `Comparable` first argument, so a String first argument resolves here rather than to
     * the next overload.
     */
    constructor(first: Comparable<*>, second: Any?, content: Function<*>, kind: Int) : this(kind, first, second, content)
    /**
     * Arguments come in swapped order, `second` then `first`, and are stored in their named slots.
     */
    constructor(second: Any?, first: Any?, content: Function<*>, kind: Int) : this(kind, first, second, content)
    /**
     * Fixes kind 5, storing onRemove in `content` and onClick in `second`, which is the layout
     * branch 5 reads.
     */
    constructor(uri: Uri, onRemove: (Any?) -> Unit, onClick: () -> Unit) : this(5, uri, onClick, onRemove)
    /**
     * Fixes kind 6, storing the first callback in `content`, matching branch 6.
     */
    constructor(content: (Any?) -> Unit, first: (Any?) -> Unit, second: () -> Unit) : this(6, first, second, content)

    @Composable
    operator fun invoke() {
        // A kind whose slots hold the wrong types fails with ClassCastException during
        // composition.
        when (kind) {
            0 -> postImageTile(second as Modifier, first as String, content as (String) -> Unit)
            1 -> VideoChip(second as Modifier, first as () -> Unit, content as (@Composable () -> Unit))
            2 -> ShareAction(second as ImageVector, first as String, content as () -> Unit)
            3 -> SuggestionPill(first as String, second as String, content as () -> Unit)
            4 -> composeImageTile(first as Uri, second as Modifier, content as () -> Unit)
            5 -> uriTile(first as Uri, content as (Any?) -> Unit, second as () -> Unit)
            // The stored callback is adapted into a predicate that is true only when its result
            // equals `true`.
            6 -> richFormatBar({ format: RichFormat -> (content as (RichFormat) -> Any?)(format) == true }, first as (RichFormat) -> Unit, second as () -> Unit)
            else -> ReplySortSheet(first as ListItemData, second as () -> Unit, content as (Any?) -> Unit)
        }
    }
}
