/*
 * Bundles many state-updating callbacks over one untyped state, with kind choosing how the
 * argument is applied. invoke(Any?) sends string kinds to setText, URI kinds to setUri and layout
 * results to invoke(TextLayoutResult). Kinds 8 and 16 read the state and return a derived value
 * instead of writing. Each kind needs the argument and state types its branch casts to.
 */
package ui.components

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.IntSize
import app.feed.FeedItem
import com.app.premium.EntryItem

class StateSetterLambda(
    val kind: Int,
    val state: MutableState<Any?>
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val item = p1 as FeedItem
                state.value = item
            }
            1 -> setText(p1 as String)
            2 -> setText(p1 as String)
            3 -> setText(p1 as String)
            4 -> invoke(p1 as TextLayoutResult)
            5 -> setText(p1 as String)
            6 -> setText(p1 as String)
            7 -> setUri(p1 as Uri?)
            8 -> {
                val item = p1 as FeedItem
                // Builds a key from the item id and the current int state; for example, id 42 with
                // state 3 gives "42-3".
                return "${item.id}-${(state.value as Number).toInt()}"
            }
            9 -> setText(p1 as String)
            10 -> invoke(p1 as TextLayoutResult)
            11 -> setText(p1 as String)
            12 -> invoke(p1 as TextLayoutResult)
            13 -> setText(p1 as String)
            14 -> {
                val newValue = p1 as IntSize
                if (newValue != state.value) {
                    state.value = newValue
                }
            }
            15 -> setText(p1 as String)
            16 -> {
                val index = (p1 as Number).toInt()
                // Returns the id of the entry at the given index; an index outside the list
                // throws.
                return ((state.value as List<*>)[index] as EntryItem).id
            }
            17 -> invoke(p1 as TextLayoutResult)
            18 -> {
                p1 as Offset
                state.value = false
            }
            19 -> setText(p1 as String)
            20 -> invoke(p1 as TextLayoutResult)
            21 -> setText(p1 as String)
            22 -> setUri(p1 as Uri?)
            23 -> setUri(p1 as Uri?)
            24 -> setText(p1 as String)
            25 -> setUri(p1 as Uri?)
            26 -> setText(p1 as String)
            27 -> setText(p1 as String)
            28 -> setText(p1 as String)
            else -> state.value = if (p1 as Boolean) "admin" else "member"
        }
        return Unit
    }

    fun setText(value: String) {
        when (kind) {
            1 -> state.value = value
            2 -> state.value = value
            // Some kinds reject too-long input and keep the old text, while others truncate it.
            // For example, 700 characters are ignored by kind 3 but cut to their first 600 by kind
            // 5.
            3 -> if (value.length <= 500) state.value = value
            5 -> state.value = value.take(600)
            6 -> {
                if (value.length <= 160) {
                    state.value = value
                }
            }
            9 -> {
                // The limit is read on every call rather than captured once.
                if (value.length <= api.Premium.getTextLimit()) {
                    state.value = value
                }
            }
            11 -> {
                if (value.length <= 120) {
                    state.value = value
                }
            }
            13 -> state.value = value
            15 -> state.value = value.take(300)
            19 -> state.value = value
            // Appends to the current text instead of replacing it, so the state must already hold
            // a String.
            21 -> state.value = (state.value as String) + value
            24 -> state.value = value.take(500)
            26 -> state.value = value.take(120)
            27 -> state.value = value.take(500)
            else -> state.value = value
        }
    }

    fun setUri(value: Uri?) {
        // A null URI leaves the state unchanged.
        value?.let { state.value = it }
    }

    operator fun invoke(result: TextLayoutResult) {
        state.value = result
    }
}
