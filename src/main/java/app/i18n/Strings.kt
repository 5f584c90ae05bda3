package app.i18n

import androidx.compose.runtime.ProvidableCompositionLocal

// The screens reach the one strings holder and its CompositionLocal under several names.

typealias AppStrings = AppSettings

typealias AppConfig = AppSettings

typealias Strings = AppSettings

typealias i18n = AppSettings

/** The strings of the current language, as provided by [TallarelLocale.ProvideLocale]. */
val LocalStrings: ProvidableCompositionLocal<AppSettings> = TallarelLocale.getLocalStrings()

val LocalAppSettings: ProvidableCompositionLocal<AppSettings> = TallarelLocale.getLocalStrings()

val LocalAppStrings: ProvidableCompositionLocal<AppSettings> = TallarelLocale.getLocalStrings()

val LocalAppLocale: ProvidableCompositionLocal<AppSettings> = TallarelLocale.getLocalStrings()

val LocalLocale: ProvidableCompositionLocal<AppSettings> = TallarelLocale.getLocalStrings()

val StringsStore: ProvidableCompositionLocal<AppSettings> = TallarelLocale.getLocalStrings()

/** The English strings, outside composition. */
val enStrings: AppSettings get() = TallarelLocale.enStrings

/** The Persian strings, outside composition. */
val faStrings: AppSettings get() = TallarelLocale.faStrings

fun currentLanguage(): Language = LanguageSettings.getCurrentLanguage()
