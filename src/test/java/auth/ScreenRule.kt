package auth

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.ExperimentalTestApi
import kotlinx.coroutines.Dispatchers
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import app.i18n.Language
import app.i18n.LanguageSettings
import app.i18n.TallarelLocale
import app.theme.AppTheme
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf

/**
 * A compose rule on a bare ComponentActivity (registered with the package manager first: the manifest has none).
 * Effects run on the main dispatcher, as in the app: the rule's own test dispatcher doesn't dispatch, so code after a
 * withContext(Dispatchers.IO) in a screen would go on on the IO thread and recompose from there.
 */
@OptIn(ExperimentalTestApi::class)
fun screenRule(): Pair<TestRule, AndroidComposeTestRule<*, ComponentActivity>> {
    val compose = createAndroidComposeRule<ComponentActivity>(Dispatchers.Main)
    val register = TestRule { base: Statement, _: Description ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                base.evaluate()
            }
        }
    }
    return RuleChain.outerRule(register).around(compose) to compose
}

/** Shows [content] in the app's theme and locale, in English. */
fun AndroidComposeTestRule<*, ComponentActivity>.show(content: @Composable () -> Unit) {
    LanguageSettings.saveLanguage(activity, Language.EN)
    setContent { AppTheme(darkTheme = false) { TallarelLocale.ProvideLocale(content) } }
}

/** Waits (up to 15 s) for [condition], running the main looper (where the screens' effects resume) and the frame clock (animations) meanwhile. */
fun AndroidComposeTestRule<*, ComponentActivity>.await(condition: () -> Boolean) = waitUntil(15_000) {
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
    mainClock.advanceTimeByFrame()
    condition()
}
