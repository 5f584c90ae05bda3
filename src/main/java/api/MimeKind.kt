package api

/** What a saved media file is, which decides where it goes (gallery or Downloads). */
enum class MimeKind { IMAGE, VIDEO, AUDIO, FILE }
