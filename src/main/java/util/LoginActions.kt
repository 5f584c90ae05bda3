package util

import android.content.Context
import app.i18n.Language
import app.i18n.LanguageSettings

/**
 * The language button of the sign-in screen: switches the interface between Persian and English
 * and saves the choice.
 */
fun toggleLanguage(context: Context, isPersian: Boolean) {
    LanguageSettings.saveLanguage(context, if (isPersian) Language.EN else Language.FA)
}

/** "Forgot password" of the sign-in screen: opens password recovery. */
fun openForgotPassword(context: Context) {
    // By name: RecoveryActivity (View side) is declared in the manifest.
    context.startActivity(android.content.Intent().setClassName(context, "ir.tallarel.network.RecoveryActivity"))
}
