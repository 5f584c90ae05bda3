package app.chat

/** Waits until [PlayerController] has finished downloading the session's URL. */
internal suspend fun chatKeyboardCoroutine(session: ChatContextSession) {
    // This returns no result; the caller resumes only after awaitDownload for session.url returns.
    PlayerController.awaitDownload(session.url)
}
