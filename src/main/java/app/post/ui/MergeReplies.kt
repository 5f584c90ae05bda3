package app.post.ui

import app.model.Post
import org.json.JSONObject

private fun replyKey(item: Any?): Any? = when (item) {
    is Post -> item.id
    is JSONObject -> item.optLong("id")
    else -> item
}

/**
 * Merges a list fetched from the server into the shown one: shown items keep their place (a fresh
 * copy replaces one with the same id), fetched items not shown yet follow in the server's order,
 * and local stand-ins (id <= 0, posted but not yet confirmed) give way to the fetched list.
 */
internal fun <T> mergeReplies(current: List<T>, fetched: List<T>): List<T> {
    val byKey = LinkedHashMap<Any?, T>()
    for (item in fetched) byKey[replyKey(item)] = item
    val out = ArrayList<T>(current.size + fetched.size)
    val placed = HashSet<Any?>()
    for (item in current) {
        if (item is Post && item.isPlaceholder()) continue
        val key = replyKey(item)
        if (!placed.add(key)) continue
        out.add(byKey[key] ?: item)
    }
    for ((key, item) in byKey) if (placed.add(key)) out.add(item)
    return out
}
