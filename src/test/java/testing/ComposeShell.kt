package testing

import android.content.Intent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.tallarel.network.TallarelComposeActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.i18n.TallarelLocale

/** Opens the Compose shell's drawer from the feed: taps the feed's own avatar, the left-most tappable node of the app bar (above the tabs). */
fun ComposeTestRule.openShellDrawer() {
    val en = TallarelLocale.enStrings
    val tabTop = onNodeWithText(en.forYou).fetchSemanticsNode().boundsInRoot.top
    val clickable = onAllNodes(hasClickAction())
    val nodes = clickable.fetchSemanticsNodes()
    val avatar = nodes.indices.filter { nodes[it].boundsInRoot.left >= 0f && nodes[it].boundsInRoot.width > 0f && nodes[it].boundsInRoot.bottom <= tabTop }
        .minBy { nodes[it].boundsInRoot.left }
    clickable[avatar].performClick()
    waitUntil(15_000) { runCatching { onAllNodesWithText(en.profileLabel).filterToOne(hasClickAction()).assertIsDisplayed() }.isSuccess }
}

/** Whether a node (unmerged) shows [text]. */
fun ComposeTestRule.shows(text: String) =
    onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

/** Waits for [condition], a frame at a time: the messages tab refreshes on a timer, so the clock is driven by hand. */
fun ComposeTestRule.awaitFrames(condition: () -> Boolean) = waitUntil(20_000) {
    mainClock.advanceTimeByFrame()
    condition()
}

/** Opens the shell and its messages tab (the bottom bar's last), whose refresh timer wants the clock driven by hand. */
fun ComposeTestRule.openMessagesTab(): ActivityScenario<TallarelComposeActivity> {
    val scenario = ActivityScenario.launch<TallarelComposeActivity>(Intent(ApplicationProvider.getApplicationContext(), TallarelComposeActivity::class.java))
    mainClock.autoAdvance = false
    val tab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
    awaitFrames { onAllNodes(tab).fetchSemanticsNodes().size >= 4 }
    val tabs = onAllNodes(tab).fetchSemanticsNodes()
    onAllNodes(tab)[tabs.indices.maxWith(compareBy({ tabs[it].boundsInRoot.top }, { tabs[it].boundsInRoot.left }))].performClick()
    return scenario
}

/** The bounds of the first (unmerged) node that [matcher] finds. */
fun ComposeTestRule.bounds(matcher: SemanticsMatcher) = onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().first().boundsInRoot

/** Clicks the clickable node that [pick] chooses by its bounds, the one [order] ranks highest. */
fun ComposeTestRule.clickWhere(pick: (Rect) -> Boolean, order: (Rect) -> Float) {
    val nodes = onAllNodes(hasClickAction()).fetchSemanticsNodes()
    val i = nodes.indices.filter { pick(nodes[it].boundsInRoot) }.maxBy { order(nodes[it].boundsInRoot) }
    onAllNodes(hasClickAction())[i].performClick()
}
