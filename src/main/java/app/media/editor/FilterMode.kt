package app.media.editor

/** The filter mode of the editor's filter tool: Original is the photo without a preset. */
enum class FilterMode { Original }
