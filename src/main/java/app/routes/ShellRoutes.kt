package app.routes

import android.net.Uri

/** Route of the chat screen; the query arguments left out take their defaults. */
fun chatRoute(profileId: Long, chatId: Int, name: String, username: String): String =
    "chat/$profileId/$chatId?name=${Uri.encode(name)}&username=${Uri.encode(username)}"

/**
 * A thread is shown by the post screen of its first post; without an id, a new thread is
 * written in the compose screen.
 */
fun detailRoute(threadId: Long = 0L): String =
    if (threadId > 0L) "post/$threadId" else "compose/0"
