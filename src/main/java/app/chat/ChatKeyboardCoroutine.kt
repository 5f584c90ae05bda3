package app.chat

/** Waits until [VoicePlayer] has finished downloading the session's URL. */
internal suspend fun chatKeyboardCoroutine(session: VoiceItem) {
    // This returns no result; the caller resumes only after awaitDownload for session.url returns.
    VoicePlayer.awaitDownload(session.url)
}
