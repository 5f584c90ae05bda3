package app.state

/** What a new thread starts with, set by the shell just before it opens the thread route. */
var pendingThreadPayload: Any? = null
