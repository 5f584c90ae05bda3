package auth

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.ExperimentalTestApi
import kotlinx.coroutines.Dispatchers
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.i18n.Language
import app.i18n.LanguageSettings
import app.i18n.TallarelLocale
import app.theme.AppTheme
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.robolectric.Shadows.shadowOf
import testing.HostActivityRule

/**
 * A compose rule on a bare ComponentActivity (registered first by [HostActivityRule]).
 * Effects run on the main dispatcher, as in the app: the rule's own test dispatcher doesn't dispatch, so code after a
 * withContext(Dispatchers.IO) in a screen would go on on the IO thread and recompose from there.
 */
@OptIn(ExperimentalTestApi::class)
fun screenRule(): Pair<TestRule, AndroidComposeTestRule<*, ComponentActivity>> {
    val compose = createAndroidComposeRule<ComponentActivity>(Dispatchers.Main)
    return RuleChain.outerRule(HostActivityRule()).around(compose) to compose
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
