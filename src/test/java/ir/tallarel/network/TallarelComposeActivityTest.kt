package ir.tallarel.network

import android.content.Intent
import app.push.action.PushNotifier
import ir.tallarel.network.app.App
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.StubAccount

/** The Compose shell starts, takes a tapped push's target and marks chat sync active while shown.
 * Pending: moves to src/test/java once app/chat/util/ChatSupport.kt and app/config/AudioProcessor.java
 * are in the build (the push files and TallarelComposeActivity wait on them).
 */
@RunWith(RobolectricTestRunner::class)
class TallarelComposeActivityTest {
    @Test
    fun startsWithAPushTarget() {
        StubAccount.signUp("shell")
        val intent = Intent(App.getInstance(), TallarelComposeActivity::class.java).putExtra("pushPostId", 42L)
        Robolectric.buildActivity(TallarelComposeActivity::class.java, intent).setup().use { controller ->
            val activity = controller.get()
            assertNotNull(activity.window.decorView)
            assertTrue(PushNotifier.isChatSyncActive)
            // The push extras were taken, so a recreate does not open the post again.
            assertFalse(activity.intent.hasExtra("pushPostId"))
            controller.stop()
            assertFalse(PushNotifier.isChatSyncActive)
        }
    }
}
