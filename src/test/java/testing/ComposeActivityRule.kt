package testing

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.robolectric.Shadows.shadowOf

/**
 * Declares androidx's ComponentActivity to Robolectric's package manager (the app manifest has no
 * ui-test-manifest entry), so createComposeRule can launch its host. Put it outside the compose rule:
 * `RuleChain.outerRule(ComposeActivityRule()).around(compose)`.
 */
class ComposeActivityRule : TestWatcher() {
    override fun starting(description: Description) {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val component = ComponentName(context, ComponentActivity::class.java)
        val pm = shadowOf(context.packageManager)
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
}
