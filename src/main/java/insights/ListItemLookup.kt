/*
 * Maps an index to a value chosen by kind: a string, a ChatMessage image category, or null.
 */
package insights

import app.chat.ChatMessage

class ListItemLookup(private val list: List<*>, private val kind: Int) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = when (kind) {
        0 -> list[index] as String
        5 -> (list[index] as ChatMessage).run {
            if (imgUrl.isBlank()) 0 else if (messageType == 2) 2 else 1
        }

        else -> {
            list[index]
            null
        }
    }
}
