package testing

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
