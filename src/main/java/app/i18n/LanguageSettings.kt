/*
 * Keeps the UI language in private shared preferences and mirrors it in a Compose state. Loading
 * returns FA until a language has been saved once. Saving writes the code and a chosen flag,
 * updates the state, then passes the code to App and applies it.
 */
package app.i18n

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import ir.tallarel.network.app.App

object LanguageSettings {
    /**
     * Starts as FA. loadLanguage never assigns it, so callers must store its result here
     * themselves.
     */
    val languageState = mutableStateOf(Language.FA)

    fun loadLanguage(context: Context): Language {
        val prefs = context.applicationContext
            .getSharedPreferences("tallarel_ui", Context.MODE_PRIVATE)
        // اگر هنوز کاربر زبان خود را انتخاب نکرده، پیش‌فرض فارسی
        if (!prefs.getBoolean("ui_lang_chosen", false)) return Language.FA
        val saved = prefs.getString("ui_lang", "fa")
        // The match is case-sensitive: only exactly "en" gives EN, so "EN", null or any other
        // value gives FA.
        return if (saved.equals("en", ignoreCase = false)) Language.EN else Language.FA
    }

    fun saveLanguage(context: Context, lang: Language) {
        val prefs = context.applicationContext
            .getSharedPreferences("tallarel_ui", Context.MODE_PRIVATE)
        // Any language other than FA is stored as "en".
        val code = if (lang == Language.FA) "fa" else "en"
        prefs.edit().putString("ui_lang", code).putBoolean("ui_lang_chosen", true).apply()
        languageState.value = lang
        // کد زبان برای برنامه هم ثبت و اعمال شود
        App.getInstance().uiLanguage = code
        App.getInstance().applyUiLanguage()
    }

    fun getCurrentLanguage(): Language = languageState.value
}
