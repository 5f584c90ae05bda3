package app.i18n

/** The two interface languages: Persian (the default) and English. */
enum class Language { FA, EN }
