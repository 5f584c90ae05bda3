package ui.components

/** Kind of a posted message; the toast picks its accent colour and icon from it. */
enum class MessageKind {
    Info,
    Success,
    Error,
}
