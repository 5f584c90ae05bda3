package api

import app.i18n.Language
import app.i18n.currentLanguage

/** Language check used by the save-media texts. */
object ProfileComposables {
    fun isPersian(): Boolean = currentLanguage() == Language.FA
}
