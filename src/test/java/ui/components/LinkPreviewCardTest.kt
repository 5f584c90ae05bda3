/*
 * Checks that a text holding a profile link on the test backend shows a preview card with the host
 * and the signed-up account's user name, and that the card's view-profile button emits an
 * OpenProfileEvent for that account on NavFlows.navEventFlow. The collector on that flow is
 * started before the content is set, and the test then waits first for the card and then for the
 * event.
 */
package ui.components

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.i18n.LocalStrings
import app.i18n.enStrings
import app.navigation.NavFlows
import app.navigation.OpenProfileEvent
import app.theme.AppTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.HostActivityRule
import testing.StubAccount

/** A profile link in a text shows its preview card, whose button opens the profile. */
@RunWith(RobolectricTestRunner::class)
class LinkPreviewCardTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: TestRule = RuleChain.outerRule(HostActivityRule()).around(compose)

    @Test
    fun profileLinkShowsItsPreviewAndOpensTheProfile() {
        val me = StubAccount.signUp("linked")
        val name = me.getString("username")
        var opened: Any? = null
        // Unconfined runs the launch at once on this thread up to its first suspension, so
        // collection has begun before setContent; first stops at the first OpenProfileEvent and
        // stores it.
        CoroutineScope(Dispatchers.Unconfined).launch { opened = NavFlows.navEventFlow.first { it is OpenProfileEvent } }
        compose.setContent {
            AppTheme(darkTheme = false) {
                CompositionLocalProvider(LocalStrings provides enStrings) { LinkPreviewSlot("look: https://app.example/$name") }
            }
        }

        // The action button shows only when the card is drawn, so this waits up to 10 s before the
        // host and name are checked.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(enStrings.viewProfileAction).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("app.example").assertExists()
        compose.onNodeWithText(name).assertExists()
        compose.onNodeWithText(enStrings.viewProfileAction).performClick()
        compose.waitUntil(5_000) { opened != null }
        // Compares against an event built from the same accountId the signup returned.
        assertEquals(OpenProfileEvent(me.getLong("accountId")), opened)
    }
}
