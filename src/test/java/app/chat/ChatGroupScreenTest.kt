/*
 * Walks group chats through the shell activity: creating a group from the messages tab, renaming
 * it and deleting it; opening a group whose title holds a double underscore; and joining by link.
 * Screens navigate only after a server reply, so every step waits through awaitFrames for the
 * nodes it expects. Results are checked against the server through ApiClient. Each test sets
 * English so the labels match and clears the PIN before launch.
 */
package app.chat

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import api.ApiClient
import api.AppLockManager
import app.i18n.AppSettings
import app.i18n.Language
import app.i18n.LanguageSettings
import ir.tallarel.network.TallarelComposeActivity
import ir.tallarel.network.app.App
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.MainLooperEffects
import testing.StubAccount
import testing.StubPhone
import testing.awaitFrames
import testing.bounds
import testing.clickWhere
import testing.openMessagesTab
import testing.shows

/** Groups from the shell, whose screens navigate once a server call returns (hence effects that resume on the main looper). */
@RunWith(RobolectricTestRunner::class)
class ChatGroupScreenTest {
    /**
     * The rule takes its effect context from MainLooperEffects instead of the default one.
     */
    @OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(MainLooperEffects)

    private fun shows(text: String) = compose.shows(text)

    private fun await(condition: () -> Boolean) = compose.awaitFrames(condition)

    /** The messages tab's + makes a group, kept by the server with me as its owner; its chat opens, its admin screen renames it, its menu deletes it. */
    @Test
    fun aGroupIsCreatedFromTheMessagesTab() {
        val app = App.getInstance()
        StubPhone.signUp("ann")
        LanguageSettings.saveLanguage(app, Language.EN)
        AppLockManager.clearPin()
        // openMessagesTab launches the activity and returns its scenario, which is closed at the
        // end of the test.
        val scenario = compose.openMessagesTab()
        await { compose.onAllNodes(hasContentDescription("Add")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasContentDescription("Add")).performClick()
        await { shows("New conversation") && shows("Create group") }
        compose.onNode(hasText("Create group")).performClick()
        await { compose.onAllNodes(hasSetTextAction() and hasText("Title")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction() and hasText("Title")).performTextInput("Hikers")
        // hasClickAction narrows the match to the button among the nodes that read Create group.
        compose.onNode(hasText("Create group") and hasClickAction()).performClick()
        // The new group's chat: its title over the input bar.
        await { shows("Hikers") && compose.onAllNodes(hasText("Create group")).fetchSemanticsNodes().isEmpty() && compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 1 }
        // The group is found by title among the current account's dialogs; single fails if none or
        // several match.
        val rows = runBlocking { ApiClient.getDialogs() }.getJSONArray("items")
        val group = (0 until rows.length()).map { rows.getJSONObject(it) }.single { it.optString("title") == "Hikers" }
        val chatId = group.getInt("chatId")
        // loadGroupInfo gives null for a group that no longer exists (see the wait after
        // deletion), hence the !!; the creator must be owner.
        assertEquals("owner", runBlocking { ApiClient.loadGroupInfo(app.userId, chatId) }!!.role)

        // Its header opens the admin screen (group_admin/{chatId}), where a new title is saved.
        await { compose.onAllNodes(hasText("Hikers") and hasClickAction() and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("Hikers") and hasClickAction()).performClick()
        await { compose.onAllNodes(hasSetTextAction() and hasText("Hikers")).fetchSemanticsNodes().isNotEmpty() }
        // The title field is prefilled with the current name, which is how it is found.
        compose.onNode(hasSetTextAction() and hasText("Hikers")).performTextReplacement("Hill walkers")
        // The save label is read from AppSettings, so it matches whatever the screen shows.
        compose.onNode(hasText(AppSettings().saveLabel)).performClick()
        // Waits on the server, not the screen: getChat must report the new title.
        await { runBlocking { ApiClient.getChat(chatId) }.optString("title") == "Hill walkers" }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Back on the chat, recognised by its single text field.
        await { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 1 }

        // Its owner deletes it from the chat's menu (the top bar's last button): the server drops it.
        val top = compose.bounds(hasSetTextAction()).top
        compose.clickWhere({ it.bottom < top / 3 }, { it.right })
        await { shows("Delete conversation") }
        compose.onNode(hasText("Delete conversation")).performClick()
        await { shows("Delete") && compose.onAllNodes(hasText("Delete")).fetchSemanticsNodes().isNotEmpty() }
        // hasText matches the whole text by default, so the Delete conversation item doesn't match
        // here.
        compose.onNode(hasText("Delete") and hasClickAction()).performClick()
        // Deletion is confirmed once loadGroupInfo returns null for the chat.
        await { runBlocking { ApiClient.loadGroupInfo(app.userId, chatId) } == null }
        scenario.close()
    }

    /** A group whose title holds "__" opens as a group: its header opens the admin screen with that title. */
    @Test
    fun aGroupTitledWithDoubleUnderscoresOpensAsAGroup() {
        StubPhone.signUp("ann")
        LanguageSettings.saveLanguage(App.getInstance(), Language.EN)
        AppLockManager.clearPin()
        // The group is created through ApiClient before launch, so the messages tab lists it on
        // its first load.
        runBlocking { ApiClient.createConversation("group", "Peak__baggers") }
        val scenario = compose.openMessagesTab()
        await { shows("Peak__baggers") }
        // Index 0 is taken because more than one node may carry the title.
        compose.onAllNodes(hasText("Peak__baggers") and hasClickAction())[0].performClick()
        // An enabled header and a single text field show that the chat is open and its header
        // ready.
        await { compose.onAllNodes(hasText("Peak__baggers") and hasClickAction() and isEnabled()).fetchSemanticsNodes().isNotEmpty() && compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 1 }
        compose.onNode(hasText("Peak__baggers") and hasClickAction()).performClick()
        await { compose.onAllNodes(hasSetTextAction() and hasText("Peak__baggers")).fetchSemanticsNodes().isNotEmpty() }
        scenario.close()
    }

    /** A join link starts the app on its join sheet; joining makes me a member (stored) and opens the group's chat. */
    @Test
    fun aJoinLinkJoinsTheGroupAndOpensIt() {
        val app = App.getInstance()
        StubAccount.signUp("bob")
        val group = runBlocking { ApiClient.createConversation("group", "Climbers") }
        StubPhone.signUp("ann")
        LanguageSettings.saveLanguage(app, Language.EN)
        AppLockManager.clearPin()
        // The link carries the group's invite code, which the join sheet reads.
        val link = Uri.parse("https://exampleapp.example/join/" + group.getString("inviteCode"))
        val scenario = ActivityScenario.launch<TallarelComposeActivity>(
            Intent(Intent.ACTION_VIEW, link, ApplicationProvider.getApplicationContext(), TallarelComposeActivity::class.java)
        )
        // From here, frames are advanced only by awaitFrames.
        compose.mainClock.autoAdvance = false
        val join = hasText(AppSettings().join) and hasClickAction()
        await { shows("Climbers") && compose.onAllNodes(join).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(join).performClick()
        // The emoji button belongs to the chat's input bar, so its presence means the group's chat
        // is open.
        await { compose.onAllNodes(hasContentDescription("Emoji and stickers")).fetchSemanticsNodes().isNotEmpty() && shows("Climbers") }
        // Membership is checked on the server under the joining user's id.
        assertEquals("member", runBlocking { ApiClient.loadGroupInfo(app.userId, group.getInt("chatId")) }!!.role)
        scenario.close()
    }
}
