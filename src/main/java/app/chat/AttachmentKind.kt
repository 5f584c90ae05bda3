package app.chat

/**
 * What a file sent into a chat is; the uploaded URL carries it as a fragment marker (#video,
 * #round, #voice=<seconds>, #music, #file) that the bubbles and previews read back.
 */
enum class AttachmentKind(val marker: String) {
    Photo(""),
    Video("#video"),
    VideoNote("#round"),
    Voice("#voice"),
    Audio("#music"),
    Music("#music"),
    File("#file"),
}
