package app.i18n

import app.defaults.DefaultProvider

/** The strings of one language, as [TallarelLocale] keeps them. */
typealias LocaleInfo = AppSettings

/** The strings of [language]: the Persian set, or the English one ([AppSettings] without arguments). */
fun LocaleInfo(language: Language): LocaleInfo =
    if (language == Language.FA) {
        DefaultProvider.stringsProvider2()
    } else {
        AppSettings()
    }
