package app.settings

/**
 * One signed-in device of the account, as listed by account.sessions. [current] marks the
 * session of this app; times are epoch seconds.
 */
data class Session(
    val id: Long,
    val device: String,
    val platform: String,
    val createdAt: Long,
    val lastActiveAt: Long,
    val current: Boolean,
)
